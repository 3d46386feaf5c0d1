/*
 * Draws each plan's name and its price in yuan (19900 as "¥199.00") and marks one row through the
 * item view's selected state.
 */
package com.galbevo.zftpro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.zftpro.R
import com.galbevo.zftpro.entity.SvipListBean

/**
 * The SVIP plans: name and price; the plan at [selectedPos] (data position) is shown selected.
 * A new non-empty list selects its first plan again, as SvipFragment's selectedVip does.
 */
class VipPriceAdapter : BaseQuickAdapter<SvipListBean, BaseViewHolder>(R.layout.item_vip_price) {

    /**
     * Setting it redraws nothing; the caller has to notify the changed rows.
     */
    var selectedPos = 0

    override fun setNewInstance(list: MutableList<SvipListBean>?) {
        // A null or empty list keeps the previous value.
        if (!list.isNullOrEmpty()) selectedPos = 0
        super.setNewInstance(list)
    }

    override fun convert(holder: BaseViewHolder, item: SvipListBean) {
        holder.setText(R.id.tvVipName, item.vipName)
        holder.setText(R.id.tvVipPrice, "¥" + MoneyFormatter.formatAmount(item.vipPrice))
        // Compared by data index from getItemPosition, not by layout position.
        holder.itemView.isSelected = getItemPosition(item) == selectedPos
    }
}
