/*
 * Reuses the tutorial screen unchanged and only overrides the orientation it reports.
 */
package com.talbetro.vddocumentcapture.activities

import com.talbetro.vddocumentcapture.TutorialActivity
import com.zenratro.display.DisplayOrientation

/**
 * Custom [TutorialActivity] for supporting landscape mode [DisplayOrientation.LANDSCAPE].
 */
class LandscapeDocumentCaptureTutorialActivity : TutorialActivity() {

    /**
     * Returns the same constant on every call, whatever the device state.
     */
    override fun getDisplayOrientation() = DisplayOrientation.LANDSCAPE
}
