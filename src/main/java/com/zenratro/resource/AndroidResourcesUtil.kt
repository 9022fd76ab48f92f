/*
 * Converts nullable resource bytes to a decoded Bitmap or a UTF-8 String, passing null through
 * unchanged.
 */
package com.zenratro.resource

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object AndroidResourcesUtil {

    @JvmStatic
    fun bytesToBitmap(bytes: ByteArray?): Bitmap? {
        return if (bytes != null) {
            // BitmapFactory yields null if the bytes are not a decodable image.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } else {
            null
        }
    }

    @JvmStatic
    fun bytesToString(bytes: ByteArray?): String? {
        return if (bytes != null) {
            String(bytes, Charsets.UTF_8)
        } else {
            null
        }
    }
}
