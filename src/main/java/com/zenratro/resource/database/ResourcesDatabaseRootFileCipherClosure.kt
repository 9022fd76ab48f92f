package com.zenratro.resource.database

import com.zenratro.lib.encryption.ResourcesCipher

/**
 * Creates the cipher used to decrypt the root file. */
internal object ResourcesDatabaseRootFileCipherClosure : () -> ResourcesCipher {
    override operator fun invoke(): ResourcesCipher {
        val key = "ROOT_FILE_KEY_PLACEHOLDER"
        return ResourcesCipher(key)
    }
}
