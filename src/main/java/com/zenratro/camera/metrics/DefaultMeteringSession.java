/*
 * Records millisecond timestamps of camera preview frames, taken pictures and autofocus attempts
 * between start and stop, and turns them into a Metrics snapshot on request. start resets the
 * state and opens the window. The add and focus methods append data only while metering is on.
 * stop closes the window but keeps the data, so getMetrics works both during and after a session.
 * All mutations and the snapshot run under one private lock, and destroy discards everything,
 * makes getMetrics throw and removes the session from its owning collection.
 */
package com.zenratro.camera.metrics;

import com.zenratro.log.Log;

import java.util.Date;
import java.util.LinkedList;

public class DefaultMeteringSession implements MeteringSession {

	private static final String LOG_TAG = DefaultMeteringSession.class.getSimpleName();

	/**
	 * Null until the first start; getMetrics uses that to refuse a session that never began.
	 */
	private Date from;

	private boolean destroyed = false;

	private boolean metering = false;

	private final LinkedList<Long> focusTimes = new LinkedList<>();

	private final LinkedList<Boolean> focusResults = new LinkedList<>();

	private final LinkedList<Long> focusStartTimes = new LinkedList<>();

	private final Object lock = new Object();

	private final MeteringSessionCollection<DefaultMeteringSession> meteringSessionCollection;

	private final LinkedList<Long> pictureTimes = new LinkedList<>();

	private final LinkedList<Long> previewTimes = new LinkedList<>();

	/**
	 * Stays null while metering; getMetrics then uses the current time as the upper bound.
	 */
	private Date until;

	/**
	 * Start time of the pending focus attempt, or null when none is open; it pairs each
	 * startFocusMeasurement with one finishFocusMeasurement.
	 */
	private Long startFocus;

	public DefaultMeteringSession(final MeteringSessionCollection<DefaultMeteringSession> meteringSessionCollection) {
		if (meteringSessionCollection == null) {
			throw new IllegalArgumentException("The meteringSessionCollection argument can't be null.");
		}

		this.meteringSessionCollection = meteringSessionCollection;
	}

	private boolean canCreateMetrics() {
		return !this.destroyed && this.from != null && this.previewTimes.size() > 1;
	}

	@Override
	public void destroy() {
		synchronized (this.lock) {
			this.previewTimes.clear();
			this.pictureTimes.clear();
			this.focusTimes.clear();
			this.focusResults.clear();
			this.focusStartTimes.clear();
			this.metering = false;
			this.destroyed = true;

			if (this.meteringSessionCollection != null) {
				this.meteringSessionCollection.remove(this);
			}
		}
	}

	public void addPictureMeasurement() {
		synchronized (this.lock) {
			if (!this.metering) {
				return;
			}

			this.pictureTimes.add(System.currentTimeMillis());
		}
	}

	public void addPreviewMeasurement() {
		synchronized (this.lock) {
			if (!this.metering) {
				return;
			}

			this.previewTimes.add(System.currentTimeMillis());
		}
	}

	public void finishFocusMeasurement(final boolean success) {
		synchronized (this.lock) {
			if (!this.metering) {
				return;
			}

			// A finish without a matching start is an error, but only while metering; stop also
			// clears the pending start, so a finish after stop returns silently.
			if (this.startFocus == null) {
				throw new FocusMeasurementNotStartedException();
			}

			// The three focus lists grow together, one entry per finished attempt, so
			// DefaultMetrics can read them at matching indexes.
			this.focusTimes.add(System.currentTimeMillis() - this.startFocus);
			this.focusResults.add(success);
			this.focusStartTimes.add(this.startFocus);

			this.startFocus = null;
		}
	}

	@Override
	public void start() {
		Log.i(LOG_TAG, "Starting metering session.");
		synchronized (this.lock) {
			if (this.metering) {
				throw new MeteringSessionAlreadyStartedException();
			}

			this.from = new Date();
			this.until = null;
			this.previewTimes.clear();
			this.pictureTimes.clear();
			this.focusTimes.clear();
			this.focusResults.clear();
			this.focusStartTimes.clear();
			this.metering = true;
		}
	}

	public void startFocusMeasurement() {
		synchronized (this.lock) {
			if (!this.metering) {
				return;
			}

			if (this.startFocus != null) {
				throw new FocusMeasurementAlreadyStartedException();
			}

			this.startFocus = System.currentTimeMillis();
		}
	}

	@Override
	public void stop() {
		Log.i(LOG_TAG, "Stopping metering session.");
		synchronized (this.lock) {
			if (!this.metering) {
				throw new MeteringSessionAlreadyStoppedException();
			}

			this.until = new Date();
			this.metering = false;
			// An attempt still open at stop is dropped rather than recorded.
			this.startFocus = null;
		}
	}

	@Override
	public Metrics getMetrics() {
		synchronized (this.lock) {
			if (this.destroyed) {
				throw new MeteringSessionAlreadyDestroyedException();
			}

			if (this.from == null) {
				throw new MeteringSessionNotStartedException();
			}

			// At least two preview timestamps are needed for any interval or frame rate.
			if (this.previewTimes.size() < 2) {
				throw new InsufficientDataCollectedException();
			}

			if (this.canCreateMetrics()) {
				Date until = this.until;
				if (until == null) {
					until = new Date();
				}

				// Copies decouple the returned Metrics from the live lists, which later
				// measurements or a new start would change.
				final LinkedList<Long> previewTimes = new LinkedList<>(this.previewTimes);
				final LinkedList<Long> pictureTimes = new LinkedList<>(this.pictureTimes);
				final LinkedList<Long> focusTimes = new LinkedList<>(this.focusTimes);
				final LinkedList<Boolean> focusResults = new LinkedList<>(this.focusResults);
				final LinkedList<Long> focusStartTimes = new LinkedList<>(this.focusStartTimes);

				return DefaultMetrics.create(this.from, until, previewTimes, pictureTimes, focusTimes, focusResults, focusStartTimes);
			} else {
				return null;
			}
		}
	}

	@Override
	public boolean isActive() {
		return this.metering;
	}

	@Override
	public boolean isDestroyed() {
		return this.destroyed;
	}
}
