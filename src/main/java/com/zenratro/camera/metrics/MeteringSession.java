package com.zenratro.camera.metrics;

/**
 * In DefaultMeteringSession, start and stop may alternate repeatedly. Each start discards earlier
 * data, and destroy is final.
 */
public interface MeteringSession {

	/**
	 * Cleans all resources. This object can't be used after this method has been called.
	 */
	void destroy();

	/**
	 * Obtains a metrics snapshot of the metering session.
	 *
	 * @return A metrics snapshot of the metering session, or null if it can't be created.
	 */
	Metrics getMetrics();

	/**
	 * Indicates if this metering session is active, i.e it has been started but not stopped.
	 *
	 * @return Whether this metering is active.
	 */
	boolean isActive();

	/**
	 * Indicates if this metering session has been destroyed.
	 *
	 * @return Whether this metering session has been destroyed.
	 */
	boolean isDestroyed();

	/**
	 * Starts a new metering session. Starting a session that is already active is an error.
	 */
	void start();

	/**
	 * Stops the current metering session. Stopping a session that is not active is an error.
	 */
	void stop();
}
