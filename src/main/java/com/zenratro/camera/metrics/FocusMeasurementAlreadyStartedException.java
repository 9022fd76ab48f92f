/*
 * IllegalStateException with a fixed message, thrown when a focus measurement is already in
 * progress.
 */
package com.zenratro.camera.metrics;

public class FocusMeasurementAlreadyStartedException extends IllegalStateException {

	public FocusMeasurementAlreadyStartedException() {
		super("Focus measurement has already been started.");
	}
}
