/*
 * Shows the outcome of an audit submission using only its intent extras; it makes no call of its
 * own.
 */
package com.galbevo.auth.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.galbevo.auth.R
import com.galbevo.commonbusiness.base.BaseActivity

/**
 * 审核提交结果: whether the submission succeeded (or why not) and the device binding.
 */
class AuditResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_audit_result)
        setStatusBar(R.color.common_bg_white, true)
        initToolbar(true, "提交结果")
        // A missing isSuccess extra reads as false, so the screen then shows failure.
        val success = intent.getBooleanExtra("isSuccess", false)
        findViewById<TextView>(R.id.tvResult).text = if (success) "提交成功" else "提交失败"
        // A missing extra gives null, and the TextView is then left empty.
        findViewById<TextView>(R.id.tvErrorMsg).text = intent.getStringExtra("errorMsg")
        findViewById<TextView>(R.id.tvBindMsg).apply {
            text = intent.getStringExtra("bindMsg")
            // The text is green only when bindStatus is true; it is red when the extra is false or
            // missing.
            setTextColor(if (intent.getBooleanExtra("bindStatus", false)) Color.rgb(0, 150, 60) else Color.RED)
        }
        findViewById<TextView>(R.id.tvTips).text = intent.getStringExtra("tips")
    }
}
