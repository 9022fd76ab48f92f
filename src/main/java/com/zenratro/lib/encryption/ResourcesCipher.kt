package com.zenratro.lib.encryption

import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Cipher of the resources files: AES-256/GCM with the SHA-256 of [key] as the key.
 * An encrypted file is the 12-byte nonce followed by the ciphertext and its 16-byte tag,
 * so a wrong key or a damaged file fails the tag check ([javax.crypto.AEADBadTagException]).
 */
class ResourcesCipher(key: String) {

    private val secretKey = SecretKeySpec(
        MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES"
    )

    fun decrypt(encrypted: ByteArray): ByteArray {
        require(encrypted.size > NONCE_SIZE) { "Encrypted data is too short" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(TAG_BITS, encrypted, 0, NONCE_SIZE))
        return cipher.doFinal(encrypted, NONCE_SIZE, encrypted.size - NONCE_SIZE)
    }

    fun decrypt(input: InputStream, output: OutputStream) {
        output.write(decrypt(input.readBytes()))
        output.flush()
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val NONCE_SIZE = 12
        private const val TAG_BITS = 128
    }
}
