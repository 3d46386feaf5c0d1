package com.galbevo.zftpro.ui.vip

import android.os.Bundle
import app.svip.page.InjectableActivity
import com.galbevo.zftpro.R

/** The SVIP order screen (its title bar only). */
class SvipOrderActivity : InjectableActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.common_title_bar)
        initToolbar(true, "SVIP订单")
    }
}
