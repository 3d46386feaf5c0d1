/*
 * Carries no state through a parcel: nothing is written, and CREATOR returns a new SysVo without
 * reading, which keeps the surrounding WillFaceBean parcel in step.
 */
package com.galbevo.machine.entity

import android.os.Parcel
import android.os.Parcelable

/** Part of [WillFaceBean]; no member of it is read. */
class SysVo : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SysVo> {
            override fun createFromParcel(parcel: Parcel): SysVo = SysVo()

            override fun newArray(size: Int): Array<SysVo?> = arrayOfNulls(size)
        }
    }
}
