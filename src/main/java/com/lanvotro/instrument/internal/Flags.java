package com.lanvotro.instrument.internal;

/**
 * The SDK's switches for what a capture records.
 */
final class Flags {
    /** CSS property for the text offset of a padded text view. */
    static final String STYLE = "padding-left";
    /** View tag key marking a root with a custom background ({@link #TAG_VALUE}); 0: none. */
    static int TAG_KEY = 0;
    static int TAG_VALUE = 0;
    static boolean debugTags = false;
    static boolean zOrderEnabled = true;
    static boolean childOrderEnabled = true;
    static boolean ruleMatchers = true;
    static boolean matcherEnabled = false;
    static boolean pointerEventsEnabled = true;
    static boolean maskDescriptions = true;
}
