package com.zenratro.contextualdata.memory

/**
 * Provider to facilitate access of the memory contextual data.
 */
interface IMemoryContextualDataProvider {

    /**
     * Retrieves the total RAM of the device, in bytes.
     */
    fun getRamSizeBytes(): Long

    /**
     * Retrieves the total size of the internal storage, in bytes, or null if it can't be read.
     */
    fun getInternalStorageSizeBytes(): Long?
}
