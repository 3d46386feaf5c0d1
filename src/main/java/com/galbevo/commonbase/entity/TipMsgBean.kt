/*
 * Holds the message and sure-button text that ConfirmPopup.bindTip shows.
 */
package com.galbevo.commonbase.entity

/** The text of a confirm popup: its message and its sure button. */
class TipMsgBean {
    var tipContent: String? = null
    var tipSure: String? = null
}
