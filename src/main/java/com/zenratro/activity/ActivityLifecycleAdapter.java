/*
 * Gives every listener callback an empty body, so a subclass overrides only the events it needs
 * and is then registered with DasActivity.addActivityLifecycleListener.
 */
package com.zenratro.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract only to force subclassing: it declares no abstract method, so a subclass that overrides
 * nothing still receives all ten events and ignores them.
 */
public abstract class ActivityLifecycleAdapter
        implements ActivityLifecycleListener
{
    @Override
    public void onBeforeCreated(@NonNull DasActivity activity, @Nullable Bundle savedInstanceState)
    {

    }

    @Override
    public void onCreated(@NonNull DasActivity activity, @Nullable Bundle savedInstanceState)
    {

    }

    @Override
    public void onBeforeDestroyed(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onDestroyed(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onPaused(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onRestarted(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onResumed(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onStarted(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onBeforeStopped(@NonNull DasActivity activity)
    {

    }

    @Override
    public void onStopped(@NonNull DasActivity activity)
    {

    }
}
