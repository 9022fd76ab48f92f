/*
 * Computes preview frame-rate, picture-count and autofocus statistics from timestamp lists, and
 * derives narrower Metrics by filtering those lists by time. create constructs an instance and
 * immediately runs calculate, which fills the inherited counters from the picture list, the
 * preview timestamps and the autofocus durations and results; the getters only return those stored
 * values. from, until and between copy the entries inside the requested bounds into new lists and
 * pass them back through create. Each derived object is therefore recalculated from scratch rather
 * than sliced from existing totals.
 */
package com.zenratro.camera.metrics;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of a {@link Metrics} object.
 */
class DefaultMetrics extends AbstractMetrics {

	/**
	 * The time length used to calculate preview FPS.
	 */
	private static final long PERIOD_LENGTH = 1000;

	/**
	 * Default constructor with timings for the generated {@link DefaultMetrics}. The provided {@link List} objects contain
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
	public DefaultMetrics(final Date from, final Date until, final List<Long> previewTimes, final List<Long> pictureTimes, final List<Long> autoFocusTimes, final List<Boolean> autoFocusResults, final List<Long> autoFocusStartTimes) {
		super(from, until, previewTimes, pictureTimes, autoFocusTimes, autoFocusResults, autoFocusStartTimes);
	}

	/**
	 * Expects autoFocusTimes and autoFocusResults to have the same length, since both are read at
	 * index i. For durations 100 and 300 with results true and false, this gives 2 attempts, min
	 * 100, max 300, average 200 by integer division, one success and one failure. With no attempts
	 * the min and max keep their sentinel start values and the average stays 0.
	 */
	private void calculateAutoFocusMetrics() {
		this.numberOfAfAttempts = this.autoFocusTimes.size();

		if (this.numberOfAfAttempts > 0) {
			long sumAutoFocusTimes = 0;

			for (int i = 0; i < this.numberOfAfAttempts; ++i) {
				final boolean success = this.autoFocusResults.get(i);
				final long afTime = this.autoFocusTimes.get(i);

				sumAutoFocusTimes += afTime;

				if (afTime < this.afMinTime) {
					this.afMinTime = afTime;
				}

				if (afTime > this.afMaxTime) {
					this.afMaxTime = afTime;
				}

				if (success) {
					++this.numberOfSuccessfulAfAttempts;
				} else {
					++this.numberOfUnsuccessfulAfAttempts;
				}
			}

			this.afAvgTime = sumAutoFocusTimes / this.numberOfAfAttempts;
		}
	}

	/**
	 * Example with timestamps 0, 400, 800, 1200, 1500: the average interval is round(1500 / 5) =
	 * 300 and the average FPS is round(1000 / 300) = 3. The loop tracks the min and max gaps
	 * between neighbours (300 and 400). It closes a period when a timestamp reaches periodStart +
	 * 1000: at 1200 the period held 3 frames, giving FPS 3. The final period, from 1200 to 1500
	 * with one frame, is extrapolated to round(1000 / 300) = 3.
	 */
	private void calculatePreviewMetrics() {
		this.numberOfPreviewPictures = this.previewTimes.size();

		if (this.numberOfPreviewPictures > 0) {
			final int last = this.numberOfPreviewPictures - 1;
			long amount = 1;
			long periodStart = this.previewTimes.get(0);
			long timeSpend = this.previewTimes.get(last) - periodStart;
			int i = 1;

			// The average divides the whole span by the number of timestamps, not by the number of
			// gaps.
			this.previewAvgInterval = Math.round((float) timeSpend / (float) this.numberOfPreviewPictures);
			// With the millisecond timestamps the session records, PERIOD_LENGTH is one second, so
			// this value and the per-period counts read as frames per second.
			this.previewAvgFps = Math.round(PERIOD_LENGTH / (float) this.previewAvgInterval);

			// A single timestamp skips the loop, leaving the interval and FPS min and max at their
			// sentinel values.
			while (i < this.numberOfPreviewPictures) {
				final boolean lastPicture = i == last;
				final long currentTime = this.previewTimes.get(i);
				final long lastTime = this.previewTimes.get(i - 1);
				final long delay = currentTime - lastTime;

				if (delay < this.previewMinInterval) {
					this.previewMinInterval = delay;
				}

				if (delay > this.previewMaxInterval) {
					this.previewMaxInterval = delay;
				}

				if (currentTime >= periodStart + PERIOD_LENGTH || lastPicture) {
					long fps;

					if (lastPicture) {
						// The last period may be shorter than PERIOD_LENGTH, so its FPS is extrapolated.
						fps = Math.round(PERIOD_LENGTH / ((float) (currentTime - periodStart) / (float) amount));
					} else {
						fps = amount;
					}

					if (fps < this.previewMinFps) {
						this.previewMinFps = fps;
					}

					if (fps > this.previewMaxFps) {
						this.previewMaxFps = fps;
					}

					periodStart = currentTime;
					// The closing timestamp becomes the next period's start and, after the
					// increment below, its first counted frame.
					amount = 0;
				}

				++amount;
				++i;
			}
		}
	}

