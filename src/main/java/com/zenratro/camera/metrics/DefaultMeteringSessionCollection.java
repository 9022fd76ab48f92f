/*
 * Holds DefaultMeteringSession objects and passes each measurement call on to every one of them.
 * Each session keeps or ignores the call depending on whether it is active. Sessions are created
 * here, and a session removes itself from the list when it is destroyed. One lock guards the list
 * for every operation.
 */
package com.zenratro.camera.metrics;

import java.util.LinkedList;

public class DefaultMeteringSessionCollection implements MeteringSessionCollection<DefaultMeteringSession> {

	private final Object lock = new Object();

	private final LinkedList<DefaultMeteringSession> meteringSessions = new LinkedList<>();

	public DefaultMeteringSessionCollection() {
	}

	@Override
	public boolean isEmpty() {
		synchronized (this.lock) {
			return this.meteringSessions.isEmpty();
		}
	}

	@Override
	public void remove(DefaultMeteringSession meteringSession) {
		synchronized (this.lock) {
			this.meteringSessions.remove(meteringSession);
		}
	}

	@Override
	public DefaultMeteringSession create() {
		synchronized (this.lock) {
			final DefaultMeteringSession meteringSession = new DefaultMeteringSession(this);

			// push inserts at the head of the list, so broadcasts reach the newest session first.
			this.meteringSessions.push(meteringSession);

			return meteringSession;
		}
	}

	@Override
	public void destroy() {
		synchronized (this.lock) {
			// Iterates over a copy because each session's destroy calls remove on this collection,
			// which would otherwise change the list during iteration. The lock is reentrant, so
			// that nested call does not block.
			for (DefaultMeteringSession meteringSession : new LinkedList<>(this.meteringSessions)) {
				meteringSession.destroy();
			}

			this.meteringSessions.clear();
		}
	}

	public void addPictureMeasurement() {
		synchronized (this.lock) {
			for (DefaultMeteringSession meteringSession : this.meteringSessions) {
				meteringSession.addPictureMeasurement();
			}
		}
	}

	public void addPreviewMeasurement() {
		synchronized (this.lock) {
			for (DefaultMeteringSession meteringSession : this.meteringSessions) {
				meteringSession.addPreviewMeasurement();
			}
		}
	}

	public void finishFocusMeasurement(final boolean success) {
		synchronized (this.lock) {
			for (DefaultMeteringSession meteringSession : this.meteringSessions) {
				meteringSession.finishFocusMeasurement(success);
			}
		}
	}

	public void startFocusMeasurement() {
		synchronized (this.lock) {
			for (DefaultMeteringSession meteringSession : this.meteringSessions) {
				meteringSession.startFocusMeasurement();
			}
		}
	}
}
