/*
 * Hooks the check-document fragment's lifecycle: creation loads its configuration, and each resume
 * updates the content margins.
 */
package com.talbetro.vddocumentcapture;

import android.os.Bundle;
import android.os.Handler;

import com.zenratro.fragment.DasFragment;
import com.zenratro.fragment.FragmentLifecycleAdapter;

public final class FragmentLifecycleListener extends FragmentLifecycleAdapter {

    public final CheckDocumentFragment fragment;

    public FragmentLifecycleListener(CheckDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreated(DasFragment dasFragment, Bundle savedInstanceState) {
        fragment.loadConfiguration();
    }

    @Override
    public final void onResumed(DasFragment dasFragment) {
        // When blurry or hasBrights is set, the information button is clicked 300 ms later, and
        // any exception from that click is ignored.
        if(fragment.blurry || fragment.hasBrights) {
            new Handler().postDelayed(new PerformClickRunnable(fragment), 300);
        }

        fragment.updateContentMargins();
    }
}
