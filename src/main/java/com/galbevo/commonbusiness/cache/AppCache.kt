/*
 * Keeps the logged-in merchant's info in one process-wide LiveData that screens observe.
 * getMerchantInfo(useCache, callback) and refresh reload it from the backend on the io scheduler
 * and set it on the main thread. clear empties it at logout. Hilt hands out the same instance
 * through AppCacheModule.
 */
package com.galbevo.commonbusiness.cache

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.zftpro.net.KssNetWork
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The logged-in merchant's info, loaded from the backend and observed by the screens.
 */
class AppCache private constructor() {

    private val merchantInfo = MutableLiveData<MerchantInfo>()

    fun getMerchantInfo(): LiveData<MerchantInfo> = merchantInfo

    /**
     * Reloads the merchant info from the backend and then hands it to [callback]. Every caller
     * passes false for [useCache] (no cached answer).
     */
    fun getMerchantInfo(useCache: Boolean, callback: (LiveData<MerchantInfo>) -> Unit) {
        // A network error is swallowed: the callback never runs, and the value stays as it was.
        KssNetWork.getKssApi().getMerchantInfo(RequestHelper.commonParams())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed answer keeps the old value, yet the callback still runs with it.
                if (it.isSuccessResult) merchantInfo.value = it.data
                callback(merchantInfo)
            }, { })
    }

    /** Reloads the merchant info from the backend. */
    fun refresh() {
        getMerchantInfo(false) { }
    }

    /** Forgets the merchant (logout). */
    fun clear() {
        merchantInfo.value = null
    }

    companion object Holder {
        private val instance = AppCache()

        @JvmStatic
        fun getInstance(): AppCache = instance
    }
}