	public static Metrics create(final Date from, final Date until, final List<Long> previewTimes, final List<Long> pictureTimes, final List<Long> autoFocusTimes, final List<Boolean> autoFocusResults, final List<Long> autoFocusStartTimes) {
		final DefaultMetrics defaultMetrics = new DefaultMetrics(from, until, previewTimes, pictureTimes, autoFocusTimes, autoFocusResults, autoFocusStartTimes);

		defaultMetrics.calculate();

		return defaultMetrics;
	}

	private void calculate() {
		// Each step writes separate fields, so the order of the three calls does not change the
		// results.
		this.numberOfPicturesTaken = this.pictureTimes.size();
		this.calculatePreviewMetrics();
		this.calculateAutoFocusMetrics();
	}

	@Override
	public Date getFrom() {
		return this.from;
	}

	@Override
	public Date getUntil() {
		return this.until;
	}

	@Override
	public Metrics from(final Date date) {
		final long timestamp = date.getTime();
		final List<Long> previewTimes = new LinkedList<>();
		final List<Long> pictureTimes = new LinkedList<>();
		final List<Long> autoFocusTimes = new LinkedList<>();
		final List<Boolean> autoFocusResults = new LinkedList<>();
		final List<Long> autoFocusStartTimes = new LinkedList<>();

		for (long previewTime : this.previewTimes) {
			if (this.isAtOrAfter(previewTime, timestamp)) {
				previewTimes.add(previewTime);
			}
		}

		for (long pictureTime : this.pictureTimes) {
			if (this.isAtOrAfter(pictureTime, timestamp)) {
				pictureTimes.add(pictureTime);
			}
		}

		// Autofocus entries are kept or dropped as a unit by their start time, so an attempt that
		// started before the bound is excluded even if it finished after it.
		int i = 0;
		for (long autoFocusTime : this.autoFocusTimes) {
			if (this.isAtOrAfter(this.autoFocusStartTimes.get(i), timestamp)) {
				autoFocusTimes.add(autoFocusTime);
				autoFocusResults.add(this.autoFocusResults.get(i));
				autoFocusStartTimes.add(this.autoFocusStartTimes.get(i));
			}

			++i;
		}

		// The new Metrics starts at the given date and keeps this object's upper bound.
		return create(date, this.until, previewTimes, pictureTimes, autoFocusTimes, autoFocusResults, autoFocusStartTimes);
	}

	@Override
	public Metrics between(final Date from, final Date until) {
		final long lowerBound = from.getTime();
		final long upperBound = until.getTime();
		final List<Long> previewTimes = new LinkedList<>();
		final List<Long> pictureTimes = new LinkedList<>();
		final List<Long> autoFocusTimes = new LinkedList<>();
		final List<Boolean> autoFocusResults = new LinkedList<>();
		final List<Long> autoFocusStartTimes = new LinkedList<>();

		for (long previewTime : this.previewTimes) {
			// Both bounds are inclusive.
			if (this.isBetween(previewTime, lowerBound, upperBound)) {
				previewTimes.add(previewTime);
			}
		}

		for (long pictureTime : this.pictureTimes) {
			if (this.isBetween(pictureTime, lowerBound, upperBound)) {
				pictureTimes.add(pictureTime);
			}
		}

		int i = 0;
		for (long autoFocusTime : this.autoFocusTimes) {
			if (this.isBetween(this.autoFocusStartTimes.get(i), lowerBound, upperBound)) {
				autoFocusTimes.add(autoFocusTime);
				autoFocusResults.add(this.autoFocusResults.get(i));
				autoFocusStartTimes.add(this.autoFocusStartTimes.get(i));
			}

			++i;
		}

		return create(from, until, previewTimes, pictureTimes, autoFocusTimes, autoFocusResults, autoFocusStartTimes);
	}

	@Override
	public Metrics until(final Date date) {
		final long timestamp = date.getTime();
		final List<Long> previewTimes = new LinkedList<>();
		final List<Long> pictureTimes = new LinkedList<>();
		final List<Long> autoFocusTimes = new LinkedList<>();
		final List<Boolean> autoFocusResults = new LinkedList<>();
		final List<Long> autoFocusStartTimes = new LinkedList<>();

		for (long previewTime : this.previewTimes) {
			if (this.isAtOrBefore(previewTime, timestamp)) {
				previewTimes.add(previewTime);
			}
		}

		for (long pictureTime : this.pictureTimes) {
			if (this.isAtOrBefore(pictureTime, timestamp)) {
				pictureTimes.add(pictureTime);
			}
		}

		int i = 0;
		for (long autoFocusTime : this.autoFocusTimes) {
			if (this.isAtOrBefore(this.autoFocusStartTimes.get(i), timestamp)) {
				autoFocusTimes.add(autoFocusTime);
				autoFocusResults.add(this.autoFocusResults.get(i));
				autoFocusStartTimes.add(this.autoFocusStartTimes.get(i));
			}

			++i;
		}

		// Keeps this object's lower bound and ends at the given date; autofocus entries are again
		// filtered by start time.
		return create(this.from, date, previewTimes, pictureTimes, autoFocusTimes, autoFocusResults, autoFocusStartTimes);
	}
}
