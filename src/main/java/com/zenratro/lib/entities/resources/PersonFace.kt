/*
 * Serializable wrapper holding a single region under the key "r".
 */
package com.zenratro.lib.entities.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PersonFace(
    @SerialName("r") val region: Region
){
    companion object
}
