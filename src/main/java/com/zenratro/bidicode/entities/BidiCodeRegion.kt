/*
 * Describes a rectangle as x, y, width and height floats, defaulting to the origin with size 1 by
 * 1, and parcels it as four floats in that order.
 */
package com.zenratro.bidicode.entities

import android.os.Parcel
import android.os.Parcelable
import com.zenratro.lib.entities.resources.bidicode.BidiCode

data class BidiCodeRegion(val x: Float = 0F, val y: Float = 0F, val w: Float = 1F, val h: Float = 1F) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BidiCodeRegion> {
        /**
         * Arguments are read in the order writeToParcel writes them: x, y, w, h.
         */
        override fun createFromParcel(parcel: Parcel) = BidiCodeRegion(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat())
        override fun newArray(size: Int) = arrayOfNulls<BidiCodeRegion>(size)
    }

    // Builds the region from a BidiCode's region
    constructor(bidiCode: BidiCode) : this(
            bidiCode.region.x,
            bidiCode.region.y,
            bidiCode.region.width,
            bidiCode.region.height)

    /**
     * No length or tag is written, so a reader finds each float only by its position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeFloat(w)
        parcel.writeFloat(h)
    }

    override fun describeContents() = 0
}
