/*
 * Subscribes every API call of the app in the same way and ties it to a lifecycle owner.
 */
package com.galbevo.commonbusiness.config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxHelper {

    /**
     * Runs the call on the io scheduler and delivers on the main thread until [owner] is
     * destroyed. A response the server marks as failed shows its message after [observer] has
     * seen it (and maybe replaced it), unless [observer] is an ApiObserver built with showToast
     * false.
     */
    @JvmStatic
    fun <T> subscribe(observable: Observable<T>, owner: LifecycleOwner, observer: Observer<in T>) {
        // Once disposed on ON_DESTROY, the call sends neither onComplete nor onError, so an
        // ApiObserver's loading dialog is left to BaseActivity.onDestroy to dismiss.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterNext {
                // Runs after observer.onNext, so an observer that rewrites msg changes the toast.
                // Only failures signalled by ResponseInfo's code land here; network errors go to
                // ApiObserver.onError.
                if (it is ResponseInfo<*> && !it.isSuccessResult && (observer as? ApiObserver<*>)?.showToast != false) ToastUtils.show(it.msg)
            }
            .doOnSubscribe { d ->
                owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) d.dispose()
                })
            }
            .subscribe(observer)
    }
}
