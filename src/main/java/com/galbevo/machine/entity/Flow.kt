/*
 * Parcels as an empty object: writeToParcel writes nothing and createFromParcel reads nothing, so
 * the enclosing parcel stays aligned but every Flow arrives as a fresh instance.
 */
package com.galbevo.machine.entity

import android.os.Parcel
import android.os.Parcelable

/** Part of [WillFaceBean]; no member of it is read. */
class Flow : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Flow> {
            override fun createFromParcel(parcel: Parcel): Flow = Flow()

            override fun newArray(size: Int): Array<Flow?> = arrayOfNulls(size)
        }
    }
}
