/*
 * Shows the amount passed in the launch intent and, on the pay button, passes that same text to
 * the billing service.
 */
package com.galbevo.zftpro.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.TextView
import billing.BillingService
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.zftpro.R

/** Pays the SVIP amount it is handed ("payMoney", yuan) through the billing service. */
class PaySvipActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_svip)
        initToolbar(true, "支付")
        val payMoney = intent.getStringExtra("payMoney") ?: ""
        findViewById<TextView>(R.id.tvPayMoney).text = "¥$payMoney"
        findViewById<View>(R.id.tvPay).setOnClickListener {
            // A true result closes the screen; false keeps it open with a toast so the user can
            // pay again.
            if (BillingService.pay(this, payMoney)) finish() else showToast("支付未完成")
        }
    }
}
