package com.zenratro.bidicode

import android.graphics.Bitmap

import androidx.annotation.VisibleForTesting

import com.zenratro.bidicode.dependencies.BidiCodeFinder
import com.zenratro.bidicode.dependencies.BidiCodeLogger
import com.zenratro.bidicode.dependencies.IBidiCodePlacementsProvider
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.bidicode.entities.RawBidiCode
import com.zenratro.lib.entities.resources.bidicode.BidiType

import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * This class handles the process of finding Bidi codes within a given image.
 *
 * @property bidiCodeFinder Utility to find all codes within an image.
 * @property bidiCodePlacementsProvider Provider of the list of Bidi code placements to be searched
 * in the given image.
 * @property delegate Delegate or observer to be notified of Bidi codes detection.
 */
class BidiCodeManager constructor(
    private val bidiCodeFinder: BidiCodeFinder,
    private val bidiCodePlacementsProvider: IBidiCodePlacementsProvider,
    private val bidiCodeLogger: BidiCodeLogger? = null,
    private val delegate: IBidiCodeManagerDelegate
) {

    /**
     * Values for the side arguments, compared against placement.side.
     */
    companion object {
        @VisibleForTesting
        internal const val OBVERSE = 0

        @VisibleForTesting
        internal const val REVERSE = 1
    }

    /**
     * Value representing the last search submitted for asynchronous processing.
     */
    private var latestSearch: Future<List<BidiCodeInfo>>? = null

    /**
     * Wait for the last Bidi search to be completed.
     */
    fun waitUntilLastSearchCompletes() {
        // Returns at once if no search was ever submitted; an exception thrown by the search is
        // rethrown by get().
        latestSearch?.get()
    }

    /**
     * Get the Bidi codes that have been found.
     *
     * @return List of Bidi codes that have already been read.
     */
    fun getFoundCodes() = this.toBeFoundCodePlacementsMap.also {
        bidiCodeLogger?.log("BCM -> getFoundCodes $it")
    }.values.flatMap { codesInfo ->
        codesInfo.filter { it.isRead }
    }.distinct()

    /**
     * Includes unread placements and is not deduplicated, unlike getFoundCodes.
     */
    fun getAllCodesReadOrNotForCurrentSide(side: Int) =  this.toBeFoundCodePlacementsMap.values.flatMap { bidis ->
        bidis.filter { it.placement.side == side }
    }

    /**
     * Wait for the last Bidi search to be completed and get its result.
     *
     * @return List of Bidi codes that have already been read.
     */
    fun waitUntilLastSearchCompletesAndGetFoundCodes(): List<BidiCodeInfo> {
        latestSearch?.get()
        return getFoundCodes()
    }

    // Initial setup

    /**
     * Get placements to be searched in the forthcoming documents,
     * and store them in order.
     */
    private fun configureDocuments(documents: List<String>) {
        toBeFoundCodePlacementsMap.clear()

        val codePlacements = this.bidiCodePlacementsProvider.getPlacementsForDocuments(documents)

        // A document mapped to null is left out of the map.
        for (key in codePlacements.keys) {
            codePlacements[key]
                ?.map { placement -> BidiCodeInfo(placement) }
                ?.also { documentCodes -> toBeFoundCodePlacementsMap[key] = documentCodes }
        }
    }

    /**
     * Check if there is a ongoing Bidi search.
     *
     * @return Flag indicating if there is a ongoing Bidi search.
     */
    private fun isSearching() = latestSearch?.isDone == false

    /**
     * Check if the frame passed corresponds to a document whose Bidi codes still need to be found.
     *
     * @return Flag indicating if there should be a Bidi search for the given document.
     */
    private fun hasSearchToBeSubmittedForDocumentsAndSide(side: Int,
                                                          documents: List<String>): Boolean {
        // If there is already a search in progress, do nothing
        if (isSearching()) {
            return false
        }

        // If no documents were indicated, there is nothing to find for
        if(documents.isEmpty()) {
            return false
        }

        // Prepare group of placements if the configuration has changed
        if (currentConfiguration == null) {
            // Reached only when no search is running, so the map is never cleared while the worker
            // is still reading or marking it.
            currentConfiguration = Pair(side, documents)
            configureDocuments(documents)
            bidiCodeLogger?.log("BCM -> First Config $currentConfiguration")
            bidiCodeLogger?.log(toBeFoundCodePlacementsMap.toString())
        } else if (currentConfiguration != Pair(side, documents)) {
            currentConfiguration = Pair(side, documents)
            configureDocuments(documents)
            bidiCodeLogger?.log("BCM -> Config Changed $currentConfiguration")
            bidiCodeLogger?.log(toBeFoundCodePlacementsMap.toString())
        } else {
            bidiCodeLogger?.log("BCM -> BidiCodeManager -> Config Reused $currentConfiguration")
        }

        // Check if the passed document corresponds to one whose Bidi codes need to be found yet
        return if(toBeFoundCodePlacementsMap.isEmpty()) {
            false
        } else {
            !areAllCodesFoundForSide(toBeFoundCodePlacementsMap, side)
        }
    }

    /**
     * Store the latest search in the instance property, so it can be waited for.
     *
     * @param bitmap Image bitmap to be searched.
     * @param side Document side being searched in the given image.
     * @param documents Documents whose Bidi codes are to be searched.
     */

    fun searchBidiCodesInBitmapFrame(bitmap: Bitmap, side: Int, documents: List<String>) {
        // Frames arriving while a search runs are dropped, not queued.
        if (!hasSearchToBeSubmittedForDocumentsAndSide(side, documents)) {
            return
        }

        // If there is a message to be decoded,
        // proceed to signal that there is an ongoing process
        latestSearch = executor.submit(Callable {

            // Actual finding of Bidi codes within the given bitmap
            val startTime = System.currentTimeMillis()

            // Built on the worker thread when the task runs, from the map as it is then, not as it
            // was when the frame arrived.
            val toBeFoundCodes = getToBeFoundBidiCodeTypesForSide(toBeFoundCodePlacementsMap, side)

            val foundCodesList: List<RawBidiCode>? =
                if (toBeFoundCodes.isEmpty()) {
                    // The list of Bidi codes to be found is empty, or all are found
                    emptyList()
                } else {
                    // There are still Bidi codes to be found: go ahead with the search
                    bidiCodeFinder.search(
                        bitmap = bitmap,
                        toBeFoundBidiCodeTypes = toBeFoundCodes
                    )
                }

            parseReadCodesAddToFoundOnesAndSendRegion(foundCodesList!!, side).also {
                // The time covers the search, the matching and the delegate calls.
                val timeSpent = System.currentTimeMillis() - startTime

                // Log the time it took to search and parse the codes
                bidiCodeLogger?.log("BCM -> after parseReadCodesAddToFoundOnesAndSendRegion Bidi search took $timeSpent ms")
            }

        })
    }

    /**
     * Store the latest search in the instance property, so it can be waited for.
     *
     * @param yuvData Bytes representation of the captured image in YUV format.
     * @param dataWidth Width of the captured image to be searched.
     * @param dataHeight Height of the captured image to be searched.
     * @param documents Documents whose Bidi codes are to be searched.
     * @param side Document side being searched in the given document
     */
    fun searchBidiCodesInFrame(
        yuvData: ByteBuffer,
        dataWidth: Int,
        dataHeight: Int,
        side: Int,
        documents: List<String>
    ) {
        if (!hasSearchToBeSubmittedForDocumentsAndSide(side, documents)) {
            return
        }

        // If there is a message to be decoded,
        // proceed to signal that there is an ongoing process
        latestSearch = executor.submit(Callable {

            // Actual finding of Bidi codes within the given frame
            val startTime = System.currentTimeMillis()

            val toBeFoundCodes = getToBeFoundBidiCodeTypesForSide(toBeFoundCodePlacementsMap, side)

            // Check if there are pending Bidi codes to be found
            val foundCodesList: List<RawBidiCode> =
                if (toBeFoundCodes.isEmpty()) {
                    // The list of Bidi codes to be found is empty
                    emptyList()
                } else {
                    // There are still Bidi codes to be found:
                    // go ahead with the search
                    bidiCodeFinder.search(
                        yuvData,
                        dataWidth,
                        dataHeight,
                        toBeFoundCodes
                    ) ?: emptyList()
                }

            parseReadCodesAddToFoundOnesAndSendRegion(foundCodesList, side).also {
                val timeSpent = System.currentTimeMillis() - startTime

                // Log the time it took to search and parse the codes
                bidiCodeLogger?.log("BCM -> Bidi search took $timeSpent ms")
            }
        })
    }

    /**
     * Notify the delegate of detected Bidi codes.
     */
    private fun delegateBidiRegionDetected(bidiCodeInfo: BidiCodeInfo) {
        // Runs on the executor thread, so the delegate is called off the caller's thread, once per
        // newly read placement.
        val bidiRegion = bidiCodeInfo.placement.region
        delegate.bidiRegionFound(bidiRegion)
    }

    /**
     * Match the read Bidi codes against the pending placements of the given side,
     * mark the matching placements as read, and notify the delegate.
     */
    private fun parseReadCodesAddToFoundOnesAndSendRegion(
        rawBidiCodeList: List<RawBidiCode>,
        side: Int
    ): List<BidiCodeInfo> {

        val newlyReadCodes: MutableList<BidiCodeInfo> = mutableListOf()

        rawBidiCodeList.forEach { rawBidiCode ->

            toBeFoundCodePlacementsMap.values.forEach { bidiCodeList ->

                val foundBidi = bidiCodeList.firstOrNull {
                    // A document already holding this data is skipped, so reading the same code
                    // again in later frames never fills a second placement of that document.
                    it.data == rawBidiCode.data
                }

                if (foundBidi == null) {

                    // Each document list is matched on its own, so one raw code can mark one
                    // placement in every document that expects its type on this side.
                    val notYetFoundBidis = bidiCodeList.filter {
                        // placement.type must hold the BidiType ordinal, since the type list sent
                        // to the finder is rebuilt from it.
                        it != foundBidi &&
                                it.placement.type == rawBidiCode.type.ordinal &&
                                it.placement.side == side &&
                                !it.isRead
                    }

                    if (notYetFoundBidis.isNotEmpty()) {
                        // Only the first unread placement of the type is taken; two placements of
                        // one type in a document need two codes with different data.
                        notYetFoundBidis.first().let {
                            it.isRead = true
                            // A raw code without data throws here and fails the whole search;
                            // get() on the Future then throws ExecutionException.
                            it.data = rawBidiCode.data!!
                            newlyReadCodes.add(it)
                            delegateBidiRegionDetected(it)
                        }

                    }
                }
            }

            bidiCodeLogger?.log("BCM -> method: parseReadCodesAddToFoundOnesAndSendRegion Bidis found: $rawBidiCode")
        }

        return newlyReadCodes
    }

    private var currentConfiguration: Pair<Int, List<String>>? = null

    /**
     * Thread in which the identification of Bidi codes takes part.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Mapping of list of Bidi codes to be found for the passed documents.
     */
    private val toBeFoundCodePlacementsMap: MutableMap<String, List<BidiCodeInfo>> = mutableMapOf()


    init {
        bidiCodeLogger?.log("BCM -> instance creation")
    }

    /**
     * Check if all Bidi codes have been found for a given side of a specific document.
     *
     * @param toBeFoundCodePlacementsMap Map of Bidi codes to be found.
     * @param side Side of the given document.
     * @param key Key of the specific document to be checked.
     *
     * @return Flag indicating if all Bidi codes for the given side have been found
     * of the document corresponding to the passed key.
     */
    private fun isCodesFoundForKey(toBeFoundCodePlacementsMap: Map<String, List<BidiCodeInfo>>,
                                   key: String, side: Int): Boolean {

        // Example: placements of types 2, 2 and 5 on this side, with one 2 and the 5 read, count
        // {2=2, 5=1} against read {2=1, 5=1}, so false. Read entries are a subset, so this is true
        // only when every placement on the side is read.
        val foundCodes = toBeFoundCodePlacementsMap[key]!!
            .filter { it.isRead && it.placement.side == side }
            .map { it.placement.type }
        return toBeFoundCodePlacementsMap[key]!!
            .filter { it.placement.side == side }
            .map { it.placement.type }
            .groupingBy { it }
            .eachCount()
            .all { codeComparisonMap ->
                codeComparisonMap.value <= foundCodes.count { it == codeComparisonMap.key }
            }
    }

    /**
     * Check if all Bidi codes have been found for all
     * the documents passed for a specific side.
     *
     * @param side Side of the given document.
     *
     * @return Flag indicating if all Bidi codes of the given side have been found
     * for every document in the passed map.
     */
    private fun areAllCodesFoundForSide(toBeFoundCodePlacementsMap: Map<String, List<BidiCodeInfo>>,
                                        side: Int): Boolean {
        // An empty map counts as all found here.
        return toBeFoundCodePlacementsMap
            .keys
            .all { key -> isCodesFoundForKey(toBeFoundCodePlacementsMap, key, side) }
    }

    /**
     * Check if all Bidi codes have been found for all the documents in the current
     * configuration.
     *
     * @return Flag indicating if all Bidi codes have been found
     * in the array of documents.
     */
    fun areAllCodesFoundForAllDocuments(): Boolean {
        currentConfiguration?.let {
            // Only the side of the last configuration is checked, not every side.
            return areAllCodesFoundForSide(toBeFoundCodePlacementsMap, it.first)
        }

        // Before the first search call with documents there is no configuration, so nothing counts
        // as found.
        return false
    }

    /**
     * Check if there is at least one document for which all Bidi codes have been found.
     *
     * @return Flag indicating if there is at least one document for which all Bidi codes have been found.
     */
    fun areAllCodesFoundForAtLeastOneDocument(): Boolean {
        currentConfiguration?.let {
            // Unlike the check above, an empty map gives false here.
            return toBeFoundCodePlacementsMap.keys.any { key ->
                isCodesFoundForKey(toBeFoundCodePlacementsMap, key, it.first)
            }
        }

        return false
    }

    /**
     * Get the types of the Bidi codes still to be found for a specific side
     * in the given placements map.
     *
     * @param codePlacementsMap Map of Bidi codes per document.
     * @param side Side of the document whose list of to be found Bidi codes
     * should be provided.
     *
     * @return List of Bidi code types to be found, sorted by type.
     */
    private fun getToBeFoundBidiCodeTypesForSide(
        codePlacementsMap: Map<String, List<BidiCodeInfo>>,
        side: Int
    ): List<BidiType> {

        // toSet drops repeated entries, not repeated types, so a type can appear more than once in
        // the result.
        return codePlacementsMap.values
            .flatMap { codesInfo -> codesInfo.filter { it.placement.side == side && !it.isRead } }
            .toSet()
            .map { BidiType.getCodeTypeFrom(it.placement.type) }
            .sortedBy { it.ordinal }
    }


    /**
     * Get the types of the Bidi codes to be found for a specific side and documents.
     *
     * @param side Side of the document whose list of to be found Bidi codes
     * should be provided.
     * @param documents Documents whose list of to be found Bidi codes
     * should be provided.
     *
     * @return List of Bidi code types to be found within the given documents.
     */
    @VisibleForTesting
    internal fun getToBeFoundBidiCodeTypesForSide(
        documents: List<String>,
        side: Int
    ): List<BidiType> {

        // With nothing configured, a map is built from the provider and discarded, leaving state
        // untouched; otherwise the documents argument is ignored and the current map is used.
        val map = if(toBeFoundCodePlacementsMap.isEmpty()) {
            mutableMapOf<String, List<BidiCodeInfo>>().also { newMap ->
                this.bidiCodePlacementsProvider.getPlacementsForDocuments(documents)
                    .forEach { codePlacement ->
                        newMap[codePlacement.key] = codePlacement.value.map { BidiCodeInfo(it) }
                    }
            }

        } else {
            this.toBeFoundCodePlacementsMap
        }

        return getToBeFoundBidiCodeTypesForSide(map, side)
    }
}
