/*
 * Base activity whose final lifecycle methods set up a view model and configuration and relay each
 * lifecycle step to registered listeners. onCreate first gets the view model through a
 * ViewModelProvider with DasSavedStateViewModelFactory. It then loads the configuration that the
 * view model holds from the launching intent and reads an optional display orientation from it.
 * Listeners are notified only after those steps. Receivers registered through this class are
 * tracked and all unregistered on every pause, and onDestroy drops the listeners, the
 * configuration and the view model.
 */
package com.zenratro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.zenratro.config.Configuration;
import com.zenratro.config.InvalidDisplayOrientationException;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.display.DisplayOrientation;
import com.zenratro.lifecycle.DasSavedStateViewModelFactory;
import com.zenratro.lifecycle.DasViewModel;
import com.zenratro.lifecycle.ZenratroPackageBroadcastHelper;
import com.zenratro.log.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The object fetched for getViewModelClass is cast to V without a check, so that class has to be a
 * V.
 */
public abstract class DasActivity<C extends Configuration, V extends DasViewModel<C>>
        extends AppCompatActivity
{
    private static final String  LOG_TAG           = DasActivity.class.getSimpleName();
    protected static final String NFC_PERMISSION = "android.permission.NFC";

    private C configuration;
    private DisplayOrientation displayOrientation = DisplayOrientation.PORTRAIT;
    /**
     * onPause unregisters and empties this whole list, so a receiver registered once in onCreate
     * stops receiving after the first pause.
     */
    private List<BroadcastReceiver> registeredBroadcastReceivers = new ArrayList<>();
    /**
     * Holds the newest listener at the head, because add uses push. Dispatch walks from the tail,
     * so listeners are notified in the order they were added.
     */
    protected LinkedList<ActivityLifecycleListener> lifecycleListenerList = new LinkedList<>();
    protected V viewModel;

    protected abstract Class<?> getViewModelClass();
    protected abstract Class<?> getConfigurationClass();
    /**
     * A null key skips the orientation lookup and leaves PORTRAIT in place.
     */
    protected String getDisplayOrientationConfigurationKey()
    {
        return null;
    }

    /**
     * Must run after initializeViewModel, because the configuration object comes from the view
     * model; intent values are loaded over it on every create.
     */
    private void initializeConfiguration()
    {
        //retrieve configuration from View Model
        configuration = viewModel.getConfiguration();

        //read values from intent
        Intent intent = getIntent();
        configuration.load(intent);

        //update the view model with the new configuration
        viewModel.setConfiguration(configuration);
    }

    /**
     * Requires configuration to be set. Either exception is logged and swallowed, which leaves
     * displayOrientation unchanged and the view model not updated.
     */
    private void initializeDisplayOrientation()
    {
        String displayOrientationConfigurationKey = getDisplayOrientationConfigurationKey();
        if(displayOrientationConfigurationKey != null)
        {
            try
            {
                displayOrientation = configuration.getDisplayOrientation(displayOrientationConfigurationKey);
                viewModel.setDisplayOrientation(displayOrientation);
            }
            catch (InvalidDisplayOrientationException ex)
            {
                Log.e(getClass().getSimpleName(), ex);
            } catch (PropertyNameNotFoundException ex)
            {
                Log.e(getClass().getSimpleName(), ex);
            }
        }
    }

    /**
     * A provider bound to this activity returns the existing view model on recreation, for example
     * after rotation, and asks the factory only when none exists; the default-args Bundle is
     * empty.
     */
    private void initializeViewModel()
    {
        Class viewModelClass = getViewModelClass();

        Bundle  defaultArgs = new Bundle();

        DasSavedStateViewModelFactory savedStateViewModelFactory = new DasSavedStateViewModelFactory(this, defaultArgs, getConfigurationClass(), getResources());
        ViewModelProvider provider = new ViewModelProvider(this, savedStateViewModelFactory);
        this.viewModel = (V) provider.get(viewModelClass);
    }

    /**
     * Lets each fireOn method supply just the callback to invoke, while fireActivityLifecycleEvent
     * owns the iteration.
     */
    private interface ActivityLifecycleEventRunnable
    {
        void fire(ActivityLifecycleListener listener);
    }

    /**
     * Iterates over an array copy, so a listener may add or remove listeners during a callback
     * without a ConcurrentModificationException; such changes apply from the next event. Example:
     * after adding A and then B, the list is [B, A], so index 1 notifies A before index 0 notifies
     * B.
     */
    private void fireActivityLifecycleEvent(ActivityLifecycleEventRunnable event)
    {
        Object[] listenersArray = lifecycleListenerList.toArray();
        for (int index = listenersArray.length - 1 ; index >= 0 ; --index)
        {
            event.fire((ActivityLifecycleListener) listenersArray[index]);
        }
    }

    private void fireOnBeforeCreated(@Nullable final Bundle savedInstanceState)
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onBeforeCreated(DasActivity.this, savedInstanceState);
            }
        });
    }

    private void fireOnBeforeDestroyed()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onBeforeDestroyed(DasActivity.this);
            }
        });
    }

    private void fireOnCreated(@Nullable final Bundle savedInstanceState)
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onCreated(DasActivity.this, savedInstanceState);
            }
        });
    }

    private void fireOnBeforeStopped()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onBeforeStopped(DasActivity.this);
            }
        });
    }

    private void fireOnDestroyed()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onDestroyed(DasActivity.this);
            }
        });
    }

    private void fireOnPaused()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onPaused(DasActivity.this);
            }
        });
    }

    private void fireOnRestarted()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onRestarted(DasActivity.this);
            }
        });
    }

    private void fireOnResumed()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onResumed(DasActivity.this);
            }
        });
    }

    private void fireOnStarted()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onStarted(DasActivity.this);
            }
        });
    }

    private void fireOnStopped()
    {
        fireActivityLifecycleEvent(new ActivityLifecycleEventRunnable() {
            @Override
            public void fire(ActivityLifecycleListener listener)
            {
                listener.onStopped(DasActivity.this);
            }
        });
    }

    /**
     * The order of steps matters: the view model must exist before the configuration is read from
     * it, and the configuration must exist before the orientation lookup. A listener added after
     * this method misses both create events.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initializeViewModel();
        initializeConfiguration();
        initializeDisplayOrientation();

        fireOnBeforeCreated(savedInstanceState);
        fireOnCreated(savedInstanceState);
    }

    /**
     * Both destroy events fire before the platform onDestroy. Afterwards the listeners, the
     * configuration and the view model are dropped, so getConfiguration throws and no later event
     * reaches an old listener.
     */
    @Override
    protected final void onDestroy()
    {
        fireOnBeforeDestroyed();

        // On API 27 and later, the requested orientation is switched to follow the activity
        // beneath this one in the stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }

        fireOnDestroyed();
        super.onDestroy();

        lifecycleListenerList.clear();

        configuration = null;
        viewModel = null;
    }

    /**
     * Does nothing unless the manifest requests the NFC permission and the device has an NFC
     * adapter; the callback ignores every tag it is given.
     */
    protected void inhibitNfcPopup()
    {
        if (checkPermission(NFC_PERMISSION))
        {
            NfcAdapter nfcA = NfcAdapter.getDefaultAdapter(this);
            if (nfcA != null)
            {
                // reader mode to disable NFC popup
                nfcA.enableReaderMode(this, new NfcAdapter.ReaderCallback()
                {
                    @Override
                    public void onTagDiscovered(Tag tag)
                    {
                        //DO NOTHING - reader mode nfc is just used to remove the NFC popup insertion window
                    }
                }, NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, null);
            }
        }
    }

    /**
     * The tracking list itself is passed in, so removeAll inside the call leaves it empty.
     */
    @Override
    protected final void onPause()
    {
        super.onPause();
        fireOnPaused();
        unregisterBroadcastReceiver(registeredBroadcastReceivers);
    }

    /**
     * As in onStart and onResume, listeners run after the platform callback.
     */
    @Override
    protected final void onRestart()
    {
        super.onRestart();
        fireOnRestarted();
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        fireOnResumed();
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        fireOnStarted();
    }

    /**
     * The only lifecycle step with listeners on both sides of the platform call.
     */
    @Override
    protected final void onStop()
    {
        fireOnBeforeStopped();
        super.onStop();
        fireOnStopped();
    }

    /**
     * Fails fast instead of returning null, because configuration is set only from
     * initializeConfiguration until onDestroy.
     */
    protected C getConfiguration()
    {
        if(configuration == null)
        {
            throw new NullPointerException("The configuration is null and not available before the onCreate and after onDestroy lifecycle events.");
        }
        return configuration;
    }

    /**
     * Checks the permissions requested in the manifest, not whether they were granted at runtime.
     * Returns true on the first exact match. Returns false when requestedPermissions is null or
     * the package info is not found, and logs the latter.
     */
    public boolean checkPermission(String permission)
    {
        String pkgName = this.getPackageName();
        int flags = PackageManager.GET_PERMISSIONS;
        PackageInfo packageInfo;
        try
        {
            packageInfo = this.getPackageManager().getPackageInfo(pkgName, flags);
            final String[] neededPermissions = packageInfo.requestedPermissions;
            if ((neededPermissions != null))
            {
                for (final String neededname : neededPermissions)
                {
                    if (neededname.equals(permission))
                    {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e(LOG_TAG, e);
        }

        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. The given intent is
     * changed in place by storing the configuration into it, and a target DasActivity reads it
     * back in onCreate.
     */
    public static void startActivity(Context context, Intent intent, Configuration configuration)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configuration.store(intent);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> activity, Configuration configuration)
    {
        Intent intent = new Intent(context, activity);
        startActivity(context, intent, configuration);
    }

    /**
     * Stores the configuration as startActivity does, but adds no NEW_TASK flag.
     */
    public void startActivityForResult(Intent intent, int requestCode, Configuration configuration)
    {
        configuration.store(intent);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the display on while this window is visible and lets it show over, and dismiss, a
     * non-secure lock screen; keepScreenAutoOff clears the same three flags.
     */
    public void keepScreenAutoOn()
    {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public void keepScreenAutoOff()
    {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * The same listener can be added twice, and it then receives each event twice.
     */
    public void addActivityLifecycleListener(ActivityLifecycleListener listener)
    {
        lifecycleListenerList.push(listener);
    }

    /**
     * Removes one occurrence only, the one nearest the head, which is the most recently added
     * copy.
     */
    public void removeActivityLifecycleListener(ActivityLifecycleListener listener)
    {
        lifecycleListenerList.remove(listener);
    }

    /**
     * The fragment's class name is its back stack tag. If popping back to an entry with that tag
     * succeeds, the given instance is not used. Otherwise it replaces the container's content and
     * is recorded under that tag. commit is asynchronous, so the fragment is not yet attached when
     * this method returns.
     */
    public void startFragment(int containerViewId, Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = fragment.getClass().getName();
        if (!fragmentManager.popBackStackImmediate(fragmentTag, 0))
        {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(containerViewId, fragment).addToBackStack(fragmentTag).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void broadcastIntent(Intent intent)
    {
        broadcastIntent(intent, null);
    }

    public void broadcastIntent(Intent intent, Runnable postInvoke)
    {
        ZenratroPackageBroadcastHelper.INSTANCE.send(this, intent, postInvoke);
    }

    /**
     * Each overload records the receiver before registering it with the application context, so
     * onPause can unregister it; registering the same receiver twice records it twice.
     */
    protected void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        registeredBroadcastReceivers.add(receiver);

        ZenratroPackageBroadcastHelper.INSTANCE.register(getApplicationContext(), receiver, intentFilter);
    }

    protected void registerBroadcastReceiver(BroadcastReceiver receiver, List<String> actions)
    {
        registeredBroadcastReceivers.add(receiver);

        ZenratroPackageBroadcastHelper.INSTANCE.register(getApplicationContext(), receiver, actions);
    }

    protected void registerBroadcastReceiver(BroadcastReceiver receiver, String action)
    {
        registeredBroadcastReceivers.add(receiver);

        ZenratroPackageBroadcastHelper.INSTANCE.register(getApplicationContext(), receiver, action);
    }

    /**
     * Unregisters through the helper first and then drops the receivers from tracking.
     */
    protected void unregisterBroadcastReceiver(List<BroadcastReceiver> receivers)
    {
        ZenratroPackageBroadcastHelper.INSTANCE.unregister(getApplicationContext(), receivers);
        registeredBroadcastReceivers.removeAll(receivers);
    }

    /**
     * List remove drops a single occurrence, so a receiver recorded twice stays tracked once.
     */
    protected void unregisterBroadcastReceiver(BroadcastReceiver receiver)
    {
        ZenratroPackageBroadcastHelper.INSTANCE.unregister(getApplicationContext(), receiver);
        registeredBroadcastReceivers.remove(receiver);
    }
}
