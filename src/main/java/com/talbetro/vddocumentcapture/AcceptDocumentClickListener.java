/*
 * Reports acceptance of the checked document: a click broadcasts the document-validated action
 * with its same-named extra set to true, and hands the fragment a HideViewsTask along with it.
 */
package com.talbetro.vddocumentcapture;

import android.content.Intent;
import android.view.View;

public final class AcceptDocumentClickListener implements View.OnClickListener {

    public final CheckDocumentFragment fragment;

    public AcceptDocumentClickListener(CheckDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("com.zenratro.documentCapture.checkDocument.documentValidated");
        intent.putExtra("com.zenratro.documentCapture.checkDocument.documentValidated", true);
        fragment.broadcastIntent(intent, new HideViewsTask(fragment));
    }
}
