/*
 * Shows the merged-settlement popup layout, in which two views share one click listener.
 */
package com.galbevo.zftpro.widget

import android.content.Context
import android.view.View
import com.galbevo.zftpro.R
import razerdp.basepopup.BasePopupWindow

/** The popup that offers merged settlement: the top area (vTop) closes it, tvAuth opens it. */
class MergeAccountPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.popup_merge_account)
    }

    /**
     * Both views get the same listener, so a caller that must react differently checks the clicked
     * view's id.
     */
    fun setOnButtonClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.vTop).setOnClickListener(listener)
        findViewById<View>(R.id.tvAuth).setOnClickListener(listener)
    }
}
