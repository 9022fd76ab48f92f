/*
 * Runs a document capture flow for the obverse and, when needed, the reverse. The companion's
 * `launch` picks a portrait or landscape subclass from configuration and passes the document list
 * as an intent extra. The static hooks `setupView`, `resumeCapture` and `pauseCapture` take the
 * activity as an argument and manage its view, receiver and screen state; `setupView` must run
 * before the other two because it assigns the `lateinit` receiver. `processCapturedImage` stores
 * each captured path in the shared `DocumentClassificationViewModel`, then either shows
 * `CheckDocumentFragment` for review or broadcasts straight away, and `handleContinue` acts on the
 * review result. The view model's `currentAction` decides which fragment `showCaptureFragment`
 * restores.
 */
package com.talbetro.vddocumentcapture

import android.content.Context
import android.content.Intent

import com.talbetro.vddocumentcapture.activities.LandscapeDocumentClassificationActivity
import com.talbetro.vddocumentcapture.activities.PortraitDocumentClassificationActivity
import com.talbetro.vddocumentcapture.document.DocumentFace
import com.talbetro.vddocumentcapture.model.DocumentClassificationViewModel
import com.talbetro.vddocumentcapture.other.VDEnums
import com.zenratro.activity.DasActivity
import com.zenratro.config.Configuration
import com.zenratro.config.InvalidDisplayOrientationException
import com.zenratro.config.PropertyNameNotFoundException
import com.zenratro.display.DisplayOrientation
import com.zenratro.lib.entities.resources.Document
import com.zenratro.log.Log
import com.zenratro.logger.Logger
import com.zenratro.logger.VDLogger

import java.util.ArrayList

/**
 * Document capture Activity which captures the obverse and, when needed, the reverse of a
 * document from a given list of document formats and with some specific configuration.
 *
 *
 * This activity receives the following arguments:
 *
 *
 *  * Document formats with `intent.putStringArrayListExtra(...)`
 * where `documents` is a list with document formats provided in
 * {@link Document}.
 *  * Product configuration with
 * `DasActivity.startActivity(context, intent, configuration)` where
 * `configuration` is a
 * {@link Configuration}.
 *
 *
 * Captured images and the end of the capture are reported through broadcasts.
 *
 */
abstract class DocumentCaptureActivity : BaseDocumentActivity() {
    @JvmField
    var secondsWithoutPicture = 0
    /**
     * Assigned only in `setupView`. It is registered in `resumeCapture` and unregistered in
     * `pauseCapture`, and reading it before `setupView` throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var receiver: DocumentFragmentReceiver

    /**
     * Registers the lifecycle adapter at construction time, so it is in place before any lifecycle
     * callback reaches the activity.
     */
    init {
        addActivityLifecycleListener(DocumentActivityLifecycleAdapter(this))
    }

