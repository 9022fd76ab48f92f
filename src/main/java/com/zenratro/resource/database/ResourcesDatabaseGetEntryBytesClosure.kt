/*
 * Reads one entry from the root zip, decrypts it with the database's resources-file cipher, unzips
 * the decrypted bytes and returns the first entry of that inner archive.
 */
package com.zenratro.resource.database

import com.zenratro.resource.zip.ZippedBytesReader

import kotlinx.coroutines.CoroutineScope

internal class ResourcesDatabaseGetEntryBytesClosure(
    private val rootZipReader: ZippedBytesReader,
    private val entryName: String,
    private val database: ResourcesDatabase
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        // A missing entry returns null before any decryption is done.
        val entryBytes = rootZipReader.getEntryBytes(entryName) ?: return null
        val entryDecryptedBytes = database.resourcesFileCipher.decrypt(entryBytes)
        return ZippedBytesReader(entryDecryptedBytes).getFirstEntryBytes()
    }
}
