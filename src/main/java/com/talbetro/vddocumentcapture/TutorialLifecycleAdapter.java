package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenratro.activity.ActivityLifecycleAdapter;
import com.zenratro.activity.DasActivity;

public final class TutorialLifecycleAdapter extends ActivityLifecycleAdapter {

    public final TutorialActivity activity;

    public TutorialLifecycleAdapter(@NonNull final TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPaused(@NonNull final DasActivity activity) {
        this.activity.unregisterStopReceiver();
    }

    @Override
    public final void onResumed(@NonNull final DasActivity activity) {
        this.activity.registerStopReceiver();
    }

    @Override
    public final void onCreated(@NonNull final DasActivity activity, final Bundle savedInstanceState) {
        this.activity.setContentView(R.layout.activity_document_capture_tutorial);

        this.activity.tutorialController = new TutorialController(this.activity);

        final DocumentTutorialFragment tutorialFragment = new DocumentTutorialFragment();
        this.activity.startFragment(R.id.vd_document_document_tutorial_container, tutorialFragment);
    }

    @Override
    public final void onDestroyed(@NonNull final DasActivity activity) {
        this.activity.tutorialController = null;
    }

}
