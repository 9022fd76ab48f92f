/*
 * Base fragment that turns each Android lifecycle callback into events for registered listeners;
 * its lifecycle overrides are final, so subclasses react to the lifecycle only through listeners.
 * In onCreate it obtains the ViewModel from an activity-scoped provider, then has the ViewModel's
 * configuration load from the activity's intent and stores it back. Configuration and display-size
 * helpers depend on that step having run. Listeners live in two linked lists, and each fire helper
 * works on a snapshot of its list, calling listeners in registration order. Dialogs and popup
 * windows in the two registries are discarded at the start of every pause.
 */
package com.zenratro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zenratro.config.Configuration;
import com.zenratro.dialog.ConcreteDialogRegistry;
import com.zenratro.dialog.ConcretePopupWindowRegistry;
import com.zenratro.dialog.DialogRegistry;
import com.zenratro.dialog.PopupWindowRegistry;
import com.zenratro.display.DisplayOrientation;
import com.zenratro.display.DisplayUtils;
import com.zenratro.lifecycle.DasSavedStateViewModelFactory;
import com.zenratro.lifecycle.DasViewModel;
import com.zenratro.lifecycle.ZenratroPackageBroadcastHelper;
import com.zenratro.log.Log;

import java.util.LinkedList;

/**
 * Base Fragment of the Zenratro modules.
 * <p>
 * It notifies lifecycle and exception listeners, discards dialogs and popup windows on pause
 * and gives access to the ViewModel and the configuration. It also provides helpers to get the
 * surface rotation, to broadcast intents and to run runnables on the UI thread.
 * <p>
 * A Fragment extending this class must implement these two methods:
 * {@link DasFragment#getViewModelClass()} - The concrete ViewModel class extending DasViewModel.
 * {@link DasFragment#getConfigurationClass()} - The concrete configuration class extending Configuration.
 *
 * @param <C> The parametrized {@link Configuration} class.
 * @param <V> The parametrized {@link DasViewModel} class.
 */
public abstract class DasFragment<C extends Configuration, V extends DasViewModel<C>>  extends Fragment {

    private static final String LOG_TAG = DasFragment.class.getSimpleName();
    private final static String ACTIVITY_IS_NULL = "Activity is null.";
    private static final String DISPLAY_IS_NULL = "Display is null.";
    private static final String WINDOW_MANAGER_IS_NULL = "Window manager is null.";
    /**
     * Filled by push, so the most recently added listener sits at index 0. Unlike the lifecycle
     * list, onDestroy does not clear this list.
     */
    private LinkedList<FragmentExceptionListener> exceptionListenerList;
    private LinkedList<FragmentLifecycleListener> lifecycleListenerList;
    /**
     * Null until onCreate runs initializeConfiguration; getConfiguration throws while it is null.
     */
    private C configuration;
    protected DialogRegistry dialogRegistry;
    protected PopupWindowRegistry popupWindowRegistry;
    /**
     * Assigned in onCreate by initializeViewModel. Until then getDisplaySize and
     * initializeConfiguration would dereference null.
     */
    protected V viewModel;

    /**
     * The lists and registries are created here rather than in a lifecycle callback, so listeners
     * can be added before onAttach fires its first event.
     */
    public DasFragment() {
        exceptionListenerList = new LinkedList<>();
        lifecycleListenerList = new LinkedList<>();
        dialogRegistry = new ConcreteDialogRegistry();
        popupWindowRegistry = new ConcretePopupWindowRegistry();
    }

    private void fireFragmentExceptionEvent(FragmentExceptionEventRunnable event) {

        // The snapshot lets a listener remove itself or add others while being notified without a
        // ConcurrentModificationException. Listeners added during a fire are not called for that
        // same event.
        Object[] listenerArray = exceptionListenerList.toArray();

        // Walking from the tail undoes push's reversal. For example, adding A then B gives the
        // list [B, A], and i = 1 then i = 0 calls A before B.
        for (int i = listenerArray.length - 1; i >= 0; i--) {
            FragmentExceptionListener listener = (FragmentExceptionListener) listenerArray[i];
            event.fire(listener);
        }
    }

