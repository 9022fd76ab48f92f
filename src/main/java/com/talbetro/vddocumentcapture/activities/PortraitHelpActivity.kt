package com.talbetro.vddocumentcapture.activities

import com.talbetro.vddocumentcapture.HelpActivity
import com.zenratro.display.DisplayOrientation

/**
 * Custom [HelpActivity] for supporting portrait mode [DisplayOrientation.PORTRAIT].
 */
class PortraitHelpActivity : HelpActivity() {

    /**
     * Only override; otherwise matches [HelpActivity], returning portrait on every call.
     */
    override fun getDisplayOrientation() = DisplayOrientation.PORTRAIT
}
