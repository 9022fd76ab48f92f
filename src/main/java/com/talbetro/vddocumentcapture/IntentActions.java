/*
 * Lists the six broadcast action names. The listeners and the broadcaster here send
 * documentValidated, finishFragment and imageCaptured; the class is abstract and holds only this
 * static list.
 */
package com.talbetro.vddocumentcapture;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Intent actions broadcast by the document capture.
 */
public abstract class IntentActions {

    public static final List eventNames = CollectionsKt.listOf(
            "com.zenratro.documentCapture.stopSdk",
            "com.zenratro.documentCapture.checkDocument.documentValidated",
            "com.zenratro.documentCapture.documentFragment.finishFragment",
            "com.zenratro.documentCapture.documentFragment.timeWithoutCapture",
            "com.zenratro.documentCapture.documentFragment.imageCaptured",
            "com.zenratro.documentCapture.documentFragment.cameraFailure"
    );
}
