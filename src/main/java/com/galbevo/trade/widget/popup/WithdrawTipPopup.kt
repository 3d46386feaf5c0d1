/*
 * Holds two replaceable actions run by the confirm and cancel buttons; neither button dismisses
 * the popup, so the actions must do that.
 */
package com.galbevo.trade.widget.popup

import android.content.Context
import android.view.View
import com.galbevo.trade.R
import razerdp.basepopup.BasePopupWindow

/** Asks to confirm the deposit withdrawal: confirm and cancel run the actions set. */
class WithdrawTipPopup(context: Context) : BasePopupWindow(context) {

    /**
     * No-ops until setActions replaces them.
     */
    private var confirm: () -> Unit = {}
    private var cancel: () -> Unit = {}

    init {
        setContentView(R.layout.trade_popup_withdraw_tip)
        // The fields are read on each click, so setActions works after init.
        findViewById<View>(R.id.tvConfirm).setOnClickListener { confirm() }
        findViewById<View>(R.id.tvCancel).setOnClickListener { cancel() }
    }

    fun setActions(confirm: () -> Unit, cancel: () -> Unit) {
        this.confirm = confirm
        this.cancel = cancel
    }
}
