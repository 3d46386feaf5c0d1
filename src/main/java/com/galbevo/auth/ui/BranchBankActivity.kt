/*
 * Loads the branch list once in onCreate, with a loading dialog, and shows each branch's name in a
 * plain ListView. The tapped branch goes back to the caller whole, as a Serializable
 * BranchBankInfo under "branchBank", with RESULT_OK. Backing out leaves the default result, which
 * the platform reports as RESULT_CANCELED.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.galbevo.auth.R
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper

/** Lists the bank branches from the backend; the tapped one is returned as "branchBank". */
class BranchBankActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_branch_bank)
        initToolbar(true, "选择开户支行")
        val list = findViewById<ListView>(R.id.lvBranch)
        RxHelper.subscribe(AuthNetWork.getAuthApi().getBranchBankList(RequestHelper.commonParams()), this,
            object : ApiObserver<ResponseInfo<List<BranchBankInfo>>>(this, "加载中...") {
                override fun onNext(t: ResponseInfo<List<BranchBankInfo>>) {
                    // A failed answer leaves the list empty, and RxHelper shows the server's
                    // message.
                    if (!t.isSuccessResult) return
                    val branches = t.data
                    list.adapter = ArrayAdapter(this@BranchBankActivity, android.R.layout.simple_list_item_1, branches.map { it.name })
                    // Positions match the branches list, because the adapter was built from that
                    // list in the same order.
                    list.setOnItemClickListener { _, _, position, _ ->
                        setResult(Activity.RESULT_OK, Intent().putExtra("branchBank", branches[position]))
                        finish()
                    }
                }
            })
    }
}
