/*
 * Decrypts encrypted file bytes in memory with the root-file cipher and returns the plaintext, as
 * a suspend closure.
 */
package com.zenratro.resource.database

import com.zenratro.lib.encryption.ResourcesCipher

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

import kotlinx.coroutines.CoroutineScope

internal class ResourcesDatabaseGetZippedFileBytesClosure(
    private val rootFileCipher: ResourcesCipher,
    private val encryptedFileBytes: ByteArray
) : suspend (CoroutineScope) -> ByteArray {
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        val result = ByteArrayOutputStream()
        rootFileCipher.decrypt(
            ByteArrayInputStream(encryptedFileBytes),
            result
        )
        // Holds whatever decrypt wrote to the buffer, so the result is an empty array if nothing
        // was written.
        return requireNotNull(result.toByteArray())
    }
}
