/*
 * Lists the merchant's SVIP orders: on create it requests them once with the common parameters and
 * fills a two-line row adapter only when the reply reports success. A failed reply leaves the list
 * empty; there is no refresh or paging.
 */
package com.galbevo.zftpro.ui.vip

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.svip.page.InjectableActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.zftpro.R
import com.galbevo.zftpro.entity.SvipOrderBean
import com.galbevo.zftpro.net.KssNetWork

/** The SVIP order list: the merchant's SVIP orders, one row each. */
class SvipOrderActivity : InjectableActivity() {

    /**
     * Uses the platform two-line list item: the first line holds the plan name and formatted
     * price, the second the order number and the status's name.
     */
    private val adapter = object : BaseQuickAdapter<SvipOrderBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {
        override fun convert(holder: BaseViewHolder, item: SvipOrderBean) {
            holder.setText(android.R.id.text1, "${item.vipName}  ¥${MoneyFormatter.formatAmount(item.amount)}")
            holder.setText(android.R.id.text2, "订单号 ${item.orderNo}  ${item.status.name}")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_svip_order)
        initToolbar(true, "SVIP订单")
        val list = findViewById<RecyclerView>(R.id.rvSvipOrder)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        RxHelper.subscribe(KssNetWork.getKssApi().getSvipOrders(RequestHelper.commonParams()), this,
            object : ApiObserver<ResponseInfo<List<SvipOrderBean>>>(this) {
                override fun onNext(t: ResponseInfo<List<SvipOrderBean>>) {
                    // Only a successful reply replaces the rows; any other reply keeps what is
                    // shown.
                    if (t.isSuccessResult) adapter.setList(t.data)
                }
            })
    }
}
