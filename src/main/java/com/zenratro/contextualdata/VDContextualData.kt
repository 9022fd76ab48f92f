package com.zenratro.contextualdata

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Entry point class for communication with this module. It's meant to be used as a singleton.
 */
@Deprecated("This class is provided just for legacy support and shouldn't be used")
public object VDContextualData {

    /**
     * Delegate interface of [VDContextualData] to communicate with the SDK library.
     */
    public interface IVDContextualDataDelegate {
        /**
         * Callback method to be notified every time some contextual data has been gathered.
         *
         * @param contextualData A map with the contextual data in key/value format.
         */
        public fun contextualDataGathered(contextualData: Map<String, String>)

        /**
         * Callback method to be notified when the process has finished.
         *
         * @param successfully A boolean indicating if the process ended successfully.
         */
        public fun contextualDataFinished(successfully: Boolean)
    }


    private var delegate: IVDContextualDataDelegate? = null
    private var isStarted = false
    private var coroutineScope: CoroutineScope? = null


    /**
     * Starts the gathering of data in the background.
     *
     * The gathered data is delivered to the given [IVDContextualDataDelegate], which is then
     * notified that the process has finished.
     *
     * If this method is called a second time before the first call has finished, the second call
     * "de facto" will have no effect, nor will it make any new callbacks to those previously
     * registered delegates.
     */
    @JvmStatic
    public fun start(
        delegate: IVDContextualDataDelegate,
        applicationContext: Context,
        shouldLocate: Boolean
    ) {
        // A call while a run is in progress is ignored entirely; the earlier delegate keeps
        // receiving the callbacks.
        if (!isStarted) {
            isStarted = true
            this.delegate = delegate
            // The singleton outlives its callers, so only the application-wide context is kept,
            // whatever context was passed.
            val appContext = applicationContext.applicationContext
            val contextualDataUseCase = SdkContextualDataUseCase(
                ContextualDataProvider(appContext), shouldLocate
            )

            // Callbacks arrive on the main thread; the use case moves its own work to the IO
            // dispatcher.
            coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main).apply {
                launch {
                    val contextualData = contextualDataUseCase.getAllAvailableData()
                    // The delegate is read at delivery time, so nothing is reported once stop()
                    // has cleared it.
                    this@VDContextualData.delegate?.contextualDataGathered(contextualData)
                    this@VDContextualData.delegate?.contextualDataFinished(true)
                    // Reset only after both callbacks, so a start() made from inside them is
                    // ignored.
                    isStarted = false
                }
            }
        }
    }

    /**
     * Stops the gathering of data.
     *
     * Any ongoing gathering is cancelled and, if one was running, the delegate is notified that
     * the process did not finish successfully. The delegate is released afterwards.
     */
    @JvmStatic
    public fun stop() {
        coroutineScope?.cancel()
        coroutineScope = null
        // Failure is reported only when a run was in progress; stopping while idle just releases
        // the delegate.
        if (isStarted) {
            isStarted = false
            delegate?.contextualDataFinished(false)
        }
        delegate = null
    }

    /**
     * The current library version.
     */
    @JvmStatic
    public fun getVersion(): String = "8.4.1"

    /**
     * Whether the module is in the state of gathering data or not.
     */
    @JvmStatic
    public fun isStarted(): Boolean = isStarted
}
