package com.zenratro.camera.one;

import android.hardware.Camera.Parameters;

import com.zenratro.camera.parameter.Parameter.AntiBandingMode;
import com.zenratro.camera.parameter.Parameter.ColorEffectMode;
import com.zenratro.camera.parameter.Parameter.FlashMode;
import com.zenratro.camera.parameter.Parameter.FocusMode;
import com.zenratro.camera.parameter.Parameter.SceneMode;
import com.zenratro.camera.parameter.Parameter.WhiteBalanceMode;
import com.zenratro.camera.parameter.ParameterNameTranslator;

/**
 * Translates the parameter values into the Camera 1 API's names, and those names back.
 */
class CameraOneParameterNameTranslator implements ParameterNameTranslator {

    @Override
    public Object translate(Class<?> parameterClass, String parameterName) throws IllegalStateException {
        for (Object value : parameterClass.getEnumConstants()) {
            Object name;
            if (value instanceof AntiBandingMode) name = translate((AntiBandingMode) value);
            else if (value instanceof ColorEffectMode) name = translate((ColorEffectMode) value);
            else if (value instanceof FlashMode) name = translate((FlashMode) value);
            else if (value instanceof FocusMode) name = translate((FocusMode) value);
            else if (value instanceof SceneMode) name = translate((SceneMode) value);
            else if (value instanceof WhiteBalanceMode) name = translate((WhiteBalanceMode) value);
            else throw new IllegalStateException("Unknown parameter class " + parameterClass.getName());
            if (name.equals(parameterName)) {
                return value;
            }
        }
        throw new IllegalStateException(String.format("No %s is named \"%s\".", parameterClass.getSimpleName(), parameterName));
    }

    @Override
    public Object translate(AntiBandingMode antiBandingMode) throws IllegalStateException {
        switch (antiBandingMode) {
            case NONE: return Parameters.ANTIBANDING_OFF;
            case FIFTY_HZ: return Parameters.ANTIBANDING_50HZ;
            case SIXTY_HZ: return Parameters.ANTIBANDING_60HZ;
            case AUTO: return Parameters.ANTIBANDING_AUTO;
            default: throw new IllegalStateException("Unknown anti banding mode " + antiBandingMode);
        }
    }

    @Override
    public Object translate(ColorEffectMode colorEffectMode) throws IllegalStateException {
        switch (colorEffectMode) {
            case NONE: return Parameters.EFFECT_NONE;
            case MONO: return Parameters.EFFECT_MONO;
            default: throw new IllegalStateException("Unknown color effect mode " + colorEffectMode);
        }
    }

    @Override
    public Object translate(FlashMode flashMode) throws IllegalStateException {
        switch (flashMode) {
            case AUTO: return Parameters.FLASH_MODE_AUTO;
            case OFF: return Parameters.FLASH_MODE_OFF;
            case ON: return Parameters.FLASH_MODE_ON;
            case RED_EYE: return Parameters.FLASH_MODE_RED_EYE;
            case TORCH: return Parameters.FLASH_MODE_TORCH;
            default: throw new IllegalStateException("Unknown flash mode " + flashMode);
        }
    }

    @Override
    public Object translate(FocusMode focusMode) throws IllegalStateException {
        switch (focusMode) {
            case FIXED: return Parameters.FOCUS_MODE_FIXED;
            case INFINITY: return Parameters.FOCUS_MODE_INFINITY;
            case AUTO: return Parameters.FOCUS_MODE_AUTO;
            case SINGLE: return Parameters.FOCUS_MODE_MACRO;
            case CONTINUOUS_PICTURE: return Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case CONTINUOUS_VIDEO: return Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case EDOF: return Parameters.FOCUS_MODE_EDOF;
            default: throw new IllegalStateException("Unknown focus mode " + focusMode);
        }
    }

    @Override
    public Object translate(SceneMode sceneMode) throws IllegalStateException {
        switch (sceneMode) {
            case NONE:
            case AUTO: return Parameters.SCENE_MODE_AUTO;
            default: throw new IllegalStateException("Unknown scene mode " + sceneMode);
        }
    }

    @Override
    public Object translate(WhiteBalanceMode whiteBalanceMode) throws IllegalStateException {
        switch (whiteBalanceMode) {
            case NONE:
            case AUTO: return Parameters.WHITE_BALANCE_AUTO;
            default: throw new IllegalStateException("Unknown white balance mode " + whiteBalanceMode);
        }
    }
}
