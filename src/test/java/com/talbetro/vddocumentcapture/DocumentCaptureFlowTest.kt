package com.talbetro.vddocumentcapture

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceView
import android.graphics.BitmapFactory
import com.zenratro.metadata.ExifMetadataIO
import com.talbetro.vddocumentcapture.activities.LandscapeDocumentClassificationActivity
import com.talbetro.vddocumentcapture.other.DocumentRectangleOrFace
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PictureCameraShadow::class])
class DocumentCaptureFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val delegate = DocumentCaptureScreensTest.RecordingDelegate()

    @After
    fun stopSdk() {
        VDDocumentCapture.stop(app)
    }

    // Idles the main looper until the condition holds (the camera and the picture run on their own threads)
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    // A bright card on a dark table, filling the middle of the picture
    private fun cardJpeg(width: Int, height: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(30, 30, 30))
        canvas.drawRect(width * 0.1f, height * 0.15f, width * 0.9f, height * 0.85f, Paint().apply { color = Color.rgb(200, 200, 200) })
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun startCaptureScreen(attributes: Map<String, String>, grant: Boolean = true): LandscapeDocumentClassificationActivity {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        PictureCameraShadow.picture = ::cardJpeg
        PictureCameraShadow.current = null
        VDDocumentCapture.startWithDocumentIDs(delegate, app, listOf("ES_IDCard_2015"), attributes + ("infoalertshow" to "NO"))
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(LandscapeDocumentClassificationActivity::class.java, intent).setup().get()
    }

    // The capture fragment's camera preview shows one frame per call: a bright card where the screen's frame is
    private fun showCard(fragment: DocumentCaptureFragment, card: Boolean = true) {
        val camera = PictureCameraShadow.current!!
        val size = camera.previewSize()
        val (width, height) = size.width to size.height
        // The preview reads the buffers that the camera layer hands to the device
        val nv21 = camera.addedCallbackBuffers.last()
        for (i in nv21.indices) nv21[i] = if (i < width * height) 30 else 128.toByte()
        fragment.analyzer.referenceObjectRect?.takeIf { card }?.toRect()?.let { r ->
            for (y in maxOf(0, r.top) until minOf(height, r.bottom)) for (x in maxOf(0, r.left) until minOf(width, r.right)) nv21[y * width + x] = 200.toByte()
        }
        SystemClock.sleep(33)
        camera.invokePreviewCallback(nv21)
    }

    private fun captureFragment(activity: LandscapeDocumentClassificationActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) as DocumentCaptureFragment

    // The preview surface appears and the camera starts
    private fun startCamera(fragment: DocumentCaptureFragment) {
        PictureCameraShadow.current = null
        val surface = fragment.view!!.findViewById<SurfaceView>(R.id.vd_document_surface_view_camera)!!
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        until { PictureCameraShadow.current?.addedCallbackBuffers?.isNotEmpty() == true && fragment.mViewsLoaded.get() }
    }

    @Test
    fun obverseAndReverseReachTheDelegateAsJpegsWithMetadata() {
        val activity = startCaptureScreen(mapOf("showdocument" to "NO"))
        val fragment = captureFragment(activity)
        startCamera(fragment)
        // Without the check screen the same screen goes on from the obverse to the reverse
        for (face in 0..1) {
            until {
                showCard(fragment)
                delegate.images.size > face
            }
        }
        until { delegate.events.contains("finished true") }
        assertEquals(listOf("captured VD_OBVERSE_WITHOUT_FLASH", "captured VD_REVERSE_WITHOUT_FLASH", "finished true"), delegate.events)
        delegate.images.zip(listOf("document-obverse", "document-reverse")).forEach { (image, artifact) ->
            assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.size))
            assertTrue(ExifMetadataIO.readMetadata(image)!!.contains(artifact))
        }
    }

    @Test
    fun repeatOnTheCheckScreenGoesBackToTheCapture() {
        val activity = startCaptureScreen(emptyMap())
        val fragment = captureFragment(activity)
        startCamera(fragment)
        until {
            showCard(fragment)
            activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) is CheckDocumentFragment
        }
        val check = activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) as CheckDocumentFragment
        until { check.repeatButton.isEnabled }
        check.repeatButton.performClick()
        until { activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) is DocumentCaptureFragment }
        assertEquals(emptyList<String>(), delegate.events)
    }

    @Test
    fun continueOnTheCheckScreenGoesOnToTheReverseAndDeliversEachFace() {
        val activity = startCaptureScreen(emptyMap())
        for (face in 0..1) {
            val fragment = captureFragment(activity)
            startCamera(fragment)
            until {
                showCard(fragment)
                activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) is CheckDocumentFragment
            }
            // Nothing leaves the SDK before the user accepts the picture
            assertEquals(face, delegate.images.size)
            val check = activity.supportFragmentManager.findFragmentById(R.id.vd_document_document_fragment) as CheckDocumentFragment
            until { check.continueButton.isEnabled }
            check.continueButton.performClick()
            until { delegate.images.size > face }
        }
        until { delegate.events.contains("finished true") }
        assertEquals(listOf("captured VD_OBVERSE_WITHOUT_FLASH", "captured VD_REVERSE_WITHOUT_FLASH", "finished true"), delegate.events)
    }

    @Test
    fun theReferenceFrameRedrawsWhenItMovesInTheSameColour() {
        val activity = startCaptureScreen(emptyMap())
        val frame = captureFragment(activity).view!!.findViewById<DocumentRectangleOrFace>(R.id.vd_document_document_rectangle_less21)
        frame.showRectangle(Color.GREEN, Rect(10, 10, 100, 60), 320, activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(frame).clearWasInvalidated()
        frame.showRectangle(Color.GREEN, Rect(20, 20, 110, 70), 320, activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(frame).wasInvalidated())
    }

    @Test
    fun timeWithoutPhotoReachesTheDelegate() {
        val activity = startCaptureScreen(mapOf("secondsWithoutPicture" to "1"))
        val fragment = captureFragment(activity)
        startCamera(fragment)
        until {
            showCard(fragment, card = false)
            delegate.events.isNotEmpty()
        }
        assertEquals("time 1 VD_OBVERSE_WITHOUT_FLASH", delegate.events.first())
    }

    @Test
    fun deniedCameraPermissionEndsTheSdk() {
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val activity = startCaptureScreen(emptyMap(), grant = false)
        captureFragment(activity).onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        until { delegate.events.isNotEmpty() }
        assertEquals(listOf("finished false"), delegate.events)
    }
}
