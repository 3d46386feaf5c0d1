/*
 * Takes a card number typed by the merchant and sends it to the backend's add-card call. On a
 * success answer the screen finishes with RESULT_OK. On failure it stays open, and RxHelper shows
 * the server's message.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.galbevo.auth.R
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper

/** Adds a bank card to the merchant: the card number goes to the backend; RESULT_OK once added. */
class MerchantCardAuthActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_merchant_card_auth)
        initToolbar(true, "添加银行卡")
    }

    /**
     * Any click other than one on tvSubmit is ignored.
     */
    fun onClick(v: View) {
        if (v.id != R.id.tvSubmit) return
        // Only leading and trailing spaces are removed; an empty or partial number is still sent
        // as it is.
        val cardNo = findViewById<EditText>(R.id.etCardNo).text.toString().trim()
        RxHelper.subscribe(AuthNetWork.getAuthApi().addBankCard(RequestHelper.mapToRawBody(mapOf("cardNo" to cardNo))), this,
            object : ApiObserver<ResponseInfo<Any>>(this, "加载中...") {
                override fun onNext(t: ResponseInfo<Any>) {
                    if (t.isSuccessResult) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
    }
}
