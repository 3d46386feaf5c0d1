/*
 * Binds each BankInfo to one row of the merchant card list; BaseListAdapter supplies the row
 * layout and whole-list replacement.
 */
package com.galbevo.auth.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.auth.R
import com.galbevo.auth.entity.BankInfo
import com.galbevo.commonbusiness.adapter.BaseListAdapter

/** The merchant's bank cards: bank name and card number. */
class MerchantCardAdapter : BaseListAdapter<BankInfo>(R.layout.auth_item_merchant_card) {

    /**
     * Runs for each bound row; bank and cardNo are shown exactly as given, with no formatting.
     */
    override fun convert(holder: BaseViewHolder, item: BankInfo) {
        holder.setText(R.id.tvBank, item.bank)
        holder.setText(R.id.tvCardNo, item.cardNo)
    }
}
