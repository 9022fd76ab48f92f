package com.talbetro.vddocumentcapture.activities

import com.talbetro.vddocumentcapture.TutorialActivity
import com.zenratro.display.DisplayOrientation

/**
 * Custom [TutorialActivity] that overrides the [TutorialActivity.getDisplayOrientation], which
 * allows to set the screen orientation to portrait for the document capture tutorial.
 */
class PortraitDocumentCaptureTutorialActivity : TutorialActivity() {

    /**
     * Only the returned orientation differs from [TutorialActivity] and its landscape counterpart.
     */
    override fun getDisplayOrientation() = DisplayOrientation.PORTRAIT
}
