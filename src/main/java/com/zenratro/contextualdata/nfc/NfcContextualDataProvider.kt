package com.zenratro.contextualdata.nfc

import android.content.Context
import android.nfc.NfcAdapter

/**
 * Implementation of the NFC contextual data provider. To know more about the get
 * check out the documentation of [INfcContextualDataProvider].
 */
class NfcContextualDataProvider(val context: Context) : INfcContextualDataProvider {

    /**
     * A null adapter means no NFC hardware; this says nothing about whether NFC is switched on.
     */
    override val isNfcSupported: Boolean
        get() = NfcAdapter.getDefaultAdapter(context.applicationContext) != null
}
