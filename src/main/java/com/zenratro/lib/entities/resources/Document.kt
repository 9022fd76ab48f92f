/*
 * Describes a document type, serialized with short keys, giving its size, flags and optional front
 * and back faces. Derived getters compute the country code, the present faces and the aspect ratio
 * from the stored fields.
 */
package com.zenratro.lib.entities.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Document(
    @SerialName("i") val id: String,
    @SerialName("g") val groupIds: List<String>,
    @SerialName("w") val width: Int,
    @SerialName("h") val height: Int,
    @SerialName("mbpa") val mustBePasseAlone: Boolean,
    @SerialName("n") val hasNfc: Boolean,
    @SerialName("o") val obverse: DocumentFace? = null,
    @SerialName("r") val reverse: DocumentFace? = null
) {
    /**
     * Takes the text before the first underscore, so "AB_x_1" gives "AB"; an id without an
     * underscore is returned whole.
     */
    val countryIsoCode: String get() = id.split("_")[0]
    /**
     * Obverse comes first, missing faces are dropped, and the list is empty when neither face is
     * present.
     */
    val documentFaces: List<DocumentFace> get() = listOfNotNull(this.obverse, reverse)

    fun getFaceBySide(side: Side): DocumentFace? {
        return when (side) {
            Side.OBVERSE -> obverse
            Side.REVERSE -> reverse
        }
    }

    /**
     * Uses floating-point division, so width 3 and height 2 give 1.5; a height of 0 yields
     * infinity or NaN rather than throwing.
     */
    val aspectRatio: Double get() = width.toDouble() / height

    companion object {
        private const val PASSPORT_ID = "XX_Passport_YYYY"

        /**
         * The comparison ignores letter case.
         */
        @JvmStatic
        fun isPassport(documentId: String): Boolean = documentId.equals(PASSPORT_ID, true)
    }
}
