/*
 * Refreshes the capture panel's message view for the current document. It picks the passport,
 * alternate or default text, parses it as HTML and applies the panel's colours, but leaves the
 * view invisible.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;

import androidx.core.text.HtmlCompat;

import com.zenratro.lib.entities.resources.Document;

public final class DocumentTextUpdater implements Runnable {
    public final CapturePanel panel;
    public final String currentDocumentId;
    public final boolean foundObverse;

    public DocumentTextUpdater(CapturePanel panel, String documentType, boolean foundObverse) {
        this.panel = panel;
        this.currentDocumentId = documentType;
        this.foundObverse = foundObverse;
    }

    @Override
    public final void run() {
        CharSequence text;
        // Passport documents come first; for other documents, a found obverse selects the
        // alternate text.
        if (Document.isPassport(this.currentDocumentId)) {
            text = this.panel.passportText;
        } else if (this.foundObverse) {
            text = this.panel.alternateText;
        } else {
            text = this.panel.defaultText;
        }

        this.panel.messageView.setBackgroundColor(this.panel.backgroundColor);
        // toString drops any spans, so only markup written in the text itself survives the HTML
        // parse.
        this.panel.messageView.setText(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        this.panel.messageView.setTextColor(this.panel.textColor);
        this.panel.messageView.setVisibility(View.INVISIBLE);
    }
}
