package com.zenratro.logger.firebase

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.zenratro.logger.AbstractLogger
import com.zenratro.logger.Logger
import com.zenratro.logger.VDLoggerConfigurationException
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logger that stores the messages that are sent to it in a file.
 * When the session ends, the log is stored inside Firebase using a *FirebaseStorage*.
 */
class FirebaseLogger private constructor(
    private val configuration: FirebaseConfiguration
) : AbstractLogger() {

    /**
     * SimpleDateFormat is not thread-safe; it is only used from writeMessage while holding lock.
     * Locale.US keeps the digits ASCII.
     */
    private val dateFormat: DateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)
    @Volatile
    private var fileWriter: FileWriter? = null
    @Volatile
    private var logFile: File? = null
    @Volatile
    private var storageReference: StorageReference? = null

    /**
     * The flag is set before start() so that the opening lines written by showInitializationData
     * pass the isSessionStarted check in writeMessage. JVM monitors are re-entrant, so those
     * nested log calls don't block on lock.
     */
    override fun startSession(context: Context) {
        synchronized(lock) {
            if (!isSessionStarted) {
                isSessionStarted = true
                start(context)
            }
        }
    }

    override fun log(tag: String, message: String) {
        writeMessage(tag, message)
    }

    /**
     * isSuccessful only chooses the uploaded name. A successful session's file is uploaded ending
     * in _OK.txt, any other ending in _KO.txt.
     */
    override fun endSession(isSuccessful: Boolean) {
        synchronized(lock) {
            if (isSessionStarted) {
                isSessionStarted = false
                if (isSuccessful) {
                    send(Result.OK)
                } else {
                    send(Result.KO)
                }
            }
        }
    }

    private fun createMessage(tag: String, message: String): String {
        // Produces "<yyyy/MM/dd HH:mm:ss.SSS> -> METRICS_<tag>: <message>".
        return getDateTime() + " -> " + METRICS + tag + ": " + message
    }

    private fun createStorageReferencePath(name: String): String {
        // With folder "logs" and name "u1_123_OK.txt" the remote path is "logs/u1_123_OK.txt". An
        // empty folder puts the file at the bucket root.
        return if (configuration.folder.isNotEmpty()) {
            configuration.folder + File.separator + name
        } else {
            name
        }
    }

    /**
     * Returns null when the file can't be opened. Every later message is then dropped silently.
     */
    private fun getFileWriter(logFile: File): FileWriter? {
        return try {
            FileWriter(logFile)
        } catch (e: IOException) {
            Log.e(ERROR, e.message, e)
            null
        }
    }

    /**
     * Local files are always named userId_millis_KO.txt. The OK marker is only applied to the
     * uploaded name, so a leftover file always looks unfinished.
     */
    private fun getLogFile(logDirectory: File): File {
        return File(logDirectory, configuration.userId + "_" + Date().time + "_" + Result.KO + ".txt")
    }

    private fun getLogDirectory(context: Context): File {
        // The same folder is used locally under filesDir and remotely. With an empty folder the
        // logs sit directly in filesDir.
        val path = context.filesDir.toString() + File.separator + configuration.folder
        val directory = File(path)

        if (!directory.exists())
            directory.mkdirs()

        return directory
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var packageInfo: PackageInfo? = null

        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(ERROR, e.message, e)
        }

        return packageInfo
    }

    private fun getDateTime(): String {
        val now = Date()
        return dateFormat.format(now)
    }

    private fun replaceKO(string: String): String {
        // The name ends in "_KO.txt", so the last "KO" is the result marker even if userId
        // contains "KO". For example, "u1_123_KO.txt" becomes "u1_123_OK.txt".
        val lastKoIndex = string.lastIndexOf("KO")
        return StringBuilder(string).replace(lastKoIndex, lastKoIndex + 2, "OK").toString()
    }

    /**
     * The writer is closed before uploading so that buffered lines reach the file.
     */
    private fun send(result: Result) {
        if (fileWriter != null) {
            try {
                fileWriter!!.flush()
                fileWriter!!.close()
            } catch (e: IOException) {
                Log.e(ERROR, e.message, e)
            }
            send(result, logFile)
        }
    }

    private fun send(result: Result, file: File?) {
        if (file == null) {
            return
        }

        val fileName =
            if (result == Result.OK) {
                replaceKO(file.name)
            } else {
                file.name
            }
        val path = createStorageReferencePath(fileName)

        if (storageReference != null) {
            val child = storageReference!!.child(path)

            if (child != null) {
                // The upload is asynchronous. The local file is deleted only on success, so a
                // failed upload stays on disk and is resent by sendPendingLogFiles as KO on the
                // next start, even if the session succeeded.
                val uploadTask = child.putFile(Uri.fromFile(file))
                uploadTask
                    .addOnSuccessListener {
                        file.delete()
                    }
                    .addOnFailureListener { exception: Exception ->
                        Log.e(ERROR, exception.message, exception)
                    }
            }
        }
    }

    private fun showInitializationData(context: Context) {
        val packageInfo = getPackageInfo(context)
        var packageName = "No package available"
        var appVersion = "No version"

        if (packageInfo != null) {
            packageName = packageInfo.packageName

            if (packageInfo.versionName != null) {
                appVersion = packageInfo.versionName!!
            }
        }

        log(Logger.Tag.START_SDK, "Start")
        log(Logger.Tag.USER_ID, configuration.userId)
        log(Logger.Tag.VERIFICATION_ID, configuration.verificationId)
        log(Logger.Tag.DEVICE, "Brand: " + Build.BRAND + "; Model: " + Build.MODEL + "; Android version: " + Build.VERSION.RELEASE)
        log(Logger.Tag.SDK_VERSION, "Version: 2.7.0")
        log(Logger.Tag.APP_VERSION, "Version: $appVersion")
        log(Logger.Tag.PACKAGE_NAME, "Package name: $packageName")
    }

    private fun start(context: Context) {
        startFirebase(context)

        val logDirectory = getLogDirectory(context)
        // This must run before the new log file is created, or the current session's empty file
        // would match the _KO.txt pattern and be uploaded.
        sendPendingLogFiles(logDirectory)
        logFile = getLogFile(logDirectory)
        // The writer must exist before showInitializationData, or the opening lines are dropped.
        fileWriter = getFileWriter(logFile!!)
        showInitializationData(context)
    }

    /**
     * Initialize the Firebase Storage to store the log file in Firebase.
     *
     * @param context App context.
     */
    private fun startFirebase(context: Context) {
        var app: FirebaseApp? = null

        // initializeApp fails if an app with the same name already exists, so an existing app
        // named FIREBASE_APP_NAME (ignoring case) is reused. Its options are then not rebuilt from
        // this configuration.
        if (FirebaseApp.getApps(context).size > 0) {
            for (firebaseApp in FirebaseApp.getApps(context)) {
                if (FIREBASE_APP_NAME.equals(firebaseApp.name, ignoreCase = true)) {
                    app = firebaseApp
                }
            }
        }

        if (app == null) {
            val builder = FirebaseOptions.Builder()

            builder.setApplicationId(configuration.appId)
            builder.setProjectId(configuration.projectId)
            builder.setStorageBucket(configuration.storageBucket)

            app = FirebaseApp.initializeApp(context, builder.build(), FIREBASE_APP_NAME)
        }

        storageReference = FirebaseStorage.getInstance(app!!).getReference()
    }

    private fun sendPendingLogFiles(logDirectory: File) {
        val files = logDirectory.listFiles() ?: return

        for (file in files) {
            val name = file.name

            // Only this user's leftover files are resent. The userId_ prefix and _KO.txt suffix
            // match the names made by getLogFile.
            if (file.isFile && name.startsWith(configuration.userId + "_") && name.endsWith("_" + Result.KO + ".txt")) {
                send(Result.KO, file)
            }
        }
    }

    private fun writeMessage(tag: String, message: String) {
        synchronized(lock) {
            if (isSessionStarted) {
                // Messages are dropped when the file could not be opened. They are also dropped
                // outside a session.
                when (fileWriter == null) {
                    true -> {
                    }
                    else -> {
                        try {
                            fileWriter!!.append(createMessage(tag, message)).append(System.getProperty("line.separator"))
                        } catch (e: IOException) {
                            Log.e(ERROR, e.message, e)
                        }
                    }
                }
            }
        }
    }

    /**
     * @property appId The application id inside Firebase.
     * @property folder Folder where the log is stored. If it's empty, then the log is stored in the base folder. Default is empty.
     * @property projectId Project id of the Firebase project.
     * @property storageBucket Storage bucket of the Firebase project.
     * @property userId Identifier of the user that uses the app.
     * @property verificationId Identifier of the verification that is being done. It can be omitted and if so it will be set to empty by default.
     */
    class Builder(
        var appId: String = "",
        var folder: String = "",
        var projectId: String = "",
        var storageBucket: String = "",
        var userId: String = "",
        var verificationId: String = ""
    ) {

        /**
         * @param appId The application id inside Firebase.
         */
        fun appId(appId: String): Builder {
            this.appId = appId
            return this
        }

        /**
         * @param folder Folder where the log is stored. If it's empty, then the log is stored in the base folder. Default is empty.
         */
        fun folder(folder: String): Builder {
            this.folder = folder
            return this
        }

        /**
         * @param projectId Project id of the Firebase project.
         */
        fun projectId(projectId: String): Builder {
            this.projectId = projectId
            return this
        }

        /**
         * @param storageBucket Storage bucket of the Firebase project.
         */
        fun storageBucket(storageBucket: String): Builder {
            this.storageBucket = storageBucket
            return this
        }

        /**
         * @param userAndVerificationId Sets the user identifier and the verification identifier. They must be separated by an underscore.
         * I.e.: if we set it with "userIdentifier_verificationIdentifier" the userId will be set to userIdentifier and the verificationId to verificationIdentifier.
         * If it doesn't split into exactly two parts, the userAndVerificationId param will be set as the userId and the verificationId will be set to empty.
         */
        fun userAndVerificationId(userAndVerificationId: String): Builder {
            // "abc_42" gives userId "abc" and verificationId "42". "a_b_c" and "abc" have no
            // single underscore, so the whole string becomes userId and verificationId is empty.
            val ids: List<String> = userAndVerificationId.split("_")

            if (ids.size == 2) {
                userId = ids[0]
                verificationId = ids[1]
            } else {
                userId = userAndVerificationId
                verificationId = ""
            }

            return this
        }

        /**
         * @param userId Identifier of the user that uses the app.
         */
        fun userId(userId: String): Builder {
            this.userId = userId
            return this
        }

        /**
         * @param verificationId Identifier of the verification that is being done.
         */
        fun verificationId(verificationId: String): Builder {
            this.verificationId = verificationId
            return this
        }

        /**
         * Build the logger.
         *
         * @throws VDLoggerConfigurationException if appId is empty.
         * @throws VDLoggerConfigurationException if projectId is empty.
         * @throws VDLoggerConfigurationException if storageBucket is empty.
         * @throws VDLoggerConfigurationException if userId is empty.
         */
        @Throws(VDLoggerConfigurationException::class)
        fun build(): Logger {
            // folder and verificationId may stay empty; only these four are required.
            if (appId.isEmpty()) {
                throw VDLoggerConfigurationException(EX_APP_ID_EMPTY)
            }

            if (projectId.isEmpty()) {
                throw VDLoggerConfigurationException(EX_PROJECT_ID_EMPTY)
            }

            if (storageBucket.isEmpty()) {
                throw VDLoggerConfigurationException(EX_STORAGE_BUCKET_EMPTY)
            }

            if (userId.isEmpty()) {
                throw VDLoggerConfigurationException(EX_USER_ID_EMPTY)
            }

            return FirebaseLogger(
                FirebaseConfiguration(
                    userId,
                    verificationId,
                    appId,
                    projectId,
                    storageBucket,
                    folder
                )
            )
        }

    }

    /**
     * Possible results of an operation.
     */
    private enum class Result {
        /**
         * Marks that the operation that is being done is incorrect.
         */
        KO,
        /**
         * Marks that the operation that is being done is correct.
         */
        OK
    }

}
