/*
 * Lists barcode symbologies, each with a lowercase name; the companion maps an ordinal back to its
 * constant or name.
 */
package com.zenratro.lib.entities.resources.bidicode

import kotlinx.serialization.Serializable

@Serializable
public enum class BidiType(public val bidiName: String) {
    CODE_39("code39"),
    CODE_128("code128"),
    DATA_MATRIX("datamatrix"),
    ITF("itf"),
    PDF_417("pdf417"),
    QR_CODE("qrcode"),
    CODABAR("codabar");

    public companion object {
        public fun getCodeTypeFrom(ordinal: Int): BidiType {
            // Ordinals above 6 fail here with IllegalStateException, while negative ordinals pass
            // and fail at the index lookup instead.
            check(ordinal <= BidiType.entries.last().ordinal) {
                "Ordinal value should be less than: ${BidiType.entries.last().ordinal}"
            }
            return entries[ordinal]
        }

        public fun getNameFrom(ordinal: Int): String = getCodeTypeFrom(ordinal).bidiName
    }
}
