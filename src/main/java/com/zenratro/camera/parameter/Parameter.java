package com.zenratro.camera.parameter;

/**
 * Platform-neutral values that a ParameterNameTranslator maps to the concrete camera's own
 * representation.
 */
public interface Parameter {

    /**
     * Anti-banding mode.
     *<p>
     */
    enum AntiBandingMode {
        NONE,
        FIFTY_HZ,
        SIXTY_HZ,
        AUTO
    }

    /**
     * Color effect mode.
     *<p>
     */
    enum ColorEffectMode {
        NONE,
        MONO
    }

    /**
     * Flash mode.
     *<p>
     */
    enum FlashMode {
        AUTO,
        OFF,
        ON,
        RED_EYE,
        TORCH
    }

    /**
     * Focus mode.
     *<p>
     */
    enum FocusMode {
        FIXED,
        INFINITY,
        AUTO,
        SINGLE,
        CONTINUOUS_PICTURE,
        CONTINUOUS_VIDEO,
        EDOF //Extended depth of field
    }

    /**
     * Scene mode.
     *<p>
     */
    enum SceneMode {
        NONE,
        AUTO
    }

    /**
     * White balance mode.
     *<p>
     */
    enum WhiteBalanceMode {
        NONE,
        AUTO
    }
    /**
     * ParameterNameTranslator has no dedicated overload for this enum.
     */
    enum CaptureMode{
        PICTURE,
        VIDEO,
        PICTURE_AND_VIDEO
    }
}
