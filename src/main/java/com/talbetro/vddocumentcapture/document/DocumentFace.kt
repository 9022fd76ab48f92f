package com.talbetro.vddocumentcapture.document

internal enum class DocumentFace {
    OBVERSE,
    REVERSE
}
