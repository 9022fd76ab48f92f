package com.zenratro.util

object ByteArrayUtil {

    /** Bytes from their values written as ints (0..255). */
    @JvmStatic
    fun byteArrayOfInts(vararg ints: Int): ByteArray = ByteArray(ints.size) { ints[it].toByte() }

    /** The UTF-8 bytes of [string]. */
    @JvmStatic
    fun toByteArray(string: String): ByteArray = string.toByteArray(Charsets.UTF_8)
}
