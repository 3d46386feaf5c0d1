/*
 * The first tick comes one period after start, not at once. The caller gets the disposable in
 * onSubscribe and must dispose it, or the ticks go on after its screen is gone.
 */
package com.galbevo.commonbusiness.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Ticks 1, 2, 3... every [period] ms on the main thread until the caller disposes it. */
object Countdown {

    interface Callback {
        fun onSubscribe(disposable: Disposable)
        fun onTick(t: Long)
    }

    @JvmStatic
    fun start(period: Long, callback: Callback) {
        Observable.interval(period, period, TimeUnit.MILLISECONDS)
            .map { it + 1 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { callback.onSubscribe(it) }
            .subscribe { callback.onTick(it) }
    }
}
