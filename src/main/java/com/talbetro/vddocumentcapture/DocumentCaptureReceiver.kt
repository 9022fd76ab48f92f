/*
 * Receives the SDK's internal broadcasts and turns them into calls on the VDDocumentCapture
 * singleton and its delegate. A finished tutorial either opens DocumentCaptureActivity with the
 * stored document IDs or ends the SDK, and a finish action ends it. A captured-image action reads
 * the image file, builds two parallel descriptions of the requested documents, hands both to the
 * delegate and then deletes the file. A time-without-capture action forwards the seconds and
 * capture type. It relies on state that VDDocumentCapture holds between startWithDocumentIDs and
 * finishSdk: mDelegate, mDocuments and the started flag.
 */
package com.talbetro.vddocumentcapture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talbetro.vddocumentcapture.other.VDDocument
import com.talbetro.vddocumentcapture.other.VDEnums.VDCaptureType
import com.talbetro.vddocumentcapture.other.VDEnums.VDDocumentType
import com.talbetro.vddocumentcapture.other.VDEnums.VDDocumentTypeTravel
import com.talbetro.vddocumentcapture.other.VDGroup
import com.zenratro.config.Configuration
import com.zenratro.di.CommonLibraryDepInjector
import com.zenratro.log.Log
import com.zenratro.resource.LegacyIdUtil
import com.zenratro.util.Util
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

/**
 * The configuration is the one built when the session started, and it is only used to open
 * DocumentCaptureActivity after the tutorial.
 */
