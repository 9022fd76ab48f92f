package com.zenratro.resource.database

import com.zenratro.lib.encryption.ResourcesCipher

/**
 * Creates the cipher used to decrypt the resources file entries. */
internal object ResourcesDatabaseResourcesFileCipherClosure : () -> ResourcesCipher {
    override operator fun invoke(): ResourcesCipher {
        val key = "RESOURCES_FILE_KEY_PLACEHOLDER"
        return ResourcesCipher(key)
    }
}
