/*
 * Base of the app's API observers: subclasses write only onNext, while loading and error handling
 * come from here and from RxHelper.
 */
package com.galbevo.commonbusiness.net

import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.base.BaseView
import com.galbevo.commonbusiness.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of one API call: with a loading text it shows the loading dialog while the call
 * runs; on completion or error it dismisses the screen's loading dialog, and an error is shown
 * as a toast. Built with showToast false, a failed answer's message is not shown (RxHelper).
 */
abstract class ApiObserver<T> @JvmOverloads constructor(
    private val activity: BaseActivity? = null,
    private val loadingText: String? = null,
    val showToast: Boolean = true
) : Observer<T> {

    /**
     * The fragment's host is read once, at construction; a fragment not yet attached gives no
     * activity, so no loading dialog is shown or dismissed later.
     */
    constructor(fragment: BaseView) : this(fragment.activity as? BaseActivity)

    constructor(fragment: BaseView, showToast: Boolean) : this(fragment.activity as? BaseActivity, null, showToast)

    constructor(fragment: BaseView, loadingText: String) : this(fragment.activity as? BaseActivity, loadingText)

    override fun onSubscribe(d: Disposable) {
        // No loading text means no dialog, but dismissLoading still runs at the end and hides any
        // dialog the screen is showing.
        loadingText?.let { activity?.showLoading(it) }
    }

    override fun onError(e: Throwable) {
        activity?.dismissLoading()
        ToastUtils.show(e.message ?: "网络异常，请稍后重试")
    }

    override fun onComplete() {
        activity?.dismissLoading()
    }
}
