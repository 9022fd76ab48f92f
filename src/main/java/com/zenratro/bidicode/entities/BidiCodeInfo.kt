/*
 * Holds a decoded code's placement, its text and a read flag, and parcels them as the placement
 * first, then the text, then the flag as an int.
 */
package com.zenratro.bidicode.entities

import android.os.Parcel
import android.os.Parcelable

data class BidiCodeInfo(
        val placement: BidiCodePlacement,
        var data: String = "",
        var isRead: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BidiCodeInfo> {
        override fun newArray(size: Int): Array<BidiCodeInfo?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): BidiCodeInfo {
            // Reads fields in the same order writeToParcel writes them, so any nonzero int means
            // the code was read.
            return BidiCodeInfo(BidiCodePlacement.CREATOR.createFromParcel(parcel), parcel.readString()!!, parcel.readInt() != 0)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        placement.writeToParcel(parcel, flags)
        parcel.writeString(data)
        parcel.writeInt(if (isRead) 1 else 0)
    }

    override fun describeContents() = 0

}
