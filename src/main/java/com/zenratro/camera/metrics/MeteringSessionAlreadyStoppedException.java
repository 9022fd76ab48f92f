/*
 * IllegalStateException with a fixed message, thrown when stopping a session that is not active.
 */
package com.zenratro.camera.metrics;

public class MeteringSessionAlreadyStoppedException extends IllegalStateException {

	public MeteringSessionAlreadyStoppedException() {
		super("This metering session has already been stopped.");
	}
}