    private void fireFragmentLifecycleEvent(FragmentLifecycleEventRunnable event) {

        // Same snapshot and reverse walk as the exception fire, so lifecycle listeners are also
        // called in the order they were added.
        Object[] listenerArray = lifecycleListenerList.toArray();

        for (int i = listenerArray.length - 1; i >= 0; i--) {
            FragmentLifecycleListener listener = (FragmentLifecycleListener) listenerArray[i];
            event.fire(listener);
        }
    }

    /**
     * Returns the rotation of the surface of the fragment.
     *
     * @return The rotation of the surface of the fragment.
     */
    protected int getSurfaceRotation() {

        Activity activity = getActivity();

        // getActivity returns null when the fragment is not attached, so each lookup in the chain
        // is checked and fails with its own message.
        if (activity == null) {
            throw new NullPointerException(ACTIVITY_IS_NULL);
        }

        WindowManager wm = activity.getWindowManager();

        if (wm == null) {
            throw new NullPointerException(WINDOW_MANAGER_IS_NULL);
        }

        Display display = wm.getDefaultDisplay();

        if (display == null) {
            throw new NullPointerException(DISPLAY_IS_NULL);
        }

        // Returns a Surface.ROTATION_* constant, not an angle; getSurfaceRotationInDegrees
        // converts it.
        return display.getRotation();
    }

    /**
     * Returns the rotation of the surface of the fragment in degrees.
     *
     * @return The rotation of the surface of the fragment in degrees.
     */
    protected int getSurfaceRotationInDegrees() {

        int rotationInDegrees = 0;
        int rotation = getSurfaceRotation();

        // For example, Surface.ROTATION_90 gives 90. Any value outside the four constants falls to
        // default and leaves the initial 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationInDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationInDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationInDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationInDegrees = 270;
                break;
            default:
                break;
        }

