package com.zenratro.logger.firebase

import android.os.Looper
import com.zenratro.logger.Logger
import com.zenratro.logger.LoggerFactory
import com.zenratro.logger.VDLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A factory as an app names it under the configuration key `loggerfactoryclass`. */
class TestFirebaseLoggerFactory : LoggerFactory {
    override fun create(): Logger = FirebaseLogger.Builder()
        .appId("app")
        .projectId("project")
        .storageBucket("bucket")
        .folder("logs")
        .userAndVerificationId("user7_verification9")
        .build()
}

@RunWith(RobolectricTestRunner::class)
class FirebaseLoggerTest {

    @Test
    fun endSessionUploadsTheLogFileIntoTheStorage() {
        val context = RuntimeEnvironment.getApplication()
        VDLogger.addLogger(TestFirebaseLoggerFactory::class.java.name)

        VDLogger.startSession(context)
        VDLogger.log(Logger.Tag.ON_PREVIEW_FRAME, "Document not detected with progress: %d", 42)
        VDLogger.endSession(true)
        shadowOf(Looper.getMainLooper()).idle()

        val uploaded = File(context.filesDir, "firebase-storage/bucket/logs").listFiles()!!.single()
        assertTrue(uploaded.name.matches(Regex("user7_\\d+_OK\\.txt")))
        val text = uploaded.readText()
        assertTrue(text.contains("METRICS_VERIFICATION_ID: verification9"))
        assertTrue(text.contains("METRICS_ON_PREVIEW_FRAME: Document not detected with progress: 42"))
        assertEquals(0, File(context.filesDir, "logs").listFiles()!!.size)
        assertEquals(0, VDLogger.numberOfLoggers)
    }

    @Test
    fun anAppFileNamingTheUserStaysWhenTheLogLiesInTheFilesFolder() {
        val context = RuntimeEnvironment.getApplication()
        val appFile = File(context.filesDir, "settings_user7.xml").apply { writeText("<map/>") }
        val storage = File(context.cacheDir, "storage")
        System.setProperty("firebase.storage.root", storage.path)
        VDLogger.addLogger(FirebaseLogger.Builder()
            .appId("app")
            .projectId("project")
            .storageBucket("bucket")
            .userAndVerificationId("user7_verification9")
            .build())

        try {
            VDLogger.startSession(context)
            VDLogger.endSession(true)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.clearProperty("firebase.storage.root")
        }

        assertTrue(appFile.exists())
        assertTrue(File(storage, "bucket").list()!!.single().matches(Regex("user7_\\d+_OK\\.txt")))
    }
}
