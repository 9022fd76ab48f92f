/*
 * Starts the timed capture phase. It marks a picture as in progress and arms the shutter-button
 * timeout for the current side. It then resets the advanced timer and requests a frame for the
 * fragment.
 */
package com.talbetro.vddocumentcapture;

import androidx.annotation.NonNull;

public final class DelayedStartRunnable implements Runnable {

    @NonNull
    public final DocumentCaptureFragment owner;

    public DelayedStartRunnable(@NonNull DocumentCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // While this flag is set, PreviewCameraListener requests a new frame after each preview,
        // which keeps the pull loop running.
        owner.analyzer.pictureInProgress.set(true);
        // The side's timeout is in seconds and is converted to milliseconds; for example, 5
        // seconds becomes a delay of 5000.
        owner.mDelaysHandler.postDelayed(owner.mShutterButtonTimeout, (owner.getGenericDocumentState().obverse
                ? owner.mObverseSecondsWithoutShutterButtonObverse : owner.mReverseSecondsWithoutShutterButtonReverse) * 1000L);
        owner.resetAdvancedTimerDelay();
        DocumentCaptureFragment.requestFrameFor(owner);
    }

}
