package com.zenratro.logger.firebase;

/**
 * Resource Utils
 */
public final class R {
    private R() {
        // Class with static fields
    }
}
