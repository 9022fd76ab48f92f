/*
 * IllegalStateException with a fixed message, thrown when reading metrics from a destroyed
 * session.
 */
package com.zenratro.camera.metrics;

public class MeteringSessionAlreadyDestroyedException extends IllegalStateException {

	public MeteringSessionAlreadyDestroyedException() {
		super("This metering session has already been destroyed.");
	}
}
