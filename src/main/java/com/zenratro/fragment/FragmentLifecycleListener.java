package com.zenratro.fragment;

import android.content.Context;
import android.os.Bundle;

/**
 * Lifecycle fragment listener. When implementing this interface the listener will receive lifecycle events.
 *
 * The DasFragment calls the listener methods directly from its own lifecycle methods, in the same
 * thread, and continues only after the listener returns.
 */
public interface FragmentLifecycleListener extends FragmentListener {

    /**
     * Fired after super.onActivityCreated, which is deprecated in the Fragment API.
     */
    void onActivityCreated(DasFragment fragment);

    void onAfterPaused(DasFragment fragment);

    void onAfterResumed(DasFragment fragment);

    /**
     * Fired from onAttach, before onCreate, so the ViewModel and configuration are not yet
     * available.
     */
    void onAttached(DasFragment fragment, Context context);

    /**
     * Fired once the ViewModel and configuration are initialized, so the configuration is already
     * loaded from the intent here.
     */
    void onBeforeCreated(DasFragment fragment, Bundle savedInstanceState);

    /**
     * Called by {@link DasFragment#onDestroy()}, before the fragment itself is destroyed.
     * @param fragment The fragment firing the event.
     */
    void onBeforeDestroyed(DasFragment fragment);

    /**
     * Called by {@link DasFragment#onPause()}, before onPaused.
     * @param fragment The fragment firing the event.
     */
    void onBeforePaused(DasFragment fragment);

    /**
     * Called by {@link DasFragment#onResume()}, before onResumed.
     * @param fragment The fragment firing the event.
     */
    void onBeforeResumed(DasFragment fragment);

    /**
     * Called by {@link DasFragment#onStop()}, before the fragment itself is stopped.
     * @param fragment The fragment firing the event.
     */
    void onBeforeStopped(DasFragment fragment);

    /**
     * Called by {@link DasFragment#onCreate(Bundle)}, after onBeforeCreated.
     * @param fragment The fragment firing the event.
     * @param savedInstanceState SavedInstanceState Bundle.
     */
    void onCreated(DasFragment fragment, Bundle savedInstanceState);

    /**
     * Called by {@link DasFragment#onDestroy()}.
     * @param fragment The fragment firing the event.
     */
    void onDestroyed(DasFragment fragment);

    /**
     * Fired after super.onDetach. Lifecycle listeners are cleared in onDestroy, so this reaches
     * only listeners added after that.
     */
    void onDetached(DasFragment fragment);

    void onPaused(DasFragment fragment);

    void onResumed(DasFragment fragment);

    void onStarted(DasFragment fragment);

    void onStopped(DasFragment fragment);
}
