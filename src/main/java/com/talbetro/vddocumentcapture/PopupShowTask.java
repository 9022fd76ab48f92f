/*
 * Lays out the shutter button, makes it clickable and shows the shutter message popup beside it.
 * It then schedules DismissDialogRunnable after the timeout, which is given in seconds; for
 * example, 5 becomes 5000 ms.
 */
package com.talbetro.vddocumentcapture;

import android.os.Handler;
import android.view.Gravity;

public final class PopupShowTask implements Runnable {
    public final DocumentCaptureFragment fragment;

    public PopupShowTask(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DocumentCaptureFragment fragment = this.fragment;

        fragment.layoutShutterButton(fragment.mHelpImageMargin);
        int shutterHeight = this.fragment.shutterButton.getLayoutParams().width;
        this.fragment.shutterButton.setClickable(true);
        this.fragment.shutterMessagePopup.showAtLocation(
                fragment.rootView,
                Gravity.END,
                ((fragment.mDisplaySize.x - this.fragment.mReferenceImageRegion.width() + shutterHeight) / 2) + this.fragment.mHelpImageMargin,
                -(shutterHeight + this.fragment.mHelpImageMargin));
        this.fragment.popupShown = true;
        new Handler().postDelayed(new DismissDialogRunnable(this), this.fragment.mShutterMessageTimeout * 1000L);
    }
}
