package com.talbetro.vddocumentcapture;

import android.content.Intent;

import androidx.annotation.Nullable;

public abstract class TutorialActivity extends BaseDocumentActivity {

    public static final int DEFAULT_FLAG = 0;

    @Nullable
    public TutorialController tutorialController;

    public TutorialActivity() {
        super();
        this.addActivityLifecycleListener(new TutorialLifecycleAdapter(this));
    }

    public final void unregisterStopReceiver() {
        this.unregisterBroadcastReceiver(this.tutorialController);
    }

    public final void registerStopReceiver() {
        this.registerBroadcastReceiver(this.tutorialController, "com.zenratro.documentCapture.stopSdk");
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        final Intent intent = new Intent("com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished");
        intent.putExtra("com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished", false);
        this.broadcastIntent(intent, new FinishActivityRunnable(this));
    }

}