    /**
     * If the capture fragment is current, clears its `capturing` flag. Then sends the finish
     * broadcast with `doFinish` false. `super.onBackPressed()` is not called, so the activity
     * closes only through the `finishActivity` callback passed to `broadcastIntent`.
     */
    final override fun onBackPressed() {
        if ((viewModel as DocumentClassificationViewModel).currentAction == DocumentCaptureFragment::class.java) {
            (supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) as? DocumentCaptureFragment)?.capturing?.set(
                false
            )
        }
        VDLogger.log(Logger.Tag.CLOSE, "ON_BACK_PRESSED")
        sendFinishBroadcast(doFinish = false)
    }

    /**
     * `doContinue` false means repeat: the face is reset from the stored capture type and the
     * capture fragment is shown again. `doContinue` true broadcasts the stored images and then
     * either moves to the reverse or finishes.
     */
    fun handleContinue(doContinue: Boolean) {
        val captureType =
            (viewModel as DocumentClassificationViewModel).captureType
        if (!doContinue) {
            VDLogger.log(Logger.Tag.REPEAT, "repeat")
            (viewModel as DocumentClassificationViewModel).documentFace =
                if (captureType.isObverse) DocumentFace.OBVERSE else DocumentFace.REVERSE
            (viewModel as DocumentClassificationViewModel).currentAction =
                DocumentCaptureFragment::class.java
            showCaptureFragment()
        } else {
            VDLogger.log(Logger.Tag.CONTINUE, "continue with type: $captureType")
            val documents = (viewModel as DocumentClassificationViewModel).documents
            // Throws `IllegalArgumentException` when the view model has no documents. Only the
            // first document decides whether the flow is a passport flow.
            require(!(documents == null || documents.isEmpty())) { "Documents should not be null or empty" }
            val document = documents.first()
            val isPassport = Document.isPassport(document)
            // Only the two `WITHOUT_FLASH` types act here; every other capture type takes the
            // empty branch, and nothing is broadcast or finished.
            when (captureType) {
                VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH -> {
                    // Cropped
                    if (!(viewModel as DocumentClassificationViewModel).cutObversePath.isNullOrEmpty()) {
                        // The cut image is broadcast before the full one, and each is sent only
                        // when its stored path is non-empty.
                        sendImageCaptureBroadcast(
                            (viewModel as DocumentClassificationViewModel).cutObversePath,
                            captureType,
                            documents,
                            true
                        )
                    }
                    // Full
                    if (!(viewModel as DocumentClassificationViewModel).obversePath.isNullOrEmpty()) {
                        sendImageCaptureBroadcast(
                            (viewModel as DocumentClassificationViewModel).obversePath,
                            captureType,
                            documents,
                            false
                        )
                    }
                    // The reverse is captured only for a non-passport document whose view model
                    // asks for it; otherwise the flow finishes with `doFinish` true.
                    if (!isPassport && (viewModel as DocumentClassificationViewModel).shouldCaptureReverse) {
                        (viewModel as DocumentClassificationViewModel).documentFace =
                            DocumentFace.REVERSE
                        (viewModel as DocumentClassificationViewModel).currentAction =
                            DocumentCaptureFragment::class.java
                        showCaptureFragment()
                    } else {
                        sendFinishBroadcast(doFinish = true)
                    }
                }
    
                VDEnums.VDCaptureType.VD_REVERSE_WITHOUT_FLASH -> {
                    // Cropped
                    if (!(viewModel as DocumentClassificationViewModel).cutReversePath.isNullOrEmpty()) {
                        sendImageCaptureBroadcast(
                            (viewModel as DocumentClassificationViewModel).cutReversePath,
                            captureType,
                            documents,
                            true
                        )
                    }
                    // Full
                    if (!(viewModel as DocumentClassificationViewModel).reversePath.isNullOrEmpty()) {
                        sendImageCaptureBroadcast(
                            (viewModel as DocumentClassificationViewModel).reversePath,
                            captureType,
                            documents,
                            false
                        )
                    }
                    sendFinishBroadcast(doFinish = true)
                }
    
                else -> {
                }
            }
        }
    }

    /**
     * When the review screen is current, it is restored only if "showdocument" is enabled;
     * otherwise nothing is shown. Any other action falls back to the capture fragment.
     */
    fun showCaptureFragment() {
        val currentAction =
            (viewModel as DocumentClassificationViewModel).currentAction
        if (currentAction == CheckDocumentFragment::class.java) {
            if (configuration.getBoolean("showdocument")) {
                (viewModel as DocumentClassificationViewModel).currentAction =
                    CheckDocumentFragment::class.java
                // The type check keeps an existing fragment in place on each resume instead of
                // replacing it.
                if (supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) !is CheckDocumentFragment) {
                    startFragment(
                        R.id.vd_document_document_fragment,
                        CheckDocumentFragment()
                    )
                }
            }
        } else {
            (viewModel as DocumentClassificationViewModel).currentAction =
                DocumentCaptureFragment::class.java
            // The documents are reloaded from the launch intent only when a new capture fragment
            // is created.
            if (supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) !is DocumentCaptureFragment) {
                (viewModel as DocumentClassificationViewModel).documents =
                    intent.getStringArrayListExtra("com.zenratro.documentCapture.documentClassificationActivity.imageCapture.documents")
                startFragment(
                    R.id.vd_document_document_fragment,
                    DocumentCaptureFragment()
                )
            }
        }
    }

    fun sendFinishBroadcast(doFinish: Boolean) {
        // The same string serves as both the action and the extra key that carries `doFinish`.
        val intent = Intent("com.zenratro.documentCapture.documentClassificationActivity.finishSdk")
        intent.putExtra("com.zenratro.documentCapture.documentClassificationActivity.finishSdk", doFinish)
        broadcastIntent(intent) { finishActivity(this@DocumentCaptureActivity) }
    }

    /**
     * `path` may be null and is put into the intent as is. The documents are copied into an
     * `ArrayList` because `putStringArrayListExtra` requires that type.
     */
    fun sendImageCaptureBroadcast(
        path: String?,
        captureType: VDEnums.VDCaptureType,
        documents: List<String>,
        isCut: Boolean
    ) {
        val intent = Intent("com.zenratro.documentCapture.documentClassificationActivity.imageCapture")
        intent.putExtra("com.zenratro.documentCapture.documentClassificationActivity.imageCapture", path)
        intent.putExtra("com.zenratro.documentCapture.documentClassificationActivity.imageCapture.type", captureType)
        intent.putStringArrayListExtra(
            "com.zenratro.documentCapture.documentClassificationActivity.imageCapture.documents",
            ArrayList(documents)
        )
        intent.putExtra("com.zenratro.documentCapture.documentClassificationActivity.imageCapture.cut", isCut)
        broadcastIntent(intent)
    }

    companion object {
        @JvmField
        val TAG = DocumentCaptureActivity::class.simpleName

        /**
         * Launches activity.
         *
         * @param context       Context to launch
         * @param configuration Configuration of the capture.
         * @param documents     Document formats to capture.
         */
        @JvmStatic
        fun launch(context: Context, configuration: Configuration, documents: List<String>) {
            // Either configuration exception is logged and ends the SDK through `finishSdk` with
            // `false`, and no activity is started.
            try {
                val intent = Intent(
                    context,
                    if (configuration.getDisplayOrientation("screenorientation") == DisplayOrientation.PORTRAIT) {
                        // Only `PORTRAIT` selects the portrait activity; any other orientation
                        // value launches the landscape one.
                        PortraitDocumentClassificationActivity::class.java
                    } else {
                        LandscapeDocumentClassificationActivity::class.java
                    }
                )
                // This extra key is the one `showCaptureFragment` reads when it fills the view
                // model's documents.
                intent.putStringArrayListExtra(
                    "com.zenratro.documentCapture.documentClassificationActivity.imageCapture.documents",
                    ArrayList(documents)
                )
                DasActivity.startActivity(context, intent, configuration)
            } catch (e: InvalidDisplayOrientationException) {
                Log.e(TAG, e)
                VDDocumentCapture.finishSdk(context, false)
            } catch (e: PropertyNameNotFoundException) {
                Log.e(TAG, e)
                VDDocumentCapture.finishSdk(context, false)
            }
        }

        @JvmStatic
        fun pauseCapture(activity: DocumentCaptureActivity) {
            // Undoes `resumeCapture` by unregistering the receiver and letting the screen turn off
            // again.
            activity.unregisterBroadcastReceiver(activity.receiver)
            activity.keepScreenAutoOff()
            VDLogger.log(Logger.Tag.ON_PAUSE, "capture onPause")
        }

        @JvmStatic
        fun resumeCapture(activity: DocumentCaptureActivity) {
            // Registers the receiver for `IntentActions.eventNames`, then restores whichever
            // fragment `currentAction` names.
            VDLogger.log(Logger.Tag.ON_RESUME, "capture onResume")
            activity.keepScreenAutoOn()
            activity.inhibitNfcPopup()
            activity.registerBroadcastReceiver(activity.receiver, IntentActions.eventNames)
            activity.showCaptureFragment()
        }

        @JvmStatic
        fun finishActivity(activity: DocumentCaptureActivity) {
            activity.finish()
        }

        @JvmStatic
        fun setupView(activity: DocumentCaptureActivity) {
            (activity.viewModel as DocumentClassificationViewModel).screenOrientation =
                activity.requestedOrientation
            // Reads the configuration after the orientation is stored and before the layout is
            // inflated. `getInteger` may throw if the key is missing.
            activity.secondsWithoutPicture =
                activity.configuration.getInteger(
                    "secondsWithoutPicture"
                )
            // The content view is set before the receiver is created, so the fragment container
            // exists when fragments are started later.
            activity.setContentView(R.layout.activity_document)
            activity.receiver = DocumentFragmentReceiver(activity)
        }

        /**
         * Called once per delivered image, with cut and full images arriving as separate calls.
         * Each call overwrites the blur, brightness, documents and type fields.
         */
        @JvmStatic
        fun processCapturedImage(
            activity: DocumentCaptureActivity,
            path: String?,
            type: VDEnums.VDCaptureType,
            documents: ArrayList<String?>?,
            isBlurry: Boolean,
            hasBrights: Boolean,
            isCut: Boolean
        ) {
            (activity.viewModel as DocumentClassificationViewModel).apply {
                this.isBlurry = isBlurry
                this.hasBrights = hasBrights
                // Null entries are dropped, and a null list leaves the documents null, which the
                // `require` calls below then reject.
                this.documents = documents?.filterNotNull()
                captureType = type
            }
            // Every obverse type is stored as `VD_OBVERSE_WITHOUT_FLASH`, which is the value
            // `handleContinue` matches. Reverse types are stored as passed.
            if (type.isObverse) {
                (activity.viewModel as DocumentClassificationViewModel).captureType =
                    VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH
                // A cut path goes only to its cut field. A full path also becomes
                // `checkImagePath`, so the review screen always shows the full image.
                if (isCut) {
                    (activity.viewModel as DocumentClassificationViewModel).cutObversePath =
                        path
                } else {
                    (activity.viewModel as DocumentClassificationViewModel).apply {
                        obversePath = path
                        checkImagePath = obversePath
                    }
                }
            } else if (type.isReverse) {
                if (isCut) {
                    (activity.viewModel as DocumentClassificationViewModel).cutReversePath =
                        path
                } else {
                    (activity.viewModel as DocumentClassificationViewModel).apply {
                        reversePath = path
                        checkImagePath = reversePath
                    }
                }
            }
            // With "showdocument" enabled, the review fragment opens only once `checkImagePath`
            // holds a path. A cut-only call just stores its path and waits for the full image.
            if (activity.configuration.getBoolean("showdocument")) {
                val checkImagePath =
                    (activity.viewModel as DocumentClassificationViewModel).checkImagePath
                if (!checkImagePath.isNullOrEmpty() && activity.configuration.getBoolean(
                        "showdocument"
                    )
                ) {
                    (activity.viewModel as DocumentClassificationViewModel).currentAction =
                        CheckDocumentFragment::class.java
                    if (activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) !is CheckDocumentFragment) {
                        activity.startFragment(
                            R.id.vd_document_document_fragment,
                            CheckDocumentFragment()
                        )
                    }
                }
            } else {
                // Without a review step, the images are broadcast at once. Every stored non-empty
                // path is sent on each call, not only the path just received.
                val docs =
                    (activity.viewModel as DocumentClassificationViewModel).documents
                require(!(docs == null || docs.isEmpty())) { "Documents should not be null or empty" }
                if (type.isObverse) {
                    // Cropped
                    if (!(activity.viewModel as DocumentClassificationViewModel).cutObversePath.isNullOrEmpty()) {
                        activity.sendImageCaptureBroadcast(
                            (activity.viewModel as DocumentClassificationViewModel).cutObversePath,
                            VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH, docs, true
                        )
                    }
                    // Full
                    if (!(activity.viewModel as DocumentClassificationViewModel).obversePath.isNullOrEmpty()) {
                        activity.sendImageCaptureBroadcast(
                            (activity.viewModel as DocumentClassificationViewModel).obversePath,
                            VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH, docs, false
                        )
                    }
                    // Passport status comes from the capture type here, while `handleContinue`
                    // uses `Document.isPassport` on the first document. This branch only sets the
                    // face; it neither shows a fragment nor finishes.
                    if (!type.isPassport) {
                        (activity.viewModel as DocumentClassificationViewModel).documentFace =
                            DocumentFace.REVERSE
                    }
                } else if (type.isReverse) {
                    // Cropped
                    if (!(activity.viewModel as DocumentClassificationViewModel).cutReversePath.isNullOrEmpty()) {
                        activity.sendImageCaptureBroadcast(
                            (activity.viewModel as DocumentClassificationViewModel).cutReversePath,
                            VDEnums.VDCaptureType.VD_REVERSE_WITHOUT_FLASH, docs, true
                        )
                    }
                    // Full
                    if (!(activity.viewModel as DocumentClassificationViewModel).reversePath.isNullOrEmpty()) {
                        activity.sendImageCaptureBroadcast(
                            (activity.viewModel as DocumentClassificationViewModel).reversePath,
                            VDEnums.VDCaptureType.VD_REVERSE_WITHOUT_FLASH, docs, false
                        )
                    }
                }
            }
        }
    }
}
