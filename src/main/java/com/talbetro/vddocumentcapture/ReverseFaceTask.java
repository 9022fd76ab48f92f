package com.talbetro.vddocumentcapture;

import android.text.Spanned;
import android.view.View;

import com.talbetro.vddocumentcapture.document.DocumentFace;

public final class ReverseFaceTask implements Runnable {
    public final DocumentCaptureFragment activity;

    public ReverseFaceTask(DocumentCaptureFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        this.activity.runOnUiThread(new HideObverseSearchTask(this.activity));

        CapturePanel overlay = this.activity.overlay;
        Spanned reverseSearchText = this.activity.reverseSearchText;
        overlay.messageView.setVisibility(View.INVISIBLE);
        if (reverseSearchText != null) {
            overlay.messageView.setText(reverseSearchText);
            overlay.messageView.setVisibility(View.VISIBLE);
        } else {
            overlay.messageView.setText("");
        }

        DocumentFace face = DocumentFace.REVERSE;
        if (this.activity.detectedDocument.getStatus() == 1 && face != null) {
            String documentId = (String) this.activity.detectedDocument.getValue();
            this.activity.overlay.removeReverse(
                    documentId,
                    face,
                    this.activity.referenceRegion,
                    this.activity.getResourcesDatabase());
        }

        this.activity.scheduleNextCapture();
    }
}
