package com.zenratro.camera.parameter;

/**
 * Simple factory to create {@link ParametersBuilder} instances.
 *
 */
public interface ParametersBuilderFactory {

    /**
     * Creates a new parameters builder instance.
     *<p>
     * @return A new {@link ParametersBuilder} instance.
     */
    ParametersBuilder create();
}
