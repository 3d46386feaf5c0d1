/*
 * Shows the "balanceAmount" extra (cents) and prefills the field with it in yuan; the button
 * handler parses the field, converts it back to cents and posts it to withdraw. Success toasts,
 * sets RESULT_OK and finishes; anything else keeps the screen open.
 */
package com.galbevo.trade.ui.reward

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.trade.R
import com.galbevo.trade.net.TradeNetWork

/** Withdraws an amount (yuan) of the balance handed as "balanceAmount"; RESULT_OK once done. */
class WithdrawActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_withdraw)
        initToolbar(true, "提现")
        // A missing extra reads 0 and shows "0.00"; 123456 shows "1234.56".
        val balance = MoneyFormatter.formatBalance(intent.getLongExtra("balanceAmount", 0))
        findViewById<TextView>(R.id.tvBalance).text = "可提现余额 $balance 元"
        findViewById<EditText>(R.id.etAmount).setText(balance)
    }

    /**
     * Reacts only to btnWithdraw.
     */
    fun onClick(view: View) {
        if (view.id != R.id.btnWithdraw) return
        // Empty or non-numeric text yields null and a prompt instead of a request.
        val yuan = findViewById<EditText>(R.id.etAmount).text.toString().toBigDecimalOrNull()
        if (yuan == null) {
            showToast("请输入提现金额")
            return
        }
        // movePointRight(2) turns yuan into cents: "12.5" becomes 1250, and the prefilled
        // "1234.56" goes back to 123456.
        val params = hashMapOf<String, Any>("tradeAmount" to yuan.movePointRight(2).toLong())
        RxHelper.subscribe(TradeNetWork.getAuthApi().withdraw(RequestHelper.mapToRawBody(params)), this,
            object : ApiObserver<ResponseInfo<Any>>(this, "提现中...") {
                override fun onNext(t: ResponseInfo<Any>) {
                    if (t.isSuccessResult) {
                        showToast("提现申请已提交")
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            })
    }
}
