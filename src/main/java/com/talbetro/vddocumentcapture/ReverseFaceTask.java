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

        this.activity.runOnUiThread(new HideTickViewRunnable(this.activity));

        CapturePanel overlay = this.activity.capturePanel;
        Spanned reverseSearchText = this.activity.mReverseNotFoundText;
        overlay.messageView.setVisibility(View.INVISIBLE);
        if (reverseSearchText != null) {
            overlay.messageView.setText(reverseSearchText);
            overlay.messageView.setVisibility(View.VISIBLE);
        } else {
            overlay.messageView.setText("");
        }

        DocumentFace face = DocumentFace.REVERSE;
        if (this.activity.mQueueDocumentList.size() == 1 && face != null) {
            String documentId = (String) this.activity.mQueueDocumentList.first();
            this.activity.capturePanel.setDetectedText(
                    documentId,
                    face,
                    this.activity.mReferenceImageRegion,
                    this.activity.getResourcesDatabase());
        }

        this.activity.tryStartCapture();
    }
}
