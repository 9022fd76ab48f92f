package com.zenratro.metadata.entities

/**
 * Checks a picture handed over by a capture: the picture's bytes followed by the SHA-256 of its
 * [ArtifactClass.className]. [isValid] tells whether that trailer is there and right; [bytes] are the
 * picture without the trailer (or everything received when it is not valid).
 */
class ImageValidator(received: ByteArray, artifactClass: ArtifactClass) {

    val isValid: Boolean

    val bytes: ByteArray

    init {
        val hash = IntegrityCalculation.hashString(artifactClass.className.toByteArray(Charsets.UTF_8), SHA_256)
        val imageSize = received.size - hash.size
        isValid = imageSize > 0 && received.copyOfRange(imageSize, received.size).contentEquals(hash)
        bytes = if (isValid) received.copyOfRange(0, imageSize) else received
    }

    private companion object {
        const val SHA_256 = "SHA-256"
    }
}
