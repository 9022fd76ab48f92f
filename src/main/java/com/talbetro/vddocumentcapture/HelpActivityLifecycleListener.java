/*
 * Calls HelpActivity.setupViews when the activity reports creation, so the views are built once
 * per created instance.
 */
package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import com.zenratro.activity.ActivityLifecycleAdapter;
import com.zenratro.activity.DasActivity;

public final class HelpActivityLifecycleListener extends ActivityLifecycleAdapter {

    public final HelpActivity activity;

    public HelpActivityLifecycleListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreated(DasActivity dasActivity, Bundle savedInstanceState) {
        activity.setupViews();
    }
}
