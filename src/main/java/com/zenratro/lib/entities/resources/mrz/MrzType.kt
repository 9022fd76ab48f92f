/*
 * The three MrzType values, serialized by their constant names.
 */
package com.zenratro.lib.entities.resources.mrz

import kotlinx.serialization.Serializable

@Serializable
enum class MrzType {
    TYPE_1,
    TYPE_2,
    TYPE_3
}
