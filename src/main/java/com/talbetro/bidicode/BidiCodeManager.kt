/*
 * Decides which code types still need to be found on one side of a set of documents and runs frame
 * searches for them on a background thread, collecting the results. Each search call first goes
 * through hasSearchToBeSubmittedForDocumentsAndSide, which drops the frame if a search is still
 * running. It also rebuilds the placement map and clears found codes whenever the (side,
 * documents) pair changes. The worker then works out the outstanding types and splits them into
 * unrotated and rotated groups, one finder search each. Its results are added to foundCodes, which
 * the completion checks and wait methods read.
 */
package com.talbetro.bidicode

import android.content.Context
import android.graphics.Bitmap
import com.talbetro.bidicode.dependencies.BidiCodeFinder
import com.talbetro.bidicode.dependencies.BidiCodeLogger
import com.talbetro.bidicode.dependencies.BidiCodePlacementsProvider
import com.talbetro.bidicode.entities.BidiCodeInfo
import com.talbetro.bidicode.entities.BidiCodePlacement
import com.talbetro.bidicode.entities.BidiCodeRegion
import com.talbetro.bidicode.entities.BidiCodeType
import com.talbetro.bidicode.entities.RawBidiCode
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class BidiCodeManager(
    private val bidiCodeFinder: BidiCodeFinder,
    private val bidiCodePlacementsProvider: BidiCodePlacementsProvider,
    private val bidiCodeLogger: BidiCodeLogger? = null
) {

    /**
     * Side values for callers; the manager only ever compares side for equality with
     * placement.side and the stored configuration.
     */
    companion object {
        const val OBVERSE = 0
        const val REVERSE = 1
    }

    /**
     * Document key to its placements, rebuilt only by configureDocuments; null provider entries
     * never get in, so getValue on its own keys cannot fail.
     */
    private val toBeFoundCodePlacementsMap = mutableMapOf<String, List<BidiCodePlacement>>()
    /**
     * Copy-on-write so the worker thread can add while the caller thread reads or copies it;
     * readers iterate over a snapshot.
     */
    private val foundCodes: MutableSet<BidiCodeInfo> = CopyOnWriteArraySet<BidiCodeInfo>()
    /**
     * Last accepted (side, documents) pair; the pair compares lists by content, so an equal but
     * new list counts as the same configuration.
     */
    private var currentConfiguration: Pair<Int, List<String>>? = null
    /**
     * One worker thread, so searches never overlap and run in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var latestSearch: Future<List<BidiCodeInfo>>? = null

    /**
     * True only while the last submitted search is unfinished; with no search ever submitted it is
     * false.
     */
    private val isSearching: Boolean
        get() = latestSearch?.isDone?.not() ?: false

    /**
     * Uses the side of the current configuration; before any search has been accepted there is
     * none, so the result is false.
     */
    fun areAllCodesFoundForAllDocuments(): Boolean =
        currentConfiguration?.first?.let {
            toBeFoundCodePlacementsMap.keys.areAllCodesFoundForSide(foundCodes, it)
        } ?: false

    /**
     * Same per-document test as areAllCodesFoundForSide, but any one satisfied document is enough;
     * for example, documents A and B where only A's placements are covered yields true.
     */
    fun areAllCodesFoundForAtLeastOneDocument(): Boolean =
        currentConfiguration?.first?.let { side ->
            toBeFoundCodePlacementsMap.keys.fold(false) { acc, key ->
                acc || toBeFoundCodePlacementsMap.getValue(key).filter { it.side == side }.run {
                    // Each placement type must occur in foundCodes at least as many times as it is
                    // placed; two placements of type 3 need two found codes of type 3.
                    map { it.type }.sorted().all {
                        count { curr -> curr.type == it } <= foundCodes.map { _it -> _it.type }
                            .sorted().count { c -> c == it }
                    }
                }
            }
        } ?: false

    fun getFoundCodes(): List<BidiCodeInfo> = foundCodes.toList()

    init {
        bidiCodeLogger?.log("BidiCodeManager instance creation")
    }

    /**
     * Asks the provider afresh rather than reading the stored map, so it can be used for documents
     * not yet configured, while still comparing against the current foundCodes.
     */
    fun getToBeFoundBidiCodeTypesForSide(
        context: Context,
        documents: List<String>,
        side: Int
    ): List<BidiCodeType> = bidiCodePlacementsProvider
        .getPlacementsForDocuments(context, documents)
        .filterValues { it != null }
        .mapValues { it.value as List<BidiCodePlacement> }
        .getToBeFoundBidiCodeTypesForSide(foundCodes, side)

    /**
     * Returns at once; the work runs on the executor and its result is reachable only through
     * latestSearch and the wait methods.
     */
    fun searchBidiCodesInFrame(
        context: Context,
        yuvData: ByteArray,
        dataWidth: Int,
        dataHeight: Int,
        side: Int,
        documents: List<String>
    ) {
        // Also reconfigures, which clears foundCodes, before the worker is submitted, so the
        // worker reads the new map.
        if (!hasSearchToBeSubmittedForDocumentsAndSide(context, side, documents)) {
            return
        }
        latestSearch = executor.submit(Callable {
            val timer = System.currentTimeMillis()
            // Worked out when the worker runs, not at submit time, so codes found by an earlier
            // search are already excluded.
            val toBeFoundBidiCodeTypes = toBeFoundCodePlacementsMap.getToBeFoundBidiCodeTypesForSide(
                foundCodes,
                side
            )
            val toBeFoundNotRotatedPlacements =
                toBeFoundCodePlacementsMap.getNotRotatedToBeFoundPlacementsForSide(
                    toBeFoundBidiCodeTypes,
                    side
                )
            // A type with both an unrotated and a rotated placement appears in both lists and is
            // searched twice.
            val toBeFoundRotatedPlacements = toBeFoundCodePlacementsMap.getRotatedToBeFoundPlacementsForSide(
                toBeFoundBidiCodeTypes,
                side
            )
            // An empty type list skips the finder call; null then passes through
            // getBidiCodeInfoFromSearch and nothing is added.
            val notRotatedBidis = getBidiCodeInfoFromSearch(
                if (
                    toBeFoundNotRotatedPlacements.isNullOrEmpty()
                ) null else bidiCodeFinder.search(
                    yuvData,
                    dataWidth,
                    dataHeight,
                    toBeFoundNotRotatedPlacements
                ),
                0f,
                side
            )
            // Results of the rotated search are tagged 90 degrees whatever the placement's actual
            // positive rotation is.
            val rotatedBidis = getBidiCodeInfoFromSearch(
                if (
                    toBeFoundRotatedPlacements.isNullOrEmpty()
                ) null else bidiCodeFinder.search(
                    yuvData,
                    dataWidth,
                    dataHeight,
                    toBeFoundRotatedPlacements
                ),
                90f,
                side
            )
            val foundBidis = mutableListOf<BidiCodeInfo>().apply {
                notRotatedBidis?.let { addAll(it) }
                rotatedBidis?.let { addAll(it) }
            }
            foundBidis.forEach {
                // Added one at a time, so readers on other threads may see part of a batch before
                // the search ends.
                foundCodes.add(it)
                bidiCodeLogger?.log("Bidis found: $it")
            }
            val elapsed = System.currentTimeMillis() - timer
            bidiCodeLogger?.log("Bidi search took $elapsed ms")
            // Becomes the Future's value, though the wait methods ignore it and read foundCodes
            // instead.
            foundBidis
        })
    }

    /**
     * Same flow as searchBidiCodesInFrame, but the finder receives a Bitmap instead of raw YUV
     * bytes and dimensions.
     */
    fun searchBidiCodesInBitmapFrame(
        context: Context,
        bitmap: Bitmap,
        side: Int,
        documents: List<String>
    ) {
        if (!hasSearchToBeSubmittedForDocumentsAndSide(context, side, documents)) {
            return
        }
        latestSearch = executor.submit(Callable {
            val timer = System.currentTimeMillis()
            val toBeFoundBidiCodeTypes = toBeFoundCodePlacementsMap.getToBeFoundBidiCodeTypesForSide(
                foundCodes,
                side
            )
            val toBeFoundNotRotatedPlacements =
                toBeFoundCodePlacementsMap.getNotRotatedToBeFoundPlacementsForSide(
                    toBeFoundBidiCodeTypes,
                    side
                )
            val toBeFoundRotatedPlacements = toBeFoundCodePlacementsMap.getRotatedToBeFoundPlacementsForSide(
                toBeFoundBidiCodeTypes,
                side
            )
            val notRotatedBidis = getBidiCodeInfoFromSearch(
                if (
                    toBeFoundNotRotatedPlacements.isNullOrEmpty()
                ) null else bidiCodeFinder.search(
                    bitmap,
                    toBeFoundNotRotatedPlacements
                ),
                0f,
                side
            )
            val rotatedBidis = getBidiCodeInfoFromSearch(
                if (
                    toBeFoundRotatedPlacements.isNullOrEmpty()
                ) null else bidiCodeFinder.search(
                    bitmap,
                    toBeFoundRotatedPlacements
                ),
                90f,
                side
            )
            val foundBidis = mutableListOf<BidiCodeInfo>().apply {
                notRotatedBidis?.let { addAll(it) }
                rotatedBidis?.let { addAll(it) }
            }
            foundBidis.forEach {
                foundCodes.add(it)
                bidiCodeLogger?.log("Bidis found: $it")
            }
            val elapsed = System.currentTimeMillis() - timer
            bidiCodeLogger?.log("Bidi search took $elapsed ms")
            foundBidis
        })
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun waitUntilLastSearchCompletes() {
        // Blocks until the last search ends and returns at once if none was submitted; an
        // exception thrown in the worker comes out wrapped in ExecutionException.
        latestSearch?.get()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun waitUntilLastSearchCompletesAndGetFoundCodes(): List<BidiCodeInfo> {
        // foundCodes is read only after the wait, so the list includes that search's results.
        latestSearch?.get()
        return foundCodes.toList()
    }

    private fun hasSearchToBeSubmittedForDocumentsAndSide(
        context: Context,
        side: Int,
        documents: List<String>
    ): Boolean {
        // The busy check comes first so a running search never has its map and found codes cleared
        // under it.
        when {
            isSearching -> {
                bidiCodeLogger?.log("Skip frame, searching BidiCode in progress")
                return false
            }
            // An empty document list leaves the current configuration and found codes untouched.
            documents.isEmpty() -> {
                bidiCodeLogger?.log("Documents list is empty, skip search")
                return false
            }
            currentConfiguration == null -> {
                currentConfiguration = Pair(side, documents).also {
                    configureDocuments(context, documents)
                }
                bidiCodeLogger?.log("First Config $currentConfiguration")
                bidiCodeLogger?.log("$toBeFoundCodePlacementsMap")
            }
            // Changing only the side also counts as a change, which resets found codes for every
            // document.
            currentConfiguration != Pair(side, documents) -> {
                currentConfiguration = Pair(side, documents).also {
                    configureDocuments(context, documents)
                }
                bidiCodeLogger?.log("Config Changed $currentConfiguration")
                bidiCodeLogger?.log("$toBeFoundCodePlacementsMap")
            }
            else -> {
                bidiCodeLogger?.log("Config Reused $currentConfiguration")
                bidiCodeLogger?.log("$toBeFoundCodePlacementsMap")
            }
        }

        return when {
            // Empty when the provider gave nothing or only null placement lists for these
            // documents.
            toBeFoundCodePlacementsMap.isEmpty() -> {
                bidiCodeLogger?.log("CodePlacements is empty, skip bidicode search")
                false
            }
            // Stops repeat searches once every placement of this side is covered.
            toBeFoundCodePlacementsMap.keys.areAllCodesFoundForSide(foundCodes, side) -> {
                bidiCodeLogger?.log("All bidiCodes for side already found")
                false
            }
            else -> true
        }
    }

    private fun configureDocuments(context: Context, documents: List<String>) {
        // Both collections are cleared before refilling, so codes found for the old configuration
        // never count toward the new one.
        foundCodes.clear()
        toBeFoundCodePlacementsMap.clear()
        bidiCodePlacementsProvider
            .getPlacementsForDocuments(context, documents)
            .forEach {
                // Documents without placements are left out entirely, so they never block the
                // completion checks.
                if (it.value == null) return@forEach
                toBeFoundCodePlacementsMap[it.key] = it.value!!
            }
    }

    private fun getBidiCodeInfoFromSearch(
        rawBidiCode: List<RawBidiCode>?,
        rotationDegree: Float,
        side: Int
    ): List<BidiCodeInfo>? {
        // Null means the finder was not called, which differs from an empty result list.
        if (rawBidiCode == null) return null
        val result = mutableListOf<BidiCodeInfo>()
        rawBidiCode.forEach {
            // The region is left at its default, and the type is stored as its enum ordinal to
            // match placement.type; rawText must be non-null, and a null one throws inside the
            // worker.
            result.add(
                BidiCodeInfo(
                    BidiCodeRegion(),
                    rotationDegree,
                    side,
                    it.bidiCodeType.ordinal,
                    it.rawText!!
                )
            )
        }
        return result
    }

    // True when, for every document, each code type placed on the side has been found at least as often as placed
    private fun Iterable<String>.areAllCodesFoundForSide(
        foundCodes: MutableSet<BidiCodeInfo>,
        side: Int
    ) = fold(true) { acc, curr ->
        acc && toBeFoundCodePlacementsMap.getValue(curr).filter { it.side == side }.run {
            // Placement types are counted per document, but found codes are counted over all
            // documents and sides; a document with types [1, 1] passes once foundCodes holds two
            // type-1 codes.
            map { it.type }.sorted().all {
                count { it2 -> it2.type == it } <= foundCodes.map { it2 -> it2.type }.sorted()
                    .count { it3 -> it3 == it }
            }
        }
    }

    /**
     * Collects into a set so a type outstanding in several documents is listed once; the result is
     * sorted by ordinal.
     */
    private fun Map<String, List<BidiCodePlacement>>.getToBeFoundBidiCodeTypesForSide(
        foundCodes: MutableSet<BidiCodeInfo>,
        side: Int
    ): List<BidiCodeType> = mutableSetOf<BidiCodeType>().apply {
        this@getToBeFoundBidiCodeTypesForSide.forEach { entry ->
            BidiCodeType.values().forEach {
                // Example: a document with three side placements of type 2 and one found type-2
                // code gives 3 > 1, so type 2 is still to be found.
                val countTBFPl = entry.value.filter { pl -> pl.side == side }
                    .count { pl -> pl.type == it.ordinal }
                val countTBFCodes = foundCodes.filter { fc -> fc.type == it.ordinal }.size
                // The countTBFPl > 0 check excludes types with no placement on this side even when
                // nothing has been found.
                if (countTBFPl > 0 && countTBFPl > countTBFCodes) {
                    add(it)
                }
            }
        }
    }.toList().sortedBy { it.ordinal }

    /**
     * Returns types, not placements: a type is kept if any document places it on this side with
     * rotation exactly 0.
     */
    private fun Map<String, List<BidiCodePlacement>>.getNotRotatedToBeFoundPlacementsForSide(
        toBeFoundBidiCodeTypes: List<BidiCodeType>,
        side: Int
    ) = mutableListOf<BidiCodeType>().apply {
        toBeFoundBidiCodeTypes.forEach { bidiCodeType ->
            if (this@getNotRotatedToBeFoundPlacementsForSide.values.filter { placements ->
                    placements
                        .filter { placement ->
                            placement.side == side &&
                                    placement.type == bidiCodeType.ordinal &&
                                    placement.rotation == 0f
                        }
                        .isNotEmpty()
                }
                .isNotEmpty()
            ) {
                add(bidiCodeType)
            }
        }
    }.toList()

    /**
     * A type is kept if any document places it on this side with any positive rotation; negative
     * rotations fall in neither list.
     */
    private fun Map<String, List<BidiCodePlacement>>.getRotatedToBeFoundPlacementsForSide(
        toBeFoundBidiCodeTypes: List<BidiCodeType>,
        side: Int
    ) = mutableListOf<BidiCodeType>().apply {
        toBeFoundBidiCodeTypes.forEach { bidiCodeType ->
            if (this@getRotatedToBeFoundPlacementsForSide.values.filter { placements ->
                    placements
                        .filter { placement ->
                            placement.side == side &&
                                    placement.type == bidiCodeType.ordinal &&
                                    placement.rotation > 0f
                        }
                        .isNotEmpty()
                }
                .isNotEmpty()
            ) {
                add(bidiCodeType)
            }
        }
    }.toList()

    private fun Map<String, List<BidiCodePlacement>>.countNotRotatedToBeFoundPlacementsForSide(
        toBeFoundBidiCodeTypes: List<BidiCodeType>,
        side: Int
    ) = this@countNotRotatedToBeFoundPlacementsForSide.values.fold(0) { acc, curr ->
        acc + curr.filter { it.side == side }
            .filter { toBeFoundBidiCodeTypes.map { type -> type.ordinal }.contains(it.type) }
            .filter { it.rotation < 1 }
            .size
    }

    private fun Map<String, List<BidiCodePlacement>>.countRotatedToBeFoundPlacementsForSide(
        toBeFoundBidiCodeTypes: List<BidiCodeType>,
        side: Int
    ) = this@countRotatedToBeFoundPlacementsForSide.values.fold(0) { acc, curr ->
        acc + curr.filter { it.side == side }
            .filter { toBeFoundBidiCodeTypes.map { type -> type.ordinal }.contains(it.type) }
            .filter { it.rotation > 0 }
            .size
    }

}
