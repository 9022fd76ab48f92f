/*
 * Finishes the given activity when run, and does nothing if it was built with null, as getActivity
 * returns for a detached fragment.
 */
package com.talbetro.vddocumentcapture;

import androidx.fragment.app.FragmentActivity;

public final class FinishFragmentActivityRunnable implements Runnable
{
    public final FragmentActivity activity;
    public FinishFragmentActivityRunnable(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity != null)
            activity.finish();
    }
}
