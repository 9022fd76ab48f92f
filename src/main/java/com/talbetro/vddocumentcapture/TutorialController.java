package com.talbetro.vddocumentcapture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Receiver of the tutorial screen: the SDK's stop broadcast closes the tutorial.
 */
public final class TutorialController extends BroadcastReceiver {
    @NonNull
    public final TutorialActivity activity;

    public TutorialController(@NonNull final TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.activity.finish();
    }
}
