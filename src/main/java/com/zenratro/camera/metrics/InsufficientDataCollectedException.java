/*
 * IllegalStateException with a fixed message, thrown when too few preview samples exist.
 */
package com.zenratro.camera.metrics;

public class InsufficientDataCollectedException extends IllegalStateException {

	public InsufficientDataCollectedException() {
		super("Insufficient data has been collected to generate a result.");
	}
}
