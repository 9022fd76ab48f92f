package com.talbetro.vddocumentcapture;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.talbetro.vddocumentcapture.other.VDEnums;
import com.zenratro.fragment.DasCaptureFragment;
import com.zenratro.logger.Logger;
import com.zenratro.logger.VDLogger;

//Broadcasts how long the capture has gone without a photo being taken.
public final class TimeWithoutCaptureRunnable implements Runnable {

    public final CapturePanel host;

    @NonNull
    public final VDEnums.VDCaptureType captureType;

    public TimeWithoutCaptureRunnable(@NonNull final CapturePanel host, @NonNull final VDEnums.VDCaptureType type) {
        this.host = host;
        this.captureType = type;
    }

    @Override
    public final void run() {
        VDLogger.log(Logger.Tag.TIME_WITHOUT_PHOTO_TAKEN, "VDTimeWithoutPhotoTaken called");
        final DasCaptureFragment captureFragment = this.host.captureFragment;
        final Intent intent = new Intent("com.zenratro.documentCapture.documentFragment.timeWithoutCapture");
        intent.putExtra("com.zenratro.documentCapture.documentFragment.timeWithoutCapture.seconds", this.host.secondsWithoutCapture);
        intent.putExtra("com.zenratro.documentCapture.documentFragment.timeWithoutCapture.type", this.captureType);
        captureFragment.broadcastIntent(intent);
    }

}
