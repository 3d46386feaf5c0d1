/*
 * Inflates the deposit explanation into a BasePopupWindow; its tvKnow button only dismisses it,
 * and nothing is reported back to the caller.
 */
package com.galbevo.trade.widget.popup

import android.content.Context
import android.view.View
import com.galbevo.trade.R
import razerdp.basepopup.BasePopupWindow

/** Explains the deposit; the button closes it. */
class DepositTipPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.trade_popup_deposit_tip)
        findViewById<View>(R.id.tvKnow).setOnClickListener { dismiss() }
    }
}
