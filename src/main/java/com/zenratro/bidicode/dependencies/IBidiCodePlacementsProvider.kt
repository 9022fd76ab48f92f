package com.zenratro.bidicode.dependencies

import com.zenratro.bidicode.entities.BidiCodePlacement

/**
 * Looks up where barcodes sit on each document, keyed by document id.
 */
interface IBidiCodePlacementsProvider {
    /**
     * Return the [BidiCodePlacement] list of each document.
     * @param documents Document ids list whose bidi code placements should be returned.
     * @return A map with document id as key and its [BidiCodePlacement] list as value
     */
    fun getPlacementsForDocuments(documents: List<String>): Map<String, List<BidiCodePlacement>>
}
