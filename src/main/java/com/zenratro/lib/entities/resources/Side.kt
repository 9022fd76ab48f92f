/*
 * Serializable two-valued side enum written as o or r, each carrying a numeric id.
 */
package com.zenratro.lib.entities.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
public enum class Side(public val id: Int) {
    @SerialName("o")
    OBVERSE(0),

    @SerialName("r")
    REVERSE(1);
}
