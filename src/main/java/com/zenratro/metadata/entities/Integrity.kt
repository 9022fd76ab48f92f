package com.zenratro.metadata.entities

import java.security.SecureRandom

/**
 * The integrity of one written picture: a random salt, written into the metadata, from which with
 * the picture's date the MAC of the picture ([IntegrityImage]) is derived.
 */
class Integrity @JvmOverloads constructor(private val salt: ByteArray = newSalt()) {

    fun getSalt(): ByteArray = salt.copyOf()

    private companion object {
        const val SALT_SIZE = 16

        fun newSalt(): ByteArray = ByteArray(SALT_SIZE).also { SecureRandom().nextBytes(it) }
    }
}
