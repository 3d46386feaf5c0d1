/*
 * Lists balance movements in two-line rows: onViewCreated wires a linear RecyclerView to the
 * adapter and calls refresh, which posts the common parameters and, on success, replaces the whole
 * list. A failed or non-success reply leaves the rows as they were; refresh can be called again to
 * reload.
 */
package com.galbevo.trade.ui.reward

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
import com.galbevo.trade.entity.BalanceDetail
import com.galbevo.trade.net.TradeNetWork

/** Tab 余额明细: the balance's income and withdrawals. */
class BalanceDetailFragment : BaseView() {

    private val adapter = object : BaseQuickAdapter<BalanceDetail, BaseViewHolder>(android.R.layout.simple_list_item_2) {
        override fun convert(holder: BaseViewHolder, item: BalanceDetail) {
            // Only positive amounts get a "+"; negatives already carry "-" from formatBalance and
            // zero gets none: 12345 shows "+123.45", -5000 shows "-50.00".
            val sign = if (item.amount > 0) "+" else ""
            // Title and signed amount share the first line, the date the second.
            holder.setText(android.R.id.text1, "${item.title}  $sign${MoneyFormatter.formatBalance(item.amount)}")
            holder.setText(android.R.id.text2, item.createDate)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.trade_fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        refresh()
    }

    fun refresh() {
        RxHelper.subscribe(TradeNetWork.getAuthApi().getBalanceDetails(RequestHelper.commonParams()), this,
            object : ApiObserver<ResponseInfo<List<BalanceDetail>>>(this) {
                override fun onNext(t: ResponseInfo<List<BalanceDetail>>) {
                    // setList swaps in the new data, so repeated refreshes never append
                    // duplicates.
                    if (t.isSuccessResult) adapter.setList(t.data)
                }
            })
    }

    companion object {
        /**
         * Takes no arguments; everything loads in onViewCreated.
         */
        fun newInstance() = BalanceDetailFragment()
    }
}
