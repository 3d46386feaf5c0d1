/*
 * Fills the layout's texts from the "sn" extra and the parcelled bean's richText, signUrl and
 * bindTips, then waits for the sign button; leaving by back keeps the default RESULT_CANCELED.
 */
package com.galbevo.machine.ui

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.machine.entity.WillFaceBean
import com.galbevo.zftpro.R

/**
 * 协议签约: shows the device's agreement ("bean", "sn"); signing answers RESULT_OK.
 */
class SignSureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_sign_sure)
        setStatusBar(R.color.common_bg_white, true)
        initToolbar(true, "协议签约")
        // A missing bean leaves the three bean texts empty instead of failing.
        val bean = intent.getParcelableExtra<WillFaceBean>("bean")
        findViewById<TextView>(R.id.tvSn).text = intent.getStringExtra("sn")
        // richText is parsed as HTML; the "" fallback keeps null out of fromHtml.
        findViewById<TextView>(R.id.tvRichText).text = Html.fromHtml(bean?.richText ?: "")
        findViewById<TextView>(R.id.tvSignUrl).text = bean?.signUrl
        findViewById<TextView>(R.id.tvBindTips).text = bean?.bindTips
        findViewById<View>(R.id.tvSign).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
