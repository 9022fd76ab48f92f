/*
 * Serializable record pairing a BidiType, an encryption flag and a Region, stored under the keys
 * t, e and r.
 */
package com.zenratro.lib.entities.resources.bidicode

import com.zenratro.lib.entities.resources.Region
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BidiCode(
    @SerialName("t") val type: BidiType,
    @SerialName("e") val isEncrypted: Boolean,
    @SerialName("r") val region: Region
)
