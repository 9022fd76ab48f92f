package com.zenratro.vdlibraryimageprocessing

/**
 * Constants the detection pipeline reports to its callers.
 */
object VDConstantDefinition {

    /** What kind of analysis recognised the object in a frame. */
    enum class AnalysisType {
        NONE,
        RECTANGLE_BOX_OBVERSE,
    }

    /** How close to the camera, and how centred, the object is. */
    enum class TemplateProximity {
        NONE,
        NOT_FOUND,
        ERROR,
        CENTERED,
        NOT_CENTERED,
        EXTREMELY_CLOSE,
        VERY_CLOSE,
        MIDDLE_DISTANCE,
        FAR,
        EXTREMELY_FAR,
    }
}
