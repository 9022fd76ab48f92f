/*
 * Names the two sides of a document; stored by ordinal elsewhere.
 */
package com.talbetro.vddocumentcapture.document

enum class DocumentFace {
    OBVERSE,
    REVERSE
}
