/*
 * Reports rejection of the checked document: a click broadcasts the document-validated action with
 * its same-named extra set to false, the value that tells it apart from acceptance, and passes a
 * HideViewsTask for the fragment.
 */
package com.talbetro.vddocumentcapture;

import android.content.Intent;
import android.view.View;

public final class RejectDocumentClickListener implements View.OnClickListener {

    public final CheckDocumentFragment fragment;

    public RejectDocumentClickListener(CheckDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("com.zenratro.documentCapture.checkDocument.documentValidated");
        intent.putExtra("com.zenratro.documentCapture.checkDocument.documentValidated", false);
        fragment.broadcastIntent(intent, new HideViewsTask(fragment));
    }
}
