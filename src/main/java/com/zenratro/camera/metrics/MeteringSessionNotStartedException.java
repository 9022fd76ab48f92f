/*
 * IllegalStateException with a fixed message, thrown when reading metrics before the session has
 * started.
 */
package com.zenratro.camera.metrics;

public class MeteringSessionNotStartedException extends IllegalStateException {

	public MeteringSessionNotStartedException() {
		super("This metering session has not yet been started.");
	}
}
