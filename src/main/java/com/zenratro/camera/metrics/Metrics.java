package com.zenratro.camera.metrics;

import java.util.Date;

/**
 * Interface for defining a set of data of a given test session done with the camera.
 */
public interface Metrics {

	/**
	 * Returns a new {@link Metrics} object containing the data that is at or after {@code date}.
	 *
	 * @param date The lower bounds for the new metrics.
	 * @return A new metrics object filtered by date.
	 */
	Metrics from(final Date date);

	/**
	 * Returns a new {@link Metrics} object containing the data between {@code from} and {@code until} timestamps.
	 *
	 * @param from  The lower bounds for the new metrics.
	 * @param until The upper bounds for the new metrics.
	 * @return Returns a new {@link Metrics} object containing the data between {@code from} and {@code until} timestamps.
	 */
	Metrics between(final Date from, final Date until);

	/**
	 * Returns a new {@link Metrics} object containing the data that is at or before {@code date}.
	 *
	 * @param date The upper bounds for the new metrics.
	 * @return A new metrics object filtered by date.
	 */
	Metrics until(final Date date);

	/**
	 * Returns the average time spent doing autofocus attempts.
	 */
	long getAfAvgTime();

	/**
	 * Returns the maximum time spent doing autofocus attempts.
	 */
	long getAfMaxTime();

	/**
	 * Returns the minimum time spent doing autofocus attempts.
	 */
	long getAfMinTime();

	/**
	 * Returns the {@link Metrics} capture timings lower bounds.
	 */
	Date getFrom();

	/**
	 * Returns the {@link Metrics} capture timings upper bounds.
	 */
	Date getUntil();

	/**
	 * Returns the number of autofocus attempts.
	 */
	long getNumberOfAfAttempts();

	/**
	 * Returns the number of pictures taken.
	 */
	long getNumberOfPicturesTaken();

	/**
	 * Returns the number of processed preview pictures.
	 */
	long getNumberOfPreviewPictures();

	/**
	 * Returns the number of successful autofocus attempts.
	 */
	long getNumberOfSuccessfulAfAttempts();

	/**
	 * Returns the number of unsuccessful autofocus attempts.
	 */
	long getNumberOfUnsuccessfulAfAttempts();

	/**
	 * Returns the average FPS Rate for preview pictures processing.
	 */
	long getPreviewAvgFps();

	/**
	 * Returns the average interval between preview pictures processing.
	 */
	long getPreviewAvgInterval();

	/**
	 * Returns the maximum FPS Rate for preview pictures processing.
	 */
	long getPreviewMaxFps();

	/**
	 * Returns the maximum interval between preview pictures processing.
	 */
	long getPreviewMaxInterval();

	/**
	 * Returns the minimum FPS Rate for preview pictures processing.
	 */
	long getPreviewMinFps();

	/**
	 * Returns the minimum interval between preview pictures processing.
	 */
	long getPreviewMinInterval();
}
