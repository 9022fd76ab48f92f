package com.zenratro

/**
 * Constants shared by the document SDK's modules.
 */
object Zenratro {

    /** EXIF date with milliseconds, as written by the SDK: `yyyy:MM:dd HH:mm:ss.SSS`. */
    @JvmField
    val FULL_DATE_PATTERN = Regex("""\d{4}:\d{2}:\d{2} \d{2}:\d{2}:\d{2}\.\d{3}""")

    /** Plain EXIF date: `yyyy:MM:dd HH:mm:ss`. */
    @JvmField
    val SHORT_DATE_PATTERN = Regex("""\d{4}:\d{2}:\d{2} \d{2}:\d{2}:\d{2}""")
}
