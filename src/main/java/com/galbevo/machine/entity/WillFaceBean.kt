/*
 * Packs the agreement-signing and liveness flags, tips, rich text and URL into a Parcel so the
 * bean can pass between Android components, then rebuilds it. The secondary constructor must read
 * values in exactly the order writeToParcel writes them, so any field change has to be made in
 * both places.
 */
package com.galbevo.machine.entity

import android.os.Parcel
import android.os.Parcelable

data class WillFaceBean(
    /***协议签约标签，0待签约，1已签约**/
    var isWill: Boolean,
    val bindTips: String?,
    /***协议签约页面危险提示富文本**/
    val richText: String?,
    /***协议签约标签是否要显示【是否已申请开通小微000】，true,显示，false，不显示**/
    val isSign: Boolean,
    /***活体**/
    val biometricsFlag: Boolean,
    /***web显示签约页面的url**/
    val signUrl: String?,
    val flow: Flow?,
    val sysVo: SysVo?
) : Parcelable {
    /**
     * Booleans come back as any non-zero int. Each nested object is preceded by a marker int, and
     * a 0 marker yields null without reading further, which keeps the following reads aligned.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { Flow.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { SysVo.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isWill) 1 else 0)
        parcel.writeString(bindTips)
        parcel.writeString(richText)
        parcel.writeInt(if (isSign) 1 else 0)
        parcel.writeInt(if (biometricsFlag) 1 else 0)
        parcel.writeString(signUrl)
        // Presence flag precedes each optional nested parcelable
        parcel.takeIf { flow != null }?.also { it.writeInt(1); flow?.writeToParcel(it, 0) }
            ?: parcel.writeInt(0)
        parcel.takeIf { sysVo != null }?.also { it.writeInt(1); sysVo?.writeToParcel(it, 0) }
            ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WillFaceBean> {
        override fun createFromParcel(parcel: Parcel): WillFaceBean {
            return WillFaceBean(parcel)
        }

        override fun newArray(size: Int): Array<WillFaceBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WillFaceBean> = Creator()
    }
}
