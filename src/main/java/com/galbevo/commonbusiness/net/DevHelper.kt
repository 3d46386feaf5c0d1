/*
 * Builds the developer popup's text once, at construction, so values that change later only appear
 * in a new popup.
 */
package com.galbevo.commonbusiness.net

import android.content.Context
import android.widget.TextView
import com.galbevo.commonbusiness.AppConfig
import com.galbevo.commonbusiness.util.AppUtils
import com.galbevo.zftpro.R
import razerdp.basepopup.BasePopupWindow

/** Debug builds only: a popup with the version, the environment and the backend address. */
class DevHelper(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.popup_dev_helper)
        // trimIndent strips the shared leading spaces and the blank first and last lines, which
        // leaves four lines.
        findViewById<TextView>(R.id.tvDevInfo).text = """
            version: ${AppUtils.getVersionName()}
            env: ${AppConfig.env}
            isTest: ${AppConfig.isTest}
            api: ${context.getString(R.string.api_base_url)}
        """.trimIndent()
    }
}
