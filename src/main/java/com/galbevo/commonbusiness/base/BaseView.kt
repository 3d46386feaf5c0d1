/*
 * Lets fragments use the host screen's loading dialog and toasts; when the host is not a
 * BaseActivity, or the fragment is detached, the loading calls do nothing.
 */
package com.galbevo.commonbusiness.base

import androidx.fragment.app.Fragment
import com.galbevo.commonbusiness.util.ToastUtils

/**
 * Base of the app's fragments: loading and toasts go through the host [BaseActivity].
 */
open class BaseView : Fragment() {

    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun dismissLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }

    fun showToast(msg: CharSequence?) {
        ToastUtils.show(msg)
    }
}
