/*
 * Lists SVIP plans in a horizontal row, keeps the chosen one in the adapter's selectedPos, and on
 * pay hands that plan's formatted price to a callback; callers fill it with setList, then
 * setOnPayClick selects a plan and shows the dialog.
 */
package com.galbevo.zftpro.dialog

import android.app.Activity
import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.zftpro.R
import com.galbevo.zftpro.adapter.VipPriceAdapter
import com.galbevo.zftpro.entity.SvipListBean

/** The renew dialog: pick a plan, pay; the pay callback gets the plan's price as the payMoney text. */
class PayChannelDialog(activity: Activity) : Dialog(activity) {

    private val adapter = VipPriceAdapter()

    init {
        setContentView(R.layout.dialog_pay_channel)
        findViewById<RecyclerView>(R.id.rvPayPlans).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@PayChannelDialog.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedPos = position
            // Rebinds every row so the old highlight clears as the new one appears.
            adapter.notifyDataSetChanged()
        }
    }

    fun setList(list: List<SvipListBean>) {
        adapter.setNewData(list.toMutableList())
    }

    /** Shows the plans with the one at [index] selected; paying calls [onPay] with its amount. */
    fun setOnPayClick(index: Int, onPay: (String) -> Unit) {
        adapter.selectedPos = index
        adapter.notifyDataSetChanged()
        findViewById<android.view.View>(R.id.tvPay).setOnClickListener {
            // The selection is read at click time: an index outside the list, or an empty list,
            // makes the tap do nothing and keeps the dialog open.
            val plan = adapter.data.getOrNull(adapter.selectedPos) ?: return@setOnClickListener
            dismiss()
            onPay(MoneyFormatter.formatAmount(plan.vipPrice))
        }
        show()
    }
}
