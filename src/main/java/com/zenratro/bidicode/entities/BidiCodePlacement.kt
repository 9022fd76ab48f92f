/*
 * Pairs a region with a side and a type kept as an int, and parcels them by writing the region's
 * four floats before the two ints.
 */
package com.zenratro.bidicode.entities

import android.os.Parcel
import android.os.Parcelable
import com.zenratro.lib.entities.resources.bidicode.BidiType

data class BidiCodePlacement(val region: BidiCodeRegion, val side: Int, val type: Int) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BidiCodePlacement> {
        override fun newArray(size: Int): Array<BidiCodePlacement?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): BidiCodePlacement {
            // The region must be read first, consuming its four floats, because writeToParcel
            // writes it before side and type.
            return BidiCodePlacement(BidiCodeRegion.CREATOR.createFromParcel(parcel), parcel.readInt(), parcel.readInt())
        }
    }

    /**
     * Stores the enum as its ordinal, so reordering BidiType entries changes what stored type
     * values mean.
     */
    constructor(region: BidiCodeRegion, side: Int, type: BidiType) : this(region, side, type.ordinal)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        region.writeToParcel(parcel, flags)
        parcel.writeInt(side)
        parcel.writeInt(type)
    }

    override fun describeContents() = 0

    // Regions taller than wide are rotated by 90 degrees
    val rotation: Float
        get() = if (region.w >= region.h) 0F else 90F
}
