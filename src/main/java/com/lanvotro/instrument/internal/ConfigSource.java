/*
 * Process-wide registry that builds each shared SDK component on first request and hands the same
 * instance to every later caller, so components wired together here share one page context, JSON
 * factory and environment. The start method assembles the core runtime from a builder, wraps it
 * with its config and lifecycle in an SdkSession held in the volatile sdk field, then starts the
 * core. The calls run in the order start, then startSession, then stop; the getters that delegate
 * to sdk need start to have run. Stop clears only sdk, so the cached components and context are
 * reused if start is called again.
 */
package com.lanvotro.instrument.internal;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanvotro.instrument.CriticalErrorListener;
import com.lanvotro.instrument.LanvoTro;

import org.json.JSONException;

public class ConfigSource {
    /**
     * The one instance, created by getInstance and never replaced.
     */
    private static ConfigSource instance;
    /**
     * Only assigned inside start, and only while still null, so the first builder's context is
     * kept across stop and later starts.
     */
    private Context context;
    /**
     * Null before start and after stop; volatile so the unlocked check at the top of start and the
     * reads in isStarted see a value another thread published.
     */
    private volatile SdkSession sdk;
    private TaskRunner taskRunner;
    private PageContext pageContext;
    private Settings settings;
    private EventQueue eventQueue;
    private RequestTracker requestTracker;
    private CrashReporter crashReporter;
    private CriticalErrorListener errorListener;
    private Storage storage;
    private Network network;
    private Logger logger;
    private Cache cache;
    private DeviceStore deviceStore;
    private Environment environment;
    private ScrollTracker scrollTracker;
    private TouchRecorder touchRecorder;
    private BackgroundResolver backgroundResolver;
    private ViewTracker viewTracker;
    private ScreenTracker screenTracker;
    private JsonFactory jsonFactory;
    private ViewMaskRules maskRules;
    private Preferences preferences;

