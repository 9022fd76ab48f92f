package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenratro.activity.ActivityLifecycleAdapter;
import com.zenratro.activity.DasActivity;

//Helper class that triggers display orientation updating
//before creation and on resume of the given activity
public final class OrientationLifecycleAdapter extends ActivityLifecycleAdapter {

    public final BaseDocumentActivity activity;

    public OrientationLifecycleAdapter(@NonNull final BaseDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBeforeCreated(@NonNull final DasActivity activity, final Bundle savedInstanceState) {
        this.activity.applyOrientation();
    }

    @Override
    public final void onResumed(@NonNull final DasActivity activity) {
        this.activity.applyOrientation();
    }

}
