/*
 * Defines two capture kinds, DOCUMENT and VIDEO, as enum constants.
 */
package com.zenratro.vdlibraryimageprocessing

enum class CaptureType {
    DOCUMENT,
    VIDEO,
}
