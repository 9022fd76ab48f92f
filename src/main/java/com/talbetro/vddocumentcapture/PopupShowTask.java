package com.talbetro.vddocumentcapture;

import android.os.Handler;
import android.view.Gravity;

public final class PopupShowTask implements Runnable {
    public final DocumentCaptureFragment activity;

    public PopupShowTask(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DocumentCaptureFragment activity = this.activity;

        activity.layoutShutterButton(activity.mHelpImageMargin);
        int shutterHeight = this.activity.shutterButton.getLayoutParams().width;
        this.activity.shutterButton.setClickable(true);
        this.activity.loadingDialog.showAtLocation(
                activity.rootView,
                Gravity.END,
                ((activity.mDisplaySize.x - this.activity.mReferenceImageRegion.width() + shutterHeight) / 2) + this.activity.mHelpImageMargin,
                -(shutterHeight + this.activity.mHelpImageMargin));
        this.activity.popupShown = true;
        new Handler().postDelayed(new DismissDialogRunnable(this), this.activity.mShutterMessageTimeout * 1000L);
    }
}
