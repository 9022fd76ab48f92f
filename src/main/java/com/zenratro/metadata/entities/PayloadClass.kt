package com.zenratro.metadata.entities

/**
 * Enumeration of the different payload classes in the application.
 */
enum class PayloadClass(val className: String) {

    /**
     * className is the string form of each class. AUDIO maps to "snr", not to its constant name.
     */
    AUDIO("snr"),

    BIDI_CODE("bidi-code"),

    MRZ("mrz")
}
