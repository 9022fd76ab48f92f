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
        owner.detectionManager.pictureInProgress.set(true);
        owner.delayHandler.postDelayed(owner.resumeRunnable, owner.resumeDelay);
        owner.resetAdvancedTimer();
        DocumentCaptureFragment.requestFrameFor(owner);
    }

}
