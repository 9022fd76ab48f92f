package com.talbetro.vddocumentcapture.activities

import com.talbetro.vddocumentcapture.DocumentCaptureActivity
import com.zenratro.display.DisplayOrientation

/**
 * Custom [DocumentCaptureActivity] that overrides the
 * [DocumentCaptureActivity.getDisplayOrientation], which allows to set the screen orientation to
 * portrait for the document classification screen.
 */
class PortraitDocumentClassificationActivity : DocumentCaptureActivity() {

    /**
     * Only member overridden, so this screen differs from [DocumentCaptureActivity] in orientation
     * alone.
     */
    override fun getDisplayOrientation() = DisplayOrientation.PORTRAIT
}
