package com.galbevo.commonbusiness.config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxHelper {

    /**
     * Runs the call on the io scheduler and delivers on the main thread until [owner] is
     * destroyed. A response the server marks as failed shows its message before [observer]
     * sees it.
     */
    @JvmStatic
    fun <T> subscribe(observable: Observable<T>, owner: LifecycleOwner, observer: Observer<in T>) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (it is ResponseInfo<*> && !it.isSuccessResult) ToastUtils.show(it.msg) }
            .doOnSubscribe { d ->
                owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) d.dispose()
                })
            }
            .subscribe(observer)
    }
}
