/*
 * Joins string lists or arrays into one text with ", " between items, and reads raw bytes as
 * US-ASCII text; a null list or array gives an empty string instead of failing.
 */
package com.zenratro.util

import java.io.IOException

private const val DELIMITER = ", "

internal class StringUtil {
    companion object {
        @JvmStatic
        fun convertToString(list: List<String>?): String {
            // A null list returns "" before the join is attempted.
            list ?: return ""
            return android.text.TextUtils.join(DELIMITER, list)
        }

        @JvmStatic
        fun convertToString(list: Array<String>?): String {
            list ?: return ""
            return android.text.TextUtils.join(DELIMITER, list)
        }

        @JvmStatic
        fun convertToString(data: ByteArray): String {
            // Bytes above 127 are not valid US-ASCII and decode to replacement characters.
            return String(data, Charsets.US_ASCII)
        }

        /**
         * Converts byte array to string representing its underlying bytes values in hexadecimal
         */
        @JvmStatic
        @Throws(IOException::class)
        fun hexToStringRepresentation(data: ByteArray): String = data.joinToString(separator = "") { b ->
            b.toInt().and(0xFF).toString(16).padStart(2, '0')
        }
    }
}
