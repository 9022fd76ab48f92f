package com.zenratro.metadata.entities

import com.zenratro.util.ByteArrayUtil

/**
 * The value mixed with the picture's date into the integrity key material, one per second of the minute.
 * No secret table exists for it in this project: the value is derived plainly, as the SHA-256 of
 * "VDAS0" and the second, so that a writer and a checker that know this rule agree.
 */
object FixedValue {

    @JvmStatic
    fun getFixedValueFrom(second: Int): ByteArray {
        return IntegrityCalculation.hashString(ByteArrayUtil.toByteArray("VDAS0$second"), "SHA-256")
    }
}
