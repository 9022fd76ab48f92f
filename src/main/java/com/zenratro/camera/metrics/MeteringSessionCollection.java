package com.zenratro.camera.metrics;

/**
 * Sessions call remove on their collection when they are destroyed.
 */
public interface MeteringSessionCollection<M extends MeteringSession> {

	M create();

	/**
	 * Destroys all underlying {@link MeteringSession} objects.
	 */
	void destroy();

	boolean isEmpty();

	void remove(M meteringSession);
}
