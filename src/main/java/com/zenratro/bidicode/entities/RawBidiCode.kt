/*
 * Holds a detected code's type, its text and its pixel bounds, storing an empty string whenever
 * the given text is null.
 */
package com.zenratro.bidicode.entities

import android.graphics.Rect
import com.zenratro.lib.entities.resources.bidicode.BidiType

class RawBidiCode(val type: BidiType, data: String?, val region: Rect) {
    var data: String?

    init {
        this.data = data ?: ""
    }

    override fun toString(): String {
        return "Bidi code type: ${this.type.bidiName} \nraw text: $data and \nregion: $region"
    }
}
