package com.zenratro.logger;

/**
 * Resource Utils
 */
public final class R {
    private R() {
        // Class with static fields
    }
}
