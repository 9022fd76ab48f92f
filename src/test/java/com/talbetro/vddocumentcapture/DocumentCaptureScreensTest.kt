package com.talbetro.vddocumentcapture

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.talbetro.vddocumentcapture.activities.LandscapeDocumentClassificationActivity
import com.talbetro.vddocumentcapture.activities.PortraitDocumentCaptureTutorialActivity
import com.talbetro.vddocumentcapture.activities.PortraitHelpActivity
import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration
import com.talbetro.vddocumentcapture.other.VDDocument
import com.talbetro.vddocumentcapture.other.VDEnums.VDCaptureType
import com.talbetro.vddocumentcapture.other.VDEnums.VDDocumentType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class DocumentCaptureScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    // What the SDK hands to the host application
    class RecordingDelegate : VDDocumentCapture.IVDDocumentCapture {
        val events = mutableListOf<String>()
        val images = mutableListOf<ByteArray>()

        override fun VDDocumentCaptured(bis: ByteArrayInputStream?, type: VDCaptureType?, docType: List<VDDocumentType>) {}
        override fun VDDocumentCutCaptured(bis: ByteArrayInputStream?, type: VDCaptureType?, docType: List<VDDocumentType>) {}
        override fun VDDocumentCaptured(bytes: ByteArray?, type: VDCaptureType?, documents: List<VDDocument?>) {
            events += "captured $type"
            images += bytes!!
        }
        override fun VDDocumentCutCaptured(bytes: ByteArray?, type: VDCaptureType?, documents: List<VDDocument?>) {
            events += "cut $type"
        }
        override fun VDDocumentCaptureFinished(success: Boolean) {
            events += "finished $success"
        }
        override fun VDTimeWithoutPhotoTaken(seconds: Int, lastCaptureTryType: VDCaptureType?) {
            events += "time $seconds $lastCaptureTryType"
        }
    }

    private val delegate = RecordingDelegate()

    @After
    fun stopSdk() {
        VDDocumentCapture.stop(app)
    }

    private fun text(activity: Activity, id: Int): String = (activity.findViewById<android.view.View>(id) as TextView).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> startNext(expected: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(expected.name, intent.component!!.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    @Test
    fun tutorialContinueOpensTheCaptureScreen() {
        VDDocumentCapture.startWithDocumentIDs(delegate, app, listOf("ES_IDCard_2015"), mapOf("showtutorial" to "YES"))
        val tutorial = startNext(PortraitDocumentCaptureTutorialActivity::class.java)
        assertEquals(app.getString(R.string.vd_document_document_tutorial_title),
            text(tutorial, R.id.vd_document_tutorial_title))
        tutorial.findViewById<Button>(R.id.vd_document_document_continue_button)!!.performClick()
        idle()
        assertTrue(tutorial.isFinishing)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LandscapeDocumentClassificationActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("ES_IDCard_2015"),
            intent.getStringArrayListExtra("com.zenratro.documentCapture.documentClassificationActivity.imageCapture.documents"))
    }

    @Test
    fun aCloseButtonImageThatNoDrawableNamesFallsBackToTheDefaultImage() {
        VDDocumentCapture.startWithDocumentIDs(delegate, app, listOf("ES_IDCard_2015"),
            mapOf("showtutorial" to "YES", "closebutton" to "YES", "closebuttonimage" to "no_such_image"))
        val tutorial = startNext(PortraitDocumentCaptureTutorialActivity::class.java)
        assertTrue(!tutorial.isFinishing)
    }

    @Test
    fun tutorialCloseEndsTheSdk() {
        VDDocumentCapture.startWithDocumentIDs(delegate, app, listOf("ES_IDCard_2015"), mapOf("showtutorial" to "YES"))
        val tutorial = startNext(PortraitDocumentCaptureTutorialActivity::class.java)
        tutorial.onBackPressed()
        idle()
        assertEquals(listOf("finished false"), delegate.events)
        assertTrue(!VDDocumentCapture.isStarted())
    }

    @Test
    fun helpScreenListsTheDocumentsOfItsIntent() {
        val intent = Intent(app, PortraitHelpActivity::class.java)
            .putStringArrayListExtra("com.zenratro.documentCapture.helpActivity.documents", arrayListOf("ES_IDCard_2006", "ES_IDCard_2015"))
        VDDocumentConfiguration(app.resources).store(intent)
        val help = Robolectric.buildActivity(PortraitHelpActivity::class.java, intent).setup().get()
        assertEquals("ES_IDCard_2006\nES_IDCard_2015", text(help, R.id.vd_document_documents_text_view).trim())
        help.findViewById<Button>(R.id.vd_document_back_button)!!.performClick()
        assertTrue(help.isFinishing)
    }
}
