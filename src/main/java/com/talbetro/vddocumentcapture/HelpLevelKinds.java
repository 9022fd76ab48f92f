package com.talbetro.vddocumentcapture;

/**
 * Kind of a help level (1 to 4) of the capture screen: its zero-based position among {@link OrdinalHelper#VALUES}.
 */
public abstract class HelpLevelKinds {
    public static int kindOf(final int level) {
        return OrdinalHelper.decrement(level);
    }
}
