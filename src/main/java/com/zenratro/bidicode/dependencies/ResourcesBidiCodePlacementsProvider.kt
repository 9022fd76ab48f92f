/*
 * For each requested document id, builds the list of barcode placements declared on that
 * document's faces in the resources database. Each face's bidi codes become BidiCodePlacement
 * values holding the region, the numeric side id and the type's enum ordinal. A document's
 * placements from all of its faces are concatenated in face order.
 */
package com.zenratro.bidicode.dependencies

import com.zenratro.bidicode.entities.BidiCodePlacement
import com.zenratro.bidicode.entities.BidiCodeRegion
import com.zenratro.lib.entities.resources.DocumentFace
import com.zenratro.lib.entities.resources.Side
import com.zenratro.lib.entities.resources.bidicode.BidiCode
import com.zenratro.resource.database.IBlockingResourcesDatabase

class ResourcesBidiCodePlacementsProvider(
    private val resourcesDatabase: IBlockingResourcesDatabase

) : IBidiCodePlacementsProvider {

    override fun getPlacementsForDocuments(documents: List<String>): Map<String, List<BidiCodePlacement>> {

        // The map keeps insertion order, so results follow the input order. A repeated id queries
        // the database again and replaces its entry without moving it.
        val map = linkedMapOf<String, List<BidiCodePlacement>>()

        for (documentId in documents) {

            val document = resourcesDatabase.getDocumentById(documentId)

            val bidiCodePlacements = ArrayList<BidiCodePlacement>()

            // Add to map and continue
            if (document == null) {

                // A missing document still gets an entry with an empty list, so every requested id
                // appears as a key.
                map[documentId] = bidiCodePlacements

                continue

            }

            // Process

            for (documentFace in document.documentFaces) {

                bidiCodePlacements.addAll(getBidiCodePlacementsList(documentFace))

            }

            // Add processed document placements to map
            map[documentId] = bidiCodePlacements

        }

        return map

    }

    // -----------------------------------------------------------
    // Private auxiliary
    // ----------------------------------------------------------- //

    private fun getBidiCodePlacementsList(documentFace: DocumentFace): List<BidiCodePlacement> {

        // A face whose bidiCodes is null contributes an empty list instead of failing.
        val bidiCodes = documentFace.bidiCodes?.run {

            ArrayList<BidiCodePlacement>(this.size).apply {

                for (bidiCode in this@run) {

                    add(mapBidiCodeToBidiCodePlacement(bidiCode, documentFace.side))

                }

            }

        }

        return bidiCodes ?: emptyList()

    }

    private fun mapBidiCodeToBidiCodePlacement(

        bidiCode: BidiCode,

        side: Side

    ): BidiCodePlacement {

        // The type is stored as its ordinal, so reordering BidiType's constants changes the
        // numbers produced here.
        return BidiCodePlacement(

            region = BidiCodeRegion(bidiCode),

            side = when (side) {

                Side.OBVERSE -> {

                    Side.OBVERSE.id

                }

                Side.REVERSE -> {

                    Side.REVERSE.id

                }

            },

            type = bidiCode.type.ordinal

        )

    }

}
