/*
 * Shows a toast on the application context, so no activity is needed; null or empty messages are
 * dropped.
 */
package com.galbevo.commonbusiness.util

import android.widget.Toast

object ToastUtils {

    @JvmStatic
    @JvmOverloads
    fun show(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (!msg.isNullOrEmpty()) Toast.makeText(AppUtils.app, msg, duration).show()
    }
}
