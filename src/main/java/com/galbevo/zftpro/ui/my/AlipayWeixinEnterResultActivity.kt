/*
 * Displays only the shared title-bar layout, with its toolbar titled for the entry result; the
 * screen holds no other content or logic.
 */
package com.galbevo.zftpro.ui.my

import android.os.Bundle
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.zftpro.R

/** The Alipay/WeChat entry result screen (its title bar only). */
class AlipayWeixinEnterResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_title_bar)
        initToolbar(true, "支付宝微信入驻")
    }
}
