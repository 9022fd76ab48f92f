package com.zenratro.detect

/**
 * Names the detection procedure used; NONE means no detection was performed.
 */
enum class DetectionMode {

    /**
     * Detection not performed.
     */
    NONE,

    /**
     * Detection performed using Haar Cascades in XML format.
     */
    XML,

    /**
     * Detection performed using a template matching procedure.
     */
    TEMPLATE,

    /**
     * Detection performed for passport documents.
     */
    PASSPORT,

    /**
     * Detection performed looking for rectangles.
     */
    RECTANGLE
}
