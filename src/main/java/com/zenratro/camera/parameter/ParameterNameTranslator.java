package com.zenratro.camera.parameter;

import com.zenratro.camera.parameter.Parameter.AntiBandingMode;
import com.zenratro.camera.parameter.Parameter.ColorEffectMode;
import com.zenratro.camera.parameter.Parameter.FlashMode;
import com.zenratro.camera.parameter.Parameter.FocusMode;
import com.zenratro.camera.parameter.Parameter.SceneMode;
import com.zenratro.camera.parameter.Parameter.WhiteBalanceMode;

/**
 * Maps the Parameter enums to objects specific to the camera implementation. Callers must cast the
 * Object result to the type that implementation uses. The overload is chosen from the static
 * argument type, so a bare null argument to the one-argument translate does not compile because it
 * is ambiguous. The class-and-name form covers parameters that have no overload of their own.
 */
public interface ParameterNameTranslator {

    /**
     * Translates a parameter name.
     *<p>
     * @param parameterClass The parameter class that has name to translate.
     * @param parameterName  The parameter name to translate.
     *<p>
     * @return An object representing the translated parameter. The exact type is not specified; it is a concrete camera
     * implementation specific object that represents the parameter to be used.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(Class<?> parameterClass, String parameterName) throws IllegalStateException;

    /**
     * Translates the given anti-banding mode.
     *<p>
     * @param antiBandingMode The anti-banding mode to translate.
     *<p>
     * @return The translated anti-banding mode.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(AntiBandingMode antiBandingMode) throws IllegalStateException;

    /**
     * Translates the given color effect mode.
     *<p>
     * @param colorEffectMode The color effect mode to translate.
     *<p>
     * @return The translated color effect mode.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(ColorEffectMode colorEffectMode) throws IllegalStateException;

    /**
     * Translates the given flash mode.
     *<p>
     * @param flashMode The flash mode to translate.
     *<p>
     * @return The translated flash mode.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(FlashMode flashMode) throws IllegalStateException;

    /**
     * Translates the given focus mode.
     *<p>
     * @param focusMode The focus mode to translate.
     *<p>
     * @return The translated focus mode.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(FocusMode focusMode) throws IllegalStateException;

    /**
     * Translates the given scene mode.
     *<p>
     * @param sceneMode The scene mode to translate.
     *<p>
     * @return The translated scene mode.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(SceneMode sceneMode) throws IllegalStateException;

    /**
     * Translates the given white balance mode.
     *<p>
     * @param whiteBalanceMode The white balance mode to translate.
     *<p>
     * @return The translated white balance mode.
     * @throws IllegalStateException If the parameter cannot be translated internally.
     */
    Object translate(WhiteBalanceMode whiteBalanceMode) throws IllegalStateException;
}
