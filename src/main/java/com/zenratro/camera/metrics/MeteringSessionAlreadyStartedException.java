/*
 * IllegalStateException with a fixed message, thrown when starting a session that is already
 * active.
 */
package com.zenratro.camera.metrics;

public class MeteringSessionAlreadyStartedException extends IllegalStateException {

	public MeteringSessionAlreadyStartedException() {
		super("This metering session has already been started.");
	}
}