class DocumentCaptureReceiver(private val configuration: Configuration) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Each action string also serves as the key of its main extra, and any action not listed
        // here is ignored.
        when (intent.action) {
            ACTION_TUTORIAL_FINISH -> {
                // A missing extra counts as success, so the capture screen opens unless the sender
                // passes false.
                val success = intent.getBooleanExtra(
                    ACTION_TUTORIAL_FINISH,
                    true
                )
                if (success) {
                    // If the session was finished in the meantime nothing opens; mDocuments is
                    // only set while a session is started.
                    if (VDDocumentCapture.isStarted()) {
                        DocumentCaptureActivity.launch(context, configuration, VDDocumentCapture.mDocuments!!)
                    }
                } else {
                    // Declining the tutorial ends the whole session with a failed result, which
                    // also unregisters this receiver.
                    VDDocumentCapture.finishSdk(context, false)
                }
            }
            ACTION_DOCUMENT_CAPTURE_FINISH -> {
                // Unlike the tutorial flag, a missing success extra here means failure.
                val isSuccessful = intent.getBooleanExtra(
                    ACTION_DOCUMENT_CAPTURE_FINISH,
                    false
                )
                // finishSdk acts only once per session because it atomically clears the started
                // flag, so a repeated finish broadcast has no effect.
                VDDocumentCapture.finishSdk(context, isSuccessful)
            }
            ACTION_DOCUMENT_CAPTURE_IMAGE -> {

                // Used below to resolve each document ID to its stored description.
                val resDb =
                    CommonLibraryDepInjector.getBlockingResourcesDatabase(context)

                val path = intent.getStringExtra(ACTION_DOCUMENT_CAPTURE_IMAGE)
                val captureType =
                    intent.getSerializableExtra(ACTION_DOCUMENT_CAPTURE_IMAGE_TYPE) as VDCaptureType?
                val documentIds =
                    intent.getStringArrayListExtra(ACTION_DOCUMENT_CAPTURE_IMAGE_DOCUMENTS)!!
                // Legacy view: one VDDocumentType per ID in the same order, with VD_ERROR_DOCUMENT
                // for IDs that have no legacy number; two IDs where only the first maps give
                // [fromInt(n), VD_ERROR_DOCUMENT].
                val documentTypes = ArrayList<VDDocumentType>()
                for (documentId in documentIds) {
                    val legacyId = LegacyIdUtil.getLegacyIdFromDocumentId(documentId)
                    if (legacyId != null) {
                        documentTypes.add(VDDocumentType.fromInt(legacyId))
                    } else {
                        documentTypes.add(VDDocumentType.VD_ERROR_DOCUMENT)
                    }
                }

                // Richer view: one VDDocument per ID in the same order, so this list lines up
                // index by index with documentIds and documentTypes.
                val docs = ArrayList<VDDocument?>()
                for (documentId in documentIds) {
                    val document = resDb.getDocumentById(documentId)

                    val vdDocument = VDDocument()
                    // TD1 stays when the ID is not in the database or when neither side has an
                    // MRZ.
                    vdDocument.documentType = VDDocumentTypeTravel.TD1
                    if (document != null) {
                        // The travel document size follows the type of the document's MRZ (TD1 without one)
                        (document.obverse?.mrz ?: document.reverse?.mrz)?.also {
                            // The mapping is by ordinal, so the MRZ type enum and
                            // VDDocumentTypeTravel must declare their constants in the same order.
                            vdDocument.documentType = VDDocumentTypeTravel.values()[it.type.ordinal]
                        }
                        vdDocument.group = VDGroup.VDGroupFromIsoCode(document.countryIsoCode)
                        vdDocument.setObverse(document.obverse != null)
                        vdDocument.setReverse(document.reverse != null)

                        LegacyIdUtil.getLegacyIdFromDocumentId(documentId)?.also {
                            vdDocument.documentEnum = VDDocumentType.fromInt(it)
                        }

                        // Replacements apply in this order and to every occurrence, so
                        // "X_IdCard_1" becomes "X_ID_1".
                        vdDocument.name = document.id
                            .replace("DrivingLicense", "DL")
                            .replace("IdCard", "ID")
                            .replace("ResidencePermit", "RP")

                    } else {
                        // IDs unknown to the database still get an entry, which keeps the indices
                        // aligned: both sides are marked present, the group comes from a null ISO
                        // code and the type is the error document.
                        vdDocument.group = VDGroup.VDGroupFromIsoCode(null)
                        vdDocument.setObverse(true)
                        vdDocument.setReverse(true)
                        vdDocument.documentEnum = VDDocumentType.VD_ERROR_DOCUMENT
                    }

                    // The ID is set in both branches, so every entry can be traced back to its
                    // requested ID.
                    vdDocument.setID(documentId)

                    docs.add(vdDocument)
                }

                // The cut flag decides which pair of delegate callbacks receives the image.
                val isCut = intent.getBooleanExtra(ACTION_DOCUMENT_CAPTURE_CUT, false)
                // The path extra is required and is not checked before this point.
                val imgFile = File(path!!)
                try {
                    // If the file does not exist, no callback is made, and the finally block runs
                    // either way.
                    if (imgFile.exists()) {

                        // The file is read fully into memory; the same bytes back the stream for
                        // the legacy callback and are passed directly to the newer one.
                        val bytes = Util.fileToByteArray(imgFile)
                        val bis = ByteArrayInputStream(bytes)

                        if (isCut) {
                            // Both overloads are called, first the stream form with the legacy
                            // type list and then the byte-array form with the VDDocument list, so
                            // the delegate receives each capture twice.
                            VDDocumentCapture.mDelegate!!.VDDocumentCutCaptured(
                                bis,
                                captureType,
                                documentTypes
                            )
                            VDDocumentCapture.mDelegate!!.VDDocumentCutCaptured(
                                bytes,
                                captureType,
                                docs
                            )
                        } else {
                            VDDocumentCapture.mDelegate!!.VDDocumentCaptured(
                                bis,
                                captureType,
                                documentTypes
                            )
                            VDDocumentCapture.mDelegate!!.VDDocumentCaptured(
                                bytes,
                                captureType,
                                docs
                            )
                        }
                    }
                } catch (e: IOException) {
                    // A read failure is only logged, so the delegate gets no callback for that
                    // image.
                    Log.e(VDDocumentCapture.TAG, e)
                } finally {
                    // The image is deleted in every outcome, and delegates only ever receive the
                    // in-memory bytes.
                    Util.deleteRecursive(imgFile)
                }
            }
            ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT -> {
                // A missing seconds extra becomes 0, and a missing type arrives as null.
                val seconds = intent.getIntExtra(
                    ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_SECONDS,
                    0
                )
                val lastCaptureTryType =
                    intent.getSerializableExtra(
                        ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_TYPE
                    ) as VDCaptureType?

                VDDocumentCapture.mDelegate!!.VDTimeWithoutPhotoTaken(seconds, lastCaptureTryType)
            }
        }
    }

    /**
     * These names must match the actions VDDocumentCapture registers this receiver for; the
     * time-without-capture action and its extras are the ones DocumentFragmentReceiver
     * re-broadcasts.
     */
    private companion object {
        const val ACTION_TUTORIAL_FINISH = "com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished"
        const val ACTION_DOCUMENT_CAPTURE_FINISH = "com.zenratro.documentCapture.documentClassificationActivity.finishSdk"
        const val ACTION_DOCUMENT_CAPTURE_IMAGE = "com.zenratro.documentCapture.documentClassificationActivity.imageCapture"
        const val ACTION_DOCUMENT_CAPTURE_IMAGE_TYPE = "com.zenratro.documentCapture.documentClassificationActivity.imageCapture.type"
        const val ACTION_DOCUMENT_CAPTURE_IMAGE_DOCUMENTS = "com.zenratro.documentCapture.documentClassificationActivity.imageCapture.documents"
        const val ACTION_DOCUMENT_CAPTURE_CUT = "com.zenratro.documentCapture.documentClassificationActivity.imageCapture.cut"
        const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture"
        const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_SECONDS = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture.seconds"
        const val ACTION_DOCUMENT_CAPTURE_TIME_WITHOUT_TYPE = "com.zenratro.documentCapture.documentClassificationActivity.timeWithoutCapture.type"
    }
}
