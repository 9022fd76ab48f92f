/*
 * Click listener for the tutorial's continue button. It broadcasts the tutorial-finished intent
 * with the extra set to true, along with a runnable that finishes the hosting activity. The close
 * button sends the same intent with false.
 */
package com.talbetro.vddocumentcapture;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenratro.fragment.DasFragment;

public final class TutorialContinueListener implements View.OnClickListener {

    public final DocumentTutorialFragment tutorialFragment;

    public TutorialContinueListener(DocumentTutorialFragment tutorialFragment) {
        this.tutorialFragment = tutorialFragment;
    }

    @Override
    public void onClick(View view) {
        DasFragment fragment = tutorialFragment;
        // Read at click time; if the fragment is detached, this is null and the finishing runnable
        // does nothing.
        FragmentActivity activity = fragment.getActivity();
        Intent broadcastIntent = new Intent("com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished");
        broadcastIntent.putExtra("com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished", true);
        fragment.broadcastIntent(broadcastIntent, new FinishFragmentActivityRunnable(activity));
    }
}
