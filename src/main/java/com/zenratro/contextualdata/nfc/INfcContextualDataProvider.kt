package com.zenratro.contextualdata.nfc

/**
 * Provider to facilitate access of the NFC contextual data.
 */
interface INfcContextualDataProvider {

    /**
     * Checks whether NFC is supported by the hardware.
     */
    val isNfcSupported: Boolean
}
