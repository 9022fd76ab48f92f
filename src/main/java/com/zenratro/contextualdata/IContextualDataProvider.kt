/*
 * Combines the six contextual data sub-interfaces into one type that declares no members of its
 * own, so one reference reaches every category of data; ContextualDataProvider implements it by
 * delegating each sub-interface.
 */
package com.zenratro.contextualdata

import com.zenratro.contextualdata.location.ILocationContextualDataProvider
import com.zenratro.contextualdata.memory.IMemoryContextualDataProvider
import com.zenratro.contextualdata.miscellaneous.IMiscellaneousContextualDataProvider
import com.zenratro.contextualdata.network.INetworkContextualDataProvider
import com.zenratro.contextualdata.nfc.INfcContextualDataProvider
import com.zenratro.contextualdata.telephony.ITelephonyContextualDataProvider

internal interface IContextualDataProvider : IMiscellaneousContextualDataProvider,
    INetworkContextualDataProvider,
    ILocationContextualDataProvider,
    IMemoryContextualDataProvider,
    ITelephonyContextualDataProvider,
    INfcContextualDataProvider
