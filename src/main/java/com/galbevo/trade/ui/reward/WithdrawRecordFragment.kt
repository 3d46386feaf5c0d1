/*
 * Lists withdrawal records in two-line rows and opens WithdrawDetailActivity for a tapped one,
 * passing its cashOrderNo. onViewCreated sets the layout manager, adapter and click listener
 * before refresh, which posts the common parameters and replaces the list on a successful reply;
 * failures keep the old rows. refresh may be called again to reload.
 */
package com.galbevo.trade.ui.reward

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.base.BaseView
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.trade.R
import com.galbevo.trade.entity.WithdrawDetail
import com.galbevo.trade.net.TradeNetWork

/** Tab 提现记录: the merchant's withdrawals; a record opens its detail. */
class WithdrawRecordFragment : BaseView() {

    private val adapter = object : BaseQuickAdapter<WithdrawDetail, BaseViewHolder>(android.R.layout.simple_list_item_2) {
        override fun convert(holder: BaseViewHolder, item: WithdrawDetail) {
            // First line: the cash type's name and the unsigned amount in yuan, e.g. 5000 as
            // "50.00".
            holder.setText(android.R.id.text1, "${item.merCashType.name}  ${MoneyFormatter.formatBalance(item.tradeAmount)}")
            // Second line: creation date and the status's name.
            holder.setText(android.R.id.text2, "${item.createDate}  ${item.tradeStatus.name}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.trade_fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // position indexes adapter.data, so the record opened is the one tapped in the current
        // list.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(), WithdrawDetailActivity::class.java)
                .putExtra("cashOrderNo", adapter.data[position].cashOrderNo))
        }
        refresh()
    }

    fun refresh() {
        RxHelper.subscribe(TradeNetWork.getAuthApi().getWithdrawRecords(RequestHelper.commonParams()), this,
            object : ApiObserver<ResponseInfo<List<WithdrawDetail>>>(this) {
                override fun onNext(t: ResponseInfo<List<WithdrawDetail>>) {
                    // setList replaces the data, so the click listener then sees the new records.
                    if (t.isSuccessResult) adapter.setList(t.data)
                }
            })
    }

    companion object {
        /**
         * Takes no arguments; data loads in onViewCreated.
         */
        fun newInstance() = WithdrawRecordFragment()
    }
}
