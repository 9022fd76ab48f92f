package com.zenratro.camera.resolution;

import com.zenratro.camera.parameter.ParametersBuilderException;

/**
 * This class represents the exception
 * thrown when a Preview resolution selection
 * strategy or a Capture resolution selection strategy
 * are not declared during the creation of parameters.
 *
 * @see com.zenratro.camera.parameter.ParametersBuilder CameraParameters
 */
public class ResolutionSelectionStrategyNotSetException
        extends ParametersBuilderException {

    /**
     * This text is used by the no-argument constructor.
     */
    public static final String MESSAGE = "No resolution selection strategy not set";

    /**
     * Since this extends ParametersBuilderException, a handler catching that type also catches
     * this one.
     */
    public ResolutionSelectionStrategyNotSetException() {
        this(MESSAGE);
    }

    public ResolutionSelectionStrategyNotSetException(String message) {
        super(message);
    }
}
