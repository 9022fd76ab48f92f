/*
 * Receives broadcasts from the capture fragments and turns them into calls on the hosting
 * DocumentCaptureActivity. A stop finishes the activity, and a captured image goes to
 * processCapturedImage with its flags. A camera failure or fragment finish sends the activity's
 * finish broadcast, and a validation result goes to handleContinue. Time without capture is
 * re-broadcast under the activity-level action that DocumentCaptureReceiver handles. It holds a
 * direct reference to the activity it serves.
 */
package com.talbetro.vddocumentcapture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talbetro.vddocumentcapture.other.VDEnums.VDCaptureType

class DocumentFragmentReceiver(private val activity: DocumentCaptureActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Intents without an action are ignored, as are actions not listed below.
        if (action != null) {
            when (action) {
                // VDDocumentCapture.stop sends this action; it only closes the activity, while
                // stop itself finishes the session.
                ACTION_STOP_SDK -> activity.finish()
                ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED -> {
                    // A missing path or document list falls back to an empty value, but the type
                    // extra has no fallback.
                    val path = intent.getStringExtra(ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_PATH) ?: ""
                    val type =
                        intent.getSerializableExtra(ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_TYPE) as VDCaptureType
                    val documents = intent.getStringArrayListExtra(ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_DOCUMENTS)
                        ?: ArrayList()
                    val hasBlurryIssues = intent.getBooleanExtra(ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_BLURRY, false)
                    val hasBrightImages = intent.getBooleanExtra(ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_HAS_BRIGHTS, false)
                    // All three quality and cut flags default to false when absent.
                    val cut = intent.getBooleanExtra(ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_CUT, false)

                    DocumentCaptureActivity.processCapturedImage(
                        activity, path, type, documents,
                        hasBlurryIssues, hasBrightImages, cut
                    )
                }
                // A camera failure is reported as an unsuccessful finish.
                ACTION_DOCUMENT_FRAGMENT_CAMERA_FAILURE -> activity.sendFinishBroadcast(false)
                ACTION_DOCUMENT_FRAGMENT_TIME_WITHOUT_CAPTURE -> {
                    // Without a seconds extra, the activity's own secondsWithoutPicture value is
                    // used.
                    val seconds = intent.getIntExtra(
                        ACTION_DOCUMENT_FRAGMENT_TIME_WITHOUT_CAPTURE_SECONDS,
                        activity.secondsWithoutPicture
                    )
                    // With as?, a missing or differently typed extra yields null instead of
                    // failing.
                    var lastCaptureTryType = intent.getSerializableExtra(
                        ACTION_DOCUMENT_FRAGMENT_TIME_WITHOUT_CAPTURE_TYPE
                    ) as? VDCaptureType

                    // The passport obverse type is reported outward as the generic obverse type,
                    // so VD_OBVERSE_PASSPORT_WITHOUT_FLASH becomes VD_OBVERSE_WITHOUT_FLASH, and
                    // every other value passes through unchanged.
                    lastCaptureTryType =
                        if (lastCaptureTryType == VDCaptureType.VD_OBVERSE_PASSPORT_WITHOUT_FLASH) {
                            VDCaptureType.VD_OBVERSE_WITHOUT_FLASH
                        } else {
                            lastCaptureTryType
                        }

                    // The intent is re-sent under the action and extra names that
                    // DocumentCaptureReceiver reads, and that receiver then calls the delegate's
                    // VDTimeWithoutPhotoTaken.
                    val i = Intent(ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT)
                    i.putExtra(ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_SECONDS, seconds)
                    i.putExtra(
                        ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_TYPE,
                        lastCaptureTryType
                    )

                    activity.broadcastIntent(i)
                }
                ACTION_DOCUMENT_FRAGMENT_FINISHED -> {
                    // A missing flag means the fragment finished unsuccessfully.
                    val isSuccessful =
                        intent.getBooleanExtra(
                            ACTION_DOCUMENT_FRAGMENT_FINISHED,
                            false
                        )
                    activity.sendFinishBroadcast(isSuccessful)
                }
                ACTION_DOCUMENT_FRAGMENT_DOCUMENT_VALIDATED -> {

                    // A missing validation flag counts as valid.
                    val valid = intent.getBooleanExtra(
                        ACTION_DOCUMENT_FRAGMENT_DOCUMENT_VALIDATED, true
                    )

                    activity.handleContinue(valid)
                }
            }
        }
    }

    /**
     * The last three names repeat DocumentCaptureReceiver's strings and must stay identical for
     * the re-broadcast to reach it.
     */
    private companion object {
        const val ACTION_STOP_SDK = "com.zenratro.documentCapture.stopSdk"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED = "com.zenratro.documentCapture.documentFragment.imageCaptured"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_PATH = "com.zenratro.documentCapture.documentFragment.imageCaptured.path"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_TYPE = "com.zenratro.documentCapture.documentFragment.imageCaptured.type"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_DOCUMENTS = "com.zenratro.documentCapture.documentFragment.imageCaptured.documents"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_BLURRY = "com.zenratro.documentCapture.documentFragment.imageCaptured.blurry"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_HAS_BRIGHTS = "com.zenratro.documentCapture.documentFragment.imageCaptured.hasBrights"
        const val ACTION_DOCUMENT_FRAGMENT_IMAGE_CAPTURED_CUT = "com.zenratro.documentCapture.documentFragment.imageCaptured.cut"
        const val ACTION_DOCUMENT_FRAGMENT_CAMERA_FAILURE = "com.zenratro.documentCapture.documentFragment.cameraFailure"
        const val ACTION_DOCUMENT_FRAGMENT_FINISHED = "com.zenratro.documentCapture.documentFragment.finishFragment"
        const val ACTION_DOCUMENT_FRAGMENT_DOCUMENT_VALIDATED = "com.zenratro.documentCapture.checkDocument.documentValidated"
        const val ACTION_DOCUMENT_FRAGMENT_TIME_WITHOUT_CAPTURE = "com.zenratro.documentCapture.documentFragment.timeWithoutCapture"
        const val ACTION_DOCUMENT_FRAGMENT_TIME_WITHOUT_CAPTURE_TYPE = "com.zenratro.documentCapture.documentFragment.timeWithoutCapture.type"
        const val ACTION_DOCUMENT_FRAGMENT_TIME_WITHOUT_CAPTURE_SECONDS = "com.zenratro.documentCapture.documentFragment.timeWithoutCapture.seconds"
        const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture"
        const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_SECONDS = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture.seconds"
        const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_TYPE = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture.type"
    }
}
