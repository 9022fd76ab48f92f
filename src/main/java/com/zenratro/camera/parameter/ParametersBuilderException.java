package com.zenratro.camera.parameter;

import com.zenratro.camera.CameraException;

/**
 * Exception thrown when some problem occurs while inspecting or building the parameters.
 *
 */
public class ParametersBuilderException extends CameraException {

    /**
     * Creates an instance of this class.
     *<p>
     * @param message The exception message.
     */
    public ParametersBuilderException(String message) {
        // Only a message is kept, and no underlying cause is chained.
        super(message);
    }
}
