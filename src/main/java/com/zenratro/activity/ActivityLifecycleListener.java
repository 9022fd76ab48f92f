/*
 * Declares the ten callbacks DasActivity sends to its registered listeners. Each callback receives
 * the activity, and the two create callbacks also receive the saved state Bundle, which is null on
 * a fresh launch.
 */
package com.zenratro.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityLifecycleListener
{
    void onBeforeCreated(@NonNull DasActivity activity, @Nullable Bundle savedInstanceState);
    void onCreated(@NonNull DasActivity activity, @Nullable Bundle savedInstanceState);
    void onBeforeDestroyed(@NonNull DasActivity activity);
    void onDestroyed(@NonNull DasActivity activity);
    void onPaused(@NonNull DasActivity activity);
    void onRestarted(@NonNull DasActivity activity);
    void onResumed(@NonNull DasActivity activity);
    void onStarted(@NonNull DasActivity activity);
    /**
     * Runs before the platform stop, while the activity is still started.
     */
    void onBeforeStopped(@NonNull DasActivity activity);
    void onStopped(@NonNull DasActivity activity);
}
