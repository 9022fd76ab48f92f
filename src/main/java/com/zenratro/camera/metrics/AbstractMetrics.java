package com.zenratro.camera.metrics;

import java.util.Date;
import java.util.List;

/**
 * Common fields and methods for {@link Metrics} implementors.
 */
abstract class AbstractMetrics implements Metrics {

	/**
	 * The average autofocus attempt duration.
	 */
	protected long afAvgTime = 0;

	/**
	 * The maximum autofocus attempt duration.
	 */
	protected long afMaxTime = Long.MIN_VALUE;

	/**
	 * The minimum autofocus attempt duration.
	 */
	protected long afMinTime = Long.MAX_VALUE;

	/**
	 * A list containing the result of every autofocus attempt performed.
	 */
	protected final List<Boolean> autoFocusResults;

	/**
	 * A list containing the duration of every autofocus attempt performed.
	 */
	protected final List<Long> autoFocusTimes;

	/**
	 * A list containing the timestamp at which every autofocus attempt started.
	 */
	protected final List<Long> autoFocusStartTimes;

	/**
	 * The average preview picture FPS.
	 */
	protected long previewAvgFps = 0;

	/**
	 * The average preview picture capture interval.
	 */
	protected long previewAvgInterval = 0;

	/**
	 * The maximum preview picture FPS.
	 */
	protected long previewMaxFps = Long.MIN_VALUE;

	/**
	 * The maximum preview picture capture interval.
	 */
	protected long previewMaxInterval = Long.MIN_VALUE;

	/**
	 * The minimum preview picture FPS.
	 */
	protected long previewMinFps = Long.MAX_VALUE;

	/**
	 * The minimum preview picture capture interval.
	 */
	protected long previewMinInterval = Long.MAX_VALUE;

	/**
	 * The number of preview pictures processed.
	 */
	protected int numberOfPreviewPictures = 0;

	/**
	 * The number of pictures taken.
	 */
	protected int numberOfPicturesTaken = 0;

	/**
	 * The number of autofocus attempts done.
	 */
	protected int numberOfAfAttempts = 0;

	/**
	 * The number of successful autofocus attempts.
	 */
	protected int numberOfSuccessfulAfAttempts = 0;

	/**
	 * The number of unsuccessful autofocus attempts.
	 */
	protected int numberOfUnsuccessfulAfAttempts = 0;

	/**
	 * The lower bound for this metrics.
	 */
	protected final Date from;

	/**
	 * The upper bound for this metrics.
	 */
	protected final Date until;

	/**
	 * A list containing the timestamp of every picture taken.
	 */
	protected final List<Long> pictureTimes;

	/**
	 * A list containing the timestamp of every preview picture processed.
	 */
	protected final List<Long> previewTimes;

	/**
	 * Default constructor with timings for the generated {@link Metrics}. The provided {@link List} objects contain
	 * timestamps. The units used for the timestamps don't matter as long as they are the same.
	 *
	 * @param from             The lower bound for this metrics.
	 * @param until            The upper bound for this metrics.
	 * @param previewTimes     The timestamps for every preview picture processed.
	 * @param pictureTimes     The timestamps for every picture taken.
	 * @param autoFocusTimes   The durations of each autofocus attempt done.
	 * @param autoFocusResults The result of each autofocus attempt.
	 * @param autoFocusStartTimes The timestamps at which each autofocus attempt started.
	 */
	public AbstractMetrics(final Date from, final Date until, final List<Long> previewTimes, final List<Long> pictureTimes, final List<Long> autoFocusTimes, final List<Boolean> autoFocusResults, final List<Long> autoFocusStartTimes) {
		if (from == null) {
			throw new IllegalArgumentException("The from argument cannot be null.");
		}

		if (until == null) {
			throw new IllegalArgumentException("The until argument cannot be null.");
		}

		this.autoFocusResults = autoFocusResults;
		this.autoFocusTimes = autoFocusTimes;
		this.autoFocusStartTimes = autoFocusStartTimes;
		this.from = from;
		this.pictureTimes = pictureTimes;
		this.previewTimes = previewTimes;
		this.until = until;
	}

	/**
	 * Checks if the given value is {@code >= lowerBound} and {@code <= upperBound}.
	 *
	 * @param value      The value to check.
	 * @param lowerBound The lower bound.
	 * @param upperBound The upper bound.
	 * @return Whether the given value is between the specified bounds.
	 */
	protected boolean isBetween(final long value, final long lowerBound, final long upperBound) {
		return this.isAtOrAfter(value, lowerBound) && this.isAtOrBefore(value, upperBound);
	}

	@Override
	public long getAfAvgTime() {
		return afAvgTime;
	}

	@Override
	public long getAfMaxTime() {
		return afMaxTime;
	}

	@Override
	public long getAfMinTime() {
		return afMinTime;
	}

	@Override
	public long getNumberOfAfAttempts() {
		return numberOfAfAttempts;
	}

	@Override
	public long getNumberOfPicturesTaken() {
		return numberOfPicturesTaken;
	}

	@Override
	public long getNumberOfPreviewPictures() {
		return numberOfPreviewPictures;
	}

	@Override
	public long getNumberOfSuccessfulAfAttempts() {
		return numberOfSuccessfulAfAttempts;
	}

	@Override
	public long getNumberOfUnsuccessfulAfAttempts() {
		return numberOfUnsuccessfulAfAttempts;
	}

	@Override
	public long getPreviewAvgFps() {
		return previewAvgFps;
	}

	@Override
	public long getPreviewAvgInterval() {
		return previewAvgInterval;
	}

	@Override
	public long getPreviewMaxFps() {
		return previewMaxFps;
	}

	@Override
	public long getPreviewMaxInterval() {
		return previewMaxInterval;
	}

	@Override
	public long getPreviewMinFps() {
		return previewMinFps;
	}

	@Override
	public long getPreviewMinInterval() {
		return previewMinInterval;
	}

	/**
	 * Checks if the given value is {@code >= lowerBound}.
	 *
	 * @param value      The value to validate.
	 * @param lowerBound The lower bound to check against.
	 * @return Whether the given value is greater than or at the specified lowerBound.
	 */
	protected boolean isAtOrAfter(final long value, final long lowerBound) {
		return value >= lowerBound;
	}

	/**
	 * Checks if the given value is {@code <= upperBound}.
	 *
	 * @param value      The value to validate.
	 * @param upperBound The upper bound to check against.
	 * @return Whether the given value is less than or at the specified upperBound.
	 */
	protected boolean isAtOrBefore(final long value, final long upperBound) {
		return value <= upperBound;
	}
}
