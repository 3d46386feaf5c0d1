/*
 * Inflates popup_confirm once and fills it for each use: bindTip sets the texts, and
 * setOnButtonClickListener wires both buttons.
 */
package com.galbevo.commonbase.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.zftpro.R
import razerdp.basepopup.BasePopupWindow

/** A confirm popup: message, cancel (tvCancel) and sure (tvSure); both buttons go to one listener. */
class ConfirmPopup(context: Context?) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.popup_confirm)
    }

    fun bindTip(tip: TipMsgBean) {
        findViewById<TextView>(R.id.tvContent).text = tip.tipContent
        findViewById<TextView>(R.id.tvSure).text = tip.tipSure
    }

    /**
     * One listener serves both buttons, so it must tell them apart by view id, tvCancel or tvSure.
     */
    fun setOnButtonClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.tvCancel).setOnClickListener(listener)
        findViewById<View>(R.id.tvSure).setOnClickListener(listener)
    }
}
