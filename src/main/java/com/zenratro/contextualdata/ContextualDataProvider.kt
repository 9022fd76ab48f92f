/*
 * Builds one object that answers every contextual data query through Kotlin class delegation,
 * which forwards each sub-interface's calls to its own provider instance. The delegates are built
 * once, in the listed order, when the class is constructed. All but the miscellaneous one receive
 * the same Context. A sub-interface added to IContextualDataProvider needs a matching delegate or
 * an implementation here.
 */
package com.zenratro.contextualdata

import android.content.Context
import com.zenratro.contextualdata.location.ILocationContextualDataProvider
import com.zenratro.contextualdata.location.LocationContextualDataProvider
import com.zenratro.contextualdata.memory.IMemoryContextualDataProvider
import com.zenratro.contextualdata.memory.MemoryContextualDataProvider
import com.zenratro.contextualdata.miscellaneous.IMiscellaneousContextualDataProvider
import com.zenratro.contextualdata.miscellaneous.MiscellaneousContextualDataProvider
import com.zenratro.contextualdata.network.INetworkContextualDataProvider
import com.zenratro.contextualdata.network.NetworkContextualDataProvider
import com.zenratro.contextualdata.nfc.INfcContextualDataProvider
import com.zenratro.contextualdata.nfc.NfcContextualDataProvider
import com.zenratro.contextualdata.telephony.ITelephonyContextualDataProvider
import com.zenratro.contextualdata.telephony.TelephonyContextualDataProvider

/**
 * No body is needed because every member comes from a delegate; if two sub-interfaces declared the
 * same member, the class would have to override it.
 */
internal class ContextualDataProvider(private val context: Context) : IContextualDataProvider,
    IMiscellaneousContextualDataProvider by MiscellaneousContextualDataProvider(),
    IMemoryContextualDataProvider by MemoryContextualDataProvider(context),
    INetworkContextualDataProvider by NetworkContextualDataProvider(context),
    ILocationContextualDataProvider by LocationContextualDataProvider(context),
    ITelephonyContextualDataProvider by TelephonyContextualDataProvider(context),
    INfcContextualDataProvider by NfcContextualDataProvider(context)
