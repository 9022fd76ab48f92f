package com.talbetro.vddocumentcapture.activities

import com.talbetro.vddocumentcapture.HelpActivity
import com.zenratro.display.DisplayOrientation

/**
 * Custom [HelpActivity] for supporting landscape mode [DisplayOrientation.LANDSCAPE].
 */
class LandscapeHelpActivity : HelpActivity() {

    /**
     * Sole override of [HelpActivity]; the landscape value is constant.
     */
    override fun getDisplayOrientation() = DisplayOrientation.LANDSCAPE
}
