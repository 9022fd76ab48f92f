/*
 * Serializable record of one document side under one-letter keys; optional parts default to null
 * or false, so serialized input may omit them.
 */
package com.zenratro.lib.entities.resources

import com.zenratro.lib.entities.resources.bidicode.BidiCode
import com.zenratro.lib.entities.resources.mrz.Mrz
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DocumentFace(
    @SerialName("s") val side: Side,
    @SerialName("m") val mandatory: Boolean,
    @SerialName("p") val personFace: PersonFace? = null,
    @SerialName("t") val stencilName: String? = null,
    @SerialName("z") val mrz: Mrz? = null,
    @SerialName("f") val flash: Boolean = false,
    @SerialName("b") val bidiCodes: List<BidiCode>? = null,
    @SerialName("d") val detectionParameters: DetectionParameters? = null,
) {
    
    /**
     * True only when detection parameters exist and their rectangles flag is false; without
     * detection parameters the result is false.
     */
    fun isIntelligent(): Boolean = detectionParameters?.let { !it.rectangles } ?: false

    companion object
}
