/*
 * Closes the help activity when its back button is clicked, as wired in HelpActivity.setupViews.
 */
package com.talbetro.vddocumentcapture;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {

    public final HelpActivity activity;

    public FinishClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