        return rotationInDegrees;
    }

    /**
     * Notifies the exception listeners of an exception.
     *
     * @param t The generic exception Throwable.
     */
    protected void fireOnException(Throwable t) {

        // The anonymous runnable captures t, so every exception listener receives this fragment
        // and the same Throwable.
        FragmentExceptionEventRunnable event = new FragmentExceptionEventRunnable() {

            @Override
            public void fire(FragmentExceptionListener listener) {
                listener.onException(DasFragment.this, t);
            }
        };

        fireFragmentExceptionEvent(event);
    }

    private void fireOnActivityCreated() {

        // Each fireOnX helper below follows this pattern: it wraps one listener method in a
        // runnable bound to this fragment and passes it to the shared lifecycle fire loop.
        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onActivityCreated(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnAfterPaused() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onAfterPaused(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnAfterResumed() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onAfterResumed(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnAttached(final Context context) {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onAttached(DasFragment.this, context);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnBeforeCreated(final Bundle savedInstanceState) {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onBeforeCreated(DasFragment.this, savedInstanceState);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnBeforeDestroyed() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onBeforeDestroyed(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnBeforePaused() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onBeforePaused(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnBeforeResumed() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onBeforeResumed(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnBeforeStopped() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onBeforeStopped(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnCreated(final Bundle savedInstanceState) {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onCreated(DasFragment.this, savedInstanceState);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnDestroyed() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onDestroyed(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnDetached() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onDetached(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnPaused() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onPaused(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnResumed() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onResumed(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnStarted() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onStarted(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void fireOnStopped() {

        FragmentLifecycleEventRunnable event = new FragmentLifecycleEventRunnable() {

            @Override
            public void fire(FragmentLifecycleListener listener) {
                listener.onStopped(DasFragment.this);
            }
        };

        fireFragmentLifecycleEvent(event);
    }

    private void initializeConfiguration() {

        // Must run after initializeViewModel, since it reads the ViewModel. The configuration
        // object taken from the ViewModel loads from the hosting activity's intent and is then set
        // back on the ViewModel.
        this.configuration = viewModel.getConfiguration();
        Intent intent = getActivity().getIntent();
        this.configuration.load(intent);
        viewModel.setConfiguration(this.configuration);
    }

    private void initializeViewModel() {

        // requireActivity throws IllegalStateException if the fragment is not attached. The
        // activity is the ViewModel store owner, so fragments of the same activity asking for the
        // same class get the same instance.
        FragmentActivity ownerActivity = requireActivity();
        Class<V> viewModelClass = getViewModelClass();
        Resources resources = getResources();
        // The factory is only used when the provider has no instance of the class yet. It receives
        // a fresh Bundle, the configuration class and the fragment's resources.
        ViewModelProvider.Factory viewModelFactory = new DasSavedStateViewModelFactory(ownerActivity, new Bundle(), getConfigurationClass(), resources);

        ViewModelProvider customViewModelProvider = new ViewModelProvider(ownerActivity, viewModelFactory);
        // getViewModelClass supplies the key here, so a subclass's return value decides which
        // instance is shared.
        this.viewModel = customViewModelProvider.get(viewModelClass);
    }

    /**
     * Broadcasts an intent through the package broadcast helper.
     * @param intent The intent to send.
     */
    public void broadcastIntent(Intent intent) {
        // Delegates with a null runnable.
        broadcastIntent(intent, null);
    }

    /**
     * Broadcasts an intent through the package broadcast helper.
     * @param intent The intent to send.
     * @param runnable The runnable handed to the broadcast helper, may be null.
     */
    public void broadcastIntent(Intent intent, Runnable runnable) {
        // Uses requireActivity, so broadcasting from a detached fragment throws, whereas
        // runOnUiThread only logs a warning in that case.
        FragmentActivity owner = requireActivity();
        ZenratroPackageBroadcastHelper.INSTANCE.send(owner, intent, runnable);
    }

    /**
     * Runs a runnable on the UI thread of the activity, or logs a warning when there is no activity.
     * @param runnable The runnable to run.
     */
    final public void runOnUiThread(Runnable runnable) {

        Activity activity = getActivity();

        if (activity != null) {
            // Activity.runOnUiThread runs the runnable at once when already on the UI thread,
            // otherwise it posts it.
            activity.runOnUiThread(runnable);
        } else {
            // Without an activity the runnable is dropped and never run.
            Log.w(LOG_TAG, "Intent to run a runnable on the activity while the activity does (no longer) exist.");
        }
    }

    @Override
    @Deprecated
    final public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This callback is deprecated by the framework; it is overridden only to forward the
        // activity-created event to listeners.
        super.onActivityCreated(savedInstanceState);
        fireOnActivityCreated();
    }

    @Override
    final public void onAttach(Context context) {
        super.onAttach(context);
        fireOnAttached(context);
    }

    @Override
    @CallSuper
    final public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: super first, then the ViewModel, then the configuration, and only then
        // the events. That way listeners in onBeforeCreated and onCreated can already call
        // getConfiguration.
        super.onCreate(savedInstanceState);
        initializeViewModel();
        initializeConfiguration();
        fireOnBeforeCreated(savedInstanceState);
        fireOnCreated(savedInstanceState);
    }

    @Override
    final public void onDestroy() {
        // The before event fires ahead of the framework's onDestroy, and the destroyed event after
        // it.
        fireOnBeforeDestroyed();
        super.onDestroy();
        fireOnDestroyed();

        // Lifecycle listeners are dropped after the last event, so they do not outlive the
        // fragment. Exception listeners stay registered.
        lifecycleListenerList.clear();
    }

    @Override
    final public void onDetach() {
        super.onDetach();
        fireOnDetached();
    }

    @Override
    final public void onPause() {
        // Dialogs and popup windows are discarded before super.onPause and before any pause event,
        // so no listener sees them still showing.
        dialogRegistry.discard();
        popupWindowRegistry.discard();
        super.onPause();
        // All three pause events fire after super.onPause, so onBeforePaused marks a step before
        // onPaused, not before the framework pause.
        fireOnBeforePaused();
        fireOnPaused();
        fireOnAfterPaused();
    }

    @Override
    final public void onResume() {
        // As with pause, all three resume events follow the framework's onResume, in the order
        // before, during, after.
        super.onResume();
        fireOnBeforeResumed();
        fireOnResumed();
        fireOnAfterResumed();
    }

    @Override
    final public void onStart() {
        super.onStart();
        fireOnStarted();
    }

    @Override
    final public void onStop() {
        // Fires before super.onStop, unlike the pause and resume events.
        fireOnBeforeStopped();
        super.onStop();
        fireOnStopped();
    }

    @Override
    final public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds an exception listener.
     *
     * @param listener The listener to add.
     */
    public void addExceptionListener(FragmentExceptionListener listener) {
        // push inserts at the head and allows duplicates, so a listener added twice is notified
        // twice per event.
        exceptionListenerList.push(listener);
    }

    /**
     * Adds a lifecycle listener.
     *
     * @param listener The listener to add.
     */
    public void addLifecycleListener(FragmentLifecycleListener listener) {
        // Same head insertion as exception listeners. Lifecycle registrations made after onDestroy
        // clears the list stay until removed.
        lifecycleListenerList.push(listener);
    }

    /**
     * Removes an exception listener.
     *
     * @param listener The listener to remove.
     */
    public void removeExceptionListener(FragmentExceptionListener listener) {
        // LinkedList.remove drops only the first match, which is the most recently pushed copy of
        // a duplicate.
        exceptionListenerList.remove(listener);
    }

    /**
     * Removes a lifecycle listener.
     *
     * @param listener The listener to remove.
     */
    public void removeLifecycleListener(FragmentLifecycleListener listener) {
        lifecycleListenerList.remove(listener);
    }

    /**
     * Returns the configuration of the fragment.
     *
     * @return The configuration of the fragment.
     */
    protected C getConfiguration() {

        // Guards callers running before onCreate, when no configuration has been loaded yet.
        if (configuration == null) {
            throw new NullPointerException("The configuration is null and not available before the onCreate and after onDestroy lifecycle events.");
        }

        return configuration;
    }

    /**
     * Returns the size of the default display for the display orientation of the ViewModel.
     */
    public Point getDisplaySize() {

        // getActivity is not checked here; the result depends on the display orientation the
        // ViewModel holds, so it needs onCreate to have run.
        Context context = getActivity().getApplicationContext();
        Display display = DisplayUtils.getDefaultDisplay(context);
        DisplayOrientation displayOrientation = viewModel.getDisplayOrientation();

        return DisplayUtils.getSize(display, displayOrientation);
    }

    public int getNavBarHeight() {

        // Reads the navigation bar height of the default display through the application context,
        // with the same unchecked getActivity as getDisplaySize.
        Context context = getActivity().getApplicationContext();
        Display display = DisplayUtils.getDefaultDisplay(context);

        return DisplayUtils.getNavBarHeight(display);
    }

    /**
     * The class returned here is handed to the ViewModel factory in initializeViewModel.
     */
    protected abstract Class<C> getConfigurationClass();

    /**
     * Used as the key for the activity-scoped ViewModelProvider.
     */
    protected abstract Class<V> getViewModelClass();

    /**
     * Shared shape for the two fire loops; the subinterfaces below fix the listener type, so each
     * fire method accepts only runnables for its own list.
     */
    private interface FragmentEventRunnable<L extends FragmentListener> {

        void fire(L listener);
    }

    private interface FragmentExceptionEventRunnable extends FragmentEventRunnable<FragmentExceptionListener> {
    }

    private interface FragmentLifecycleEventRunnable extends FragmentEventRunnable<FragmentLifecycleListener> {
    }
}
