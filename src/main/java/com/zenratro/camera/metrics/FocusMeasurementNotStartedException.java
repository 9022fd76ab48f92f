/*
 * IllegalStateException with a fixed message, thrown when finishing a focus measurement that never
 * started.
 */
package com.zenratro.camera.metrics;

public class FocusMeasurementNotStartedException extends IllegalStateException {

	public FocusMeasurementNotStartedException() {
		super("Focus measurement has not been started yet.");
	}
}
