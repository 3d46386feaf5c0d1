/*
 * Gives every screen one lazily made loading dialog, which is shown and hidden by showLoading and
 * dismissLoading (ApiObserver calls them around API calls) and dismissed in onDestroy. It also
 * offers helpers for toasts, the status bar, the common title bar, the keyboard and ending
 * SmartRefresh gestures.
 */
package com.galbevo.commonbusiness.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galbevo.commonbusiness.util.ToastUtils
import com.galbevo.zftpro.R
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Base of every screen: loading dialog, toasts, status bar colour and the common title bar
 * (layout common_title_bar: ivBack, tvTitle).
 */
open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: ProgressDialog? = null

    @JvmOverloads
    fun showLoading(text: String = "加载中...") {
        // The dialog is made on the first call and reused, so later calls only change its message.
        val dialog = loadingDialog ?: ProgressDialog(this).also { loadingDialog = it }
        dialog.setMessage(text)
        // Nothing is shown for a finishing screen or shown twice; a dialog already on screen just
        // gets the new text.
        if (!isFinishing && !dialog.isShowing) dialog.show()
    }

    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /** The whole-page loading state: the loading dialog while [show] is true. */
    fun showPageLoading(show: Boolean, text: String) {
        if (show) showLoading(text.ifEmpty { "加载中..." }) else dismissLoading()
    }

    fun showToast(msg: CharSequence?) {
        ToastUtils.show(msg)
    }

    /** Colours the status bar; [darkText] asks for dark status bar icons on a light colour. */
    fun setStatusBar(colorRes: Int, darkText: Boolean) {
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
        // Replaces all system UI flags, so flags set elsewhere are cleared.
        window.decorView.systemUiVisibility =
            if (darkText) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    /** Fills the common title bar: the back arrow finishes the screen. */
    fun initToolbar(showBack: Boolean, title: String) {
        // Either view may be absent, and a layout without the title bar is then left untouched.
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<View>(R.id.ivBack)?.apply {
            visibility = if (showBack) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }
    }

    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        // The dialog is dismissed before the screen goes, so it is not left attached to a
        // destroyed window.
        dismissLoading()
        super.onDestroy()
    }

    fun getContext(): Context = this

    /** Ends the gesture that [type] names on [layout], successful or not. */
    fun finishRefresh(type: RefreshType, success: Boolean, layout: RefreshLayout) {
        when (type) {
            RefreshType.PulltoRefresh -> layout.finishRefresh(success)
            RefreshType.LoadMore -> layout.finishLoadMore(success)
        }
    }
}
