/*
 * Public entry point of the capture SDK, kept as a process-wide singleton. startWithDocumentIDs
 * checks its arguments and stores the delegate. If no session is running, it also loads the
 * configuration, starts logging, filters the document list, registers a DocumentCaptureReceiver
 * and opens either the tutorial or DocumentCaptureActivity. Results come back as broadcasts to
 * that receiver, which calls the delegate. finishSdk unregisters the receiver, logs the result,
 * notifies the delegate and clears the stored state. The started flag guards both ends, so the
 * start and finish bodies each run once per session.
 */
package com.talbetro.vddocumentcapture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talbetro.vddocumentcapture.activities.LandscapeDocumentCaptureTutorialActivity
import com.talbetro.vddocumentcapture.activities.PortraitDocumentCaptureTutorialActivity
import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration
import com.talbetro.vddocumentcapture.other.VDDocument
import com.talbetro.vddocumentcapture.other.VDEnums.VDCaptureType
import com.talbetro.vddocumentcapture.other.VDEnums.VDDocumentType
import com.zenratro.activity.DasActivity
import com.zenratro.config.Configuration
import com.zenratro.config.InvalidDisplayOrientationException
import com.zenratro.config.PropertyNameNotFoundException
import com.zenratro.di.CommonLibraryDepInjector
import com.zenratro.display.DisplayOrientation
import com.zenratro.lifecycle.ZenratroPackageBroadcastHelper
import com.zenratro.log.Log
import com.zenratro.logger.Logger
import com.zenratro.logger.VDLogger
import com.zenratro.logger.VDLoggerException
import com.zenratro.logger.android.AndroidLoggerFactory
import com.zenratro.resource.LegacyIdUtil
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicBoolean

object VDDocumentCapture {

    // SDK flow finished due to any reason (success, failure, etc.)
    private const val ACTION_DOCUMENT_CAPTURE_FINISH = "com.zenratro.documentCapture.documentClassificationActivity.finishSdk"

    // Tutorial finished, its boolean extra tells whether to go on with the capture or not
    private const val ACTION_TUTORIAL_FINISH = "com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished"
    // Cause SDK stop flow, used on SDK stop
    const val FORCE_STOP = "com.zenratro.documentCapture.stopSdk"
    // Notify a captured image
    private const val ACTION_DOCUMENT_CAPTURE_IMAGE = "com.zenratro.documentCapture.documentClassificationActivity.imageCapture"
    // Notify time without photo taken
    private const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture"

    /**
     * FORCE_STOP is left out of this list; the same string is handled by DocumentFragmentReceiver.
     */
    private val RECEIVER_LIST = listOf(
        ACTION_DOCUMENT_CAPTURE_FINISH,
        ACTION_TUTORIAL_FINISH,
        ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT,
        ACTION_DOCUMENT_CAPTURE_IMAGE
    )

    @JvmField
    val TAG: String = VDDocumentCapture::class.java.simpleName

    /**
     * Set by startWithDocumentIDs and cleared by finishSdk with getAndSet, so repeated or
     * concurrent calls start or finish a session only once.
     */
    private val started = AtomicBoolean(false)
    /**
     * Non-null only between a start and the next finish; finishSdk unregisters it before
     * cleanPrivateVariables drops it.
     */
    private var receiver: BroadcastReceiver? = null
    /**
     * Replaced on every start call, even when a session is already running and the rest of the
     * start is skipped.
     */
    internal var mDelegate: IVDDocumentCapture? = null
    /**
     * Document IDs for the running session after the must-be-passed-alone filter; the receiver
     * reads them when the tutorial ends.
     */
    internal var mDocuments: List<String>? = null

    /**
     * Create a DocumentCaptureReceiver
     *
     * @param configuration object which stores, and can set, configuration.
     *
     * @return a BroadcastReceiver with provided configuration.
     */
    private fun createBroadcastReceiver(configuration: Configuration): BroadcastReceiver {
        return DocumentCaptureReceiver(configuration)
    }

    internal fun finishSdk(context: Context, isSuccessful: Boolean) {
        // Only the first finish of a session does any work, so when stop and a finish broadcast
        // both arrive, the second returns at once.
        if (started.getAndSet(false)) {

            if (receiver != null) {
                ZenratroPackageBroadcastHelper.unregister(context, receiver!!)
            }

            VDLogger.log(
                Logger.Tag.FINISH_SDK,
                "Successfully: %b",
                isSuccessful
            )
            // The log session opened in startLogger is closed with the same result before the
            // delegate is told.
            VDLogger.endSession(isSuccessful)

            mDelegate!!.VDDocumentCaptureFinished(isSuccessful)

            // Afterwards isStarted is false and the delegate, receiver and documents are gone, so
            // a new start must supply them again.
            cleanPrivateVariables()
        }
    }