    /**
     * The second check under the class lock keeps two threads racing on the first call from each
     * creating an instance.
     */
    public static ConfigSource getInstance() {
        if (instance == null) {
            synchronized (ConfigSource.class) {
                if (instance == null) {
                    instance = new ConfigSource();
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy pattern as the other component getters: an unlocked read, then a second check
     * under this object's lock, so the component is built at most once and later calls skip the
     * lock.
     */
    public final Settings getSettings() {
        if (settings == null) {
            synchronized (this) {
                if (settings == null) {
                    settings = new Settings();
                }
            }
        }
        return settings;
    }

    public final Storage getStorage() {
        if (storage == null) {
            synchronized (this) {
                if (storage == null) {
                    storage = new Storage(this);
                }
            }
        }
        return storage;
    }

    public final Network getNetwork() {
        if (network == null) {
            synchronized (this) {
                if (network == null) {
                    network = new Network(this);
                }
            }
        }
        return network;
    }

    public final TaskRunner getTaskRunner() {
        if (taskRunner == null) {
            synchronized (this) {
                if (taskRunner == null) {
                    taskRunner = new TaskRunner();
                }
            }
        }
        return taskRunner;
    }

    public final EventQueue getEventQueue() {
        if (eventQueue == null) {
            synchronized (this) {
                if (eventQueue == null) {
                    eventQueue = new EventQueue(this);
                }
            }
        }
        return eventQueue;
    }

    public final JsonFactory getJsonFactory() {
        if (jsonFactory == null) {
            synchronized (this) {
                if (jsonFactory == null) {
                    jsonFactory = new JsonFactory();
                }
            }
        }
        return jsonFactory;
    }

    /**
     * The first call creates the tracker around this view; later calls attach the view only while
     * the tracker's tracking flag is set, and are ignored otherwise.
     */
    public final void attachView(View view) {
        ViewTracker t = viewTracker;
        if (t == null) {
            viewTracker = new ViewTracker(view, getEnvironment(), getPageContext(), getDeviceStore(), this);
        } else if (t.tracking) {
            ViewTracker.attach(view);
        }
    }

    public final void setErrorListener(CriticalErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Returns early with an error log if already started, so a second start does not rebuild the
     * core.
     */
    public final void start(LanvoTro.Builder builder) {
        if (sdk != null) {
            Log.e("QM Native SDK", "QM is already initialized, no need to call start");
            return;
        }

        // Checked again under the lock so concurrent callers start only once.
        synchronized (this) {
            if (sdk != null) {
                Log.e("QM Native SDK", "QM is already initialized, no need to call start");
                return;
            }

            // After stop and a new start, the context from the first start is still used and the
            // new builder's context is not resolved.
            if (context == null) {
                context = SdkCore.resolveContext(builder);
            }

            SdkConfig config = new SdkConfig();
            Lifecycle systemEvents = new Lifecycle();
            AppInfo device = new AppInfo(context);
            CoreCallbacks listener = new CoreCallbacks(this);
            Clock clock = new Clock();
            // The core receives the same page context and JSON factory instances that the getters
            // here return to the rest of the SDK.
            SdkCore core = new SdkCore(builder, listener, clock, device, systemEvents, config, getPageContext(), getJsonFactory());

            // sdk is published before core.start runs, so isStarted already reports true while the
            // core is starting.
            sdk = new SdkSession(core, config, systemEvents);
            core.start();
        }
    }

    /**
     * Needs start first, since sdk is null before it; a second call replaces the existing session.
     */
    public final void startSession(String appKey) throws JSONException {
        this.sdk.startSession(appKey, getRequestTracker(), getMaskRules(), this);
    }

    public final boolean isStarted() {
        return sdk != null;
    }

    /**
     * True only when start has run and startSession has created a session on it.
     */
    public final boolean isRunning() {
        return sdk != null && sdk.hasSession();
    }

    /**
     * After this, isStarted is false and start may build a fresh core, while every lazily built
     * component stays cached.
     */
    public final void stop() {
        if (sdk != null) {
            sdk.shutdown();
            sdk = null;
        }
    }

    /**
     * Like the delegating getters below, this reads sdk directly and needs start to have run.
     */
    public final SdkCore getCore() {
        return this.sdk.getCore();
    }

    public final Features getSession() {
        return this.sdk.getSession();
    }

    /**
     * The identity lives on the SdkSession, so a start after stop yields a new identity object.
     */
    public final Identity getUserIdentity() {
        return this.sdk.getIdentity();
    }

    public final SdkConfig getConfig() {
        return this.sdk.getConfig();
    }

    public final Logger getLogger() {
        if (logger == null) {
            synchronized (this) {
                if (logger == null) {
                    logger = new Logger();
                }
            }
        }
        return logger;
    }

    public final Lifecycle getLifecycle() {
        return this.sdk.getLifecycle();
    }

    public final CriticalErrorListener getErrorListener() {
        return errorListener;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Built with the context field, which start sets, so the first call belongs after start.
     */
    public final RequestTracker getRequestTracker() {
        if (requestTracker == null) {
            synchronized (this) {
                if (requestTracker == null) {
                    requestTracker = new RequestTracker(context);
                }
            }
        }
        return requestTracker;
    }

    public final CrashReporter getCrashReporter() {
        if (crashReporter == null) {
            synchronized (this) {
                if (crashReporter == null) {
                    crashReporter = new CrashReporter(this);
                }
            }
        }
        return crashReporter;
    }

    public final PageContext getPageContext() {
        if (pageContext == null) {
            synchronized (this) {
                if (pageContext == null) {
                    pageContext = new PageContext(this);
                }
            }
        }
        return pageContext;
    }

    /**
     * Builds the page context first when it does not exist yet.
     */
    public final Preferences getPreferences() {
        if (preferences == null) {
            synchronized (this) {
                if (preferences == null) {
                    preferences = new Preferences(getPageContext());
                }
            }
        }
        return preferences;
    }

    public final DeviceStore getDeviceStore() {
        if (deviceStore == null) {
            synchronized (this) {
                if (deviceStore == null) {
                    deviceStore = new DeviceStore(this);
                }
            }
        }
        return deviceStore;
    }

    public final Environment getEnvironment() {
        if (environment == null) {
            synchronized (this) {
                if (environment == null) {
                    environment = new Environment();
                }
            }
        }
        return environment;
    }

    /**
     * Creates the page context if needed and reports whether it currently has a name.
     */
    public final boolean hasScreen() {
        return getPageContext().getName() != null;
    }

    /**
     * Returns the same object as getPageContext.
     */
    public final PageContext getScreen() {
        return getPageContext();
    }

    public final ScreenTracker getScreenTracker() {
        if (screenTracker == null) {
            synchronized (this) {
                if (screenTracker == null) {
                    screenTracker = new ScreenTracker(this, getEnvironment(), getPageContext(), getJsonFactory());
                }
            }
        }
        return screenTracker;
    }

    public final ViewMaskRules getMaskRules() {
        if (maskRules == null) {
            synchronized (this) {
                if (maskRules == null) {
                    maskRules = new ViewMaskRules(this, getPageContext());
                }
            }
        }
        return maskRules;
    }

    public final ScrollTracker getScrollTracker() {
        if (scrollTracker == null) {
            synchronized (this) {
                if (scrollTracker == null) {
                    scrollTracker = new ScrollTracker();
                }
            }
        }
        return scrollTracker;
    }

    public final TouchRecorder getTouchRecorder() {
        if (touchRecorder == null) {
            synchronized (this) {
                if (touchRecorder == null) {
                    touchRecorder = new TouchRecorder(this);
                }
            }
        }
        return touchRecorder;
    }

    /**
     * Not lazily built: null until attachView has run once.
     */
    public final ViewTracker getViewTracker() {
        return viewTracker;
    }

    public final boolean isViewTracking() {
        // Copies the field so the null check and the flag read use the same tracker.
        ViewTracker viewTracker = this.viewTracker;
        return viewTracker != null && viewTracker.tracking;
    }

    public final Cache getCache() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    cache = new Cache();
                }
            }
        }
        return cache;
    }

    public final BackgroundResolver getBackgroundResolver() {
        if (backgroundResolver == null) {
            synchronized (this) {
                if (backgroundResolver == null) {
                    backgroundResolver = new BackgroundResolver();
                }
            }
        }
        return backgroundResolver;
    }
}
