package com.zenratro.fragment;

import android.content.Context;
import android.os.Bundle;

/**
 * Lifecycle fragment adapter with empty implementations of every {@link FragmentLifecycleListener}
 * method, so a subclass only overrides the events it needs.
 */
public abstract class FragmentLifecycleAdapter implements FragmentLifecycleListener {

    /**
     * Called by {@link DasFragment#onActivityCreated(Bundle)}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onActivityCreated(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onPause()}, after onPaused.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onAfterPaused(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onResume()}, after onResumed.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onAfterResumed(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onAttach(Context)}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onAttached(DasFragment fragment, Context context) {}

    /**
     * Called by {@link DasFragment#onCreate(Bundle)}, before onCreated.
     * @param fragment The fragment firing the event.
     * @param savedInstanceState SavedInstanceState Bundle.
     */
    @Override
    public void onBeforeCreated(DasFragment fragment, Bundle savedInstanceState) {}

    /**
     * Called by {@link DasFragment#onDestroy()}, before the fragment itself is destroyed.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onBeforeDestroyed(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onPause()}, before onPaused.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onBeforePaused(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onResume()}, before onResumed.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onBeforeResumed(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onStop()}, before the fragment itself is stopped.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onBeforeStopped(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onCreate(Bundle)}, after onBeforeCreated.
     * @param fragment The fragment firing the event.
     * @param savedInstanceState SavedInstanceState Bundle.
     */
    @Override
    public void onCreated(DasFragment fragment, Bundle savedInstanceState) {}

    /**
     * Called by {@link DasFragment#onDestroy()}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onDestroyed(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onDetach()}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onDetached(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onPause()}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onPaused(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onResume()}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onResumed(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onStart()}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onStarted(DasFragment fragment) {}

    /**
     * Called by {@link DasFragment#onStop()}.
     * @param fragment The fragment firing the event.
     */
    @Override
    public void onStopped(DasFragment fragment) {}
}
