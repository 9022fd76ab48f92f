package com.zenratro.metadata.entities

/**
 * Enumeration of the different artifact (picture) classes in the application.
 */
enum class ArtifactClass(val className: String) {

    DOCUMENT_OBVERSE("document-obverse"),

    DOCUMENT_REVERSE("document-reverse"),

    SELFIE("selfie")
}
