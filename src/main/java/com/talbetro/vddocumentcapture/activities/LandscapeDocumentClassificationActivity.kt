/*
 * Reuses the document capture screen unchanged, with landscape as its only change.
 */
package com.talbetro.vddocumentcapture.activities

import com.talbetro.vddocumentcapture.DocumentCaptureActivity
import com.zenratro.display.DisplayOrientation

/**
 * Custom [DocumentCaptureActivity] for supporting landscape mode [DisplayOrientation.LANDSCAPE].
 */
class LandscapeDocumentClassificationActivity : DocumentCaptureActivity() {

    /**
     * Fixed constant, so the reported orientation never follows device rotation.
     */
    override fun getDisplayOrientation() = DisplayOrientation.LANDSCAPE
}