    @JvmStatic
    fun getConfigurationKeys(context: Context): ArrayList<String> {
        // Builds a configuration from the app resources only to list its keys, and no session is
        // started.
        return VDDocumentConfiguration(context.resources).getKeys()
    }

    @JvmStatic
    @Throws(InterruptedException::class)
    fun getCountryDocuments(context: Context): Map<String, List<String>> {
        // Warmup runs before the blocking database call below, which may be interrupted.
        CommonLibraryDepInjector.warmup(context)
        val db = CommonLibraryDepInjector.getBlockingResourcesDatabase(context)
        return db.getDocumentIdsByCountryMap()
    }

    @JvmStatic
    fun isStarted(): Boolean {
        return started.get()
    }

    private fun registerReceivers(context: Context?) {

        // Requires a non-null context and the receiver that createBroadcastReceiver has just
        // created.
        ZenratroPackageBroadcastHelper.register(context!!, receiver!!, RECEIVER_LIST)
    }

    @JvmStatic
    @Deprecated("Please, use #startWithDocumentIDs")
    fun start(
        delegate: IVDDocumentCapture?,
        context: Context?,
        documents: List<VDDocumentType>
    ) {
        val documentIds = ArrayList<String>()
        // Legacy types without a document ID are dropped silently, so an input containing only
        // such types fails the empty-list check in startWithDocumentIDs.
        for (docType in documents) {
            LegacyIdUtil.getDocumentIdFromLegacyId(docType.getOrdinal())?.also { documentIds.add(it) }
        }
        startWithDocumentIDs(delegate, context, documentIds, null)
    }

    private fun startLogger(context: Context?, configuration: Configuration) {
        try {
            // The Android logger is always added, and an extra factory is added only if the
            // configuration names one.
            VDLogger.addLogger(AndroidLoggerFactory::class.java)

            // A missing property throws here and is caught below, which also skips startSession.
            val factory = configuration.getString("loggerfactoryclass")
            if (!factory.isNullOrEmpty()) {
                VDLogger.addLogger(factory)
            }

            VDLogger.startSession(context!!)

        } catch (e: PropertyNameNotFoundException) {
            // Logging failures are logged and swallowed, so capture goes on without a log session.
            Log.e(TAG, e)
        } catch (e: VDLoggerException) {
            Log.e(TAG, e)
        }
    }

    @JvmStatic
    fun startWithDocumentIDs(
        delegate: IVDDocumentCapture?,
        context: Context?,
        documents: List<String>?,
        attributes: Map<String, String>?
    ) {
        // These checks run before any state changes, so a rejected call leaves a running session
        // untouched.
        if (delegate == null) {
            throw NullPointerException("Delegate must not be null")
        } else if (context == null) {
            throw NullPointerException("Context must not be null")
        } else if (documents == null || documents.isEmpty()) {
            // An empty list is also rejected with NullPointerException.
            throw NullPointerException("Documents list must not be null or empty")
        }

        mDelegate = delegate

        // Only the first caller of a session proceeds; a second start while one is running just
        // replaces the delegate.
        if (!started.getAndSet(true)) {

            // The application context is used for everything registered or started from here, so
            // the session holds no activity context.
            val ctx = context.applicationContext
            CommonLibraryDepInjector.warmup(ctx)

            val configuration = VDDocumentConfiguration(ctx.resources)
            // Caller attributes are loaded into the configuration built from resources.
            attributes?.also {
                configuration.load(it)
            }
            startLogger(ctx, configuration)

            var resDb = CommonLibraryDepInjector.getBlockingResourcesDatabase(ctx)
            // With more than one ID, documents flagged mustBePasseAlone are removed, so [A, B]
            // with B flagged leaves [A]. A single ID is kept even if flagged, and IDs unknown to
            // the database are kept. If every ID is flagged, the list ends up empty.
            mDocuments = if (documents.size > 1) {
                val filteredDocs = ArrayList<String>()
                for (documentId in documents) {
                    val document = resDb.getDocumentById(documentId)
                    if (document != null && document.mustBePasseAlone) {
                        Log.e(TAG, "Document %s must be passed alone and it will be removed", documentId)
                    } else {
                        filteredDocs.add(documentId)
                    }
                }
                filteredDocs
            } else {
                documents
            }

            // The receiver is registered before any screen starts, so it is already listening when
            // the tutorial or capture activity broadcasts.
            receiver = createBroadcastReceiver(configuration)
            registerReceivers(ctx)

            try {
                // A missing property ends the session through finishSdk with a failure, which also
                // unregisters the receiver just registered.
                if (configuration.getBoolean("showtutorial")) {
                    try {
                        val orientation = configuration.getDisplayOrientation("tutorialscreenorientation")
                        // Any orientation other than PORTRAIT opens the landscape tutorial.
                        val tutorialActivity = if (orientation == DisplayOrientation.PORTRAIT) {
                            PortraitDocumentCaptureTutorialActivity::class.java
                        } else {
                            LandscapeDocumentCaptureTutorialActivity::class.java
                        }
                        DasActivity.startActivity(ctx, tutorialActivity, configuration)
                    } catch (e: InvalidDisplayOrientationException) {
                        Log.e(TAG, e)
                        finishSdk(ctx, false)
                    } catch (e: PropertyNameNotFoundException) {
                        Log.e(TAG, e)
                        finishSdk(ctx, false)
                    }
                } else {
                    // Without the tutorial the capture screen opens at once; with it,
                    // DocumentCaptureReceiver opens the screen when the tutorial reports success.
                    DocumentCaptureActivity.launch(ctx, configuration, mDocuments!!)
                }

            } catch (e: PropertyNameNotFoundException) {
                Log.e(TAG, e)
                finishSdk(ctx, false)
            }
        }
    }

