/*
 * Serializable float rectangle whose width and height are written under the short keys w and h.
 */
package com.zenratro.lib.entities.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class Region(
    val x: Float,
    val y: Float,
    @SerialName("w") val width: Float,
    @SerialName("h") val height: Float,
)
