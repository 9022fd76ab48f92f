/*
 * Serializable pairing of a Region with an MrzType, stored under the short keys "r" and "t".
 */
package com.zenratro.lib.entities.resources.mrz

import com.zenratro.lib.entities.resources.Region
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Mrz(@SerialName("r") val region: Region, @SerialName("t") val type: MrzType) {

}