    @JvmStatic
    fun stop(context: Context) {
        if (isStarted()) {
            // Broadcasting FORCE_STOP closes DocumentCaptureActivity through
            // DocumentFragmentReceiver, and finishSdk then reports failure to the delegate.
            val intent = Intent(FORCE_STOP)
            ZenratroPackageBroadcastHelper.send(context, intent)
            finishSdk(context, false)
        }
    }

    private fun cleanPrivateVariables() {
        mDelegate = null
        receiver = null

        // With a single ID, mDocuments is the caller's own list, so clearing it in place also
        // empties that list if it is mutable.
        mDocuments?.also {
            try {
                // The list may be immutable and throw UnsupportedOperationException
                (it as MutableList<String>).clear()
            } catch (e: UnsupportedOperationException) {
                // Immutable lists can't be cleared
            }
            mDocuments = null
        }
    }

    @JvmStatic
    @Deprecated("Please, use #startWithDocumentIDs")
    fun start(
        delegate: IVDDocumentCapture?,
        context: Context?,
        documents: List<VDDocumentType>,
        attributes: Map<String, String>?
    ) {
        // Same conversion as the other deprecated start, except that the attributes are passed on.
        val documentIds = ArrayList<String>()
        for (docType in documents) {
            LegacyIdUtil.getDocumentIdFromLegacyId(docType.getOrdinal())?.also { documentIds.add(it) }
        }
        startWithDocumentIDs(delegate, context, documentIds, attributes)
    }

    @JvmSuppressWildcards
    interface IVDDocumentCapture {
        @Deprecated("Please, use #VDDocumentCaptured(ByteArray, VDEnums.VDCaptureType, List)")
        fun VDDocumentCaptured(
            bis: ByteArrayInputStream?,
            type: VDCaptureType?,
            docType: List<VDDocumentType>
        )

        @Deprecated("Please, use #VDDocumentCutCaptured(ByteArray, VDEnums.VDCaptureType, List)")
        fun VDDocumentCutCaptured(
            bis: ByteArrayInputStream?,
            type: VDCaptureType?,
            docType: List<VDDocumentType>
        )

        @Deprecated("Deprecated")
        fun VDDocumentCaptured(
            bytes: ByteArray?,
            type: VDCaptureType?,
            documents: List<VDDocument?>
        )
        @Deprecated("Deprecated")
        fun VDDocumentCutCaptured(
            bytes: ByteArray?,
            type: VDCaptureType?,
            documents: List<VDDocument?>
        )

        /**
         * Called once per session, from finishSdk.
         */
        fun VDDocumentCaptureFinished(success: Boolean)
        /**
         * Gets the seconds and last capture type forwarded by DocumentCaptureReceiver, and the
         * type may be null.
         */
        fun VDTimeWithoutPhotoTaken(seconds: Int, lastCaptureTryType: VDCaptureType?)
    }

    @JvmStatic
    fun getVersion(): String {
        return "4.24.1"
    }
}
