package com.zenratro.bidicode

import com.zenratro.bidicode.entities.BidiCodeRegion

/**
 * Receives each region where a barcode may appear, so the caller can react to it.
 */
interface IBidiCodeManagerDelegate {
    /**
     * Emitted each time a region is found where new [BidiCode] could potentially be found.
     *
     * @param region The region where the new barcode might be.
     */
    fun bidiRegionFound(region: BidiCodeRegion)
}
