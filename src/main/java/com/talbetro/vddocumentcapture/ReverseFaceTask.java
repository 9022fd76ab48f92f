/*
 * Prepares the panel for the reverse side. It hides the tick view and shows the reverse-not-found
 * text or clears the message. When exactly one document is queued, it sets that document's
 * detected text for the reverse face, and then it tries to start capture.
 */
package com.talbetro.vddocumentcapture;

import android.text.Spanned;
import android.view.View;

import com.talbetro.vddocumentcapture.document.DocumentFace;

public final class ReverseFaceTask implements Runnable {
    public final DocumentCaptureFragment fragment;

    public ReverseFaceTask(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        this.fragment.runOnUiThread(new HideTickViewRunnable(this.fragment));

        CapturePanel overlay = this.fragment.capturePanel;
        Spanned reverseSearchText = this.fragment.mReverseNotFoundText;
        // The view is hidden first, so a null text leaves it hidden with an empty message.
        overlay.messageView.setVisibility(View.INVISIBLE);
        if (reverseSearchText != null) {
            overlay.messageView.setText(reverseSearchText);
            overlay.messageView.setVisibility(View.VISIBLE);
        } else {
            overlay.messageView.setText("");
        }

        DocumentFace face = DocumentFace.REVERSE;
        // With zero or several queued documents, the detected text is left as it is.
        if (this.fragment.mQueueDocumentList.size() == 1 && face != null) {
            String documentId = this.fragment.mQueueDocumentList.first();
            this.fragment.capturePanel.setDetectedText(
                    documentId,
                    face,
                    this.fragment.mReferenceImageRegion,
                    this.fragment.getResourcesDatabase());
        }

        this.fragment.tryStartCapture();
    }
}
