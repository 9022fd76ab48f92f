package com.talbetro.vddocumentcapture;

import androidx.fragment.app.FragmentActivity;

public final class FinishActivityRunnable2 implements Runnable
{
    public final FragmentActivity activity;
    public FinishActivityRunnable2(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity != null)
            activity.finish();
    }
}
