/*
 * Relays the lifecycle events of the capture activity to static routines of
 * DocumentCaptureActivity. Creation sets up the view, pausing pauses capture and resuming resumes
 * it.
 */
package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenratro.activity.ActivityLifecycleAdapter;
import com.zenratro.activity.DasActivity;

public final class DocumentActivityLifecycleAdapter extends ActivityLifecycleAdapter {

    @NonNull
    public final DocumentCaptureActivity owner;

    public DocumentActivityLifecycleAdapter(@NonNull DocumentCaptureActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCreated(DasActivity dasActivity, Bundle savedInstanceState) {
        // The dasActivity argument is ignored; each callback acts on the owner given at
        // construction.
        DocumentCaptureActivity.setupView(owner);
    }

    @Override
    public void onPaused(DasActivity dasActivity) {
        DocumentCaptureActivity.pauseCapture(owner);
    }

    @Override
    public void onResumed(DasActivity dasActivity) {
        DocumentCaptureActivity.resumeCapture(owner);
    }
}
