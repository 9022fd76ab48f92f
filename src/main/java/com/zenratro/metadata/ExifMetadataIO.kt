package com.zenratro.metadata

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import com.zenratro.Zenratro
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.log.Log
import com.zenratro.metadata.entities.Agent
import com.zenratro.metadata.entities.ArtifactClass
import com.zenratro.metadata.entities.ImageValidator
import com.zenratro.metadata.entities.Integrity
import com.zenratro.metadata.entities.IntegrityImage
import com.zenratro.util.ByteArrayUtil
import com.zenratro.util.StringUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 * ExifMetadataIO is in charge of reading and writing Exif metadata (mimetype image/jpeg)
 **/
object ExifMetadataIO {

    private val TAG = ExifMetadataIO::class.simpleName

    private const val TEMP_PREFIX = "tempExifFile"

    /**
     * Locale.ROOT keeps the parsing independent of the device locale.
     */
    private val exifFullDateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss.SSS", Locale.ROOT)
    private val exifShortDateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT)

    /**
     * This eight-byte prefix is written ahead of the JSON in the user comment.
     */
    private val ASCII_BYTES = ByteArrayUtil.byteArrayOfInts(65, 83, 67, 73, 73, 0, 0, 0)

    private val ASCII = StringUtil.convertToString(ASCII_BYTES)

    private fun getTemporaryFileName(): String {
        // A random UUID gives each call its own temp file, so concurrent writes do not collide.
        return "${TEMP_PREFIX}_${UUID.randomUUID()}"
    }

    /**Read and remove the temporary file**/
    private fun readTempFile(file: File): ByteArray {
        // The file is read fully before it is deleted, and it is deleted even when it was only
        // read.
        val byteArray = FileInputStream(file).use {
            it.readBytes()
        }
        if (file.exists())
            file.delete()
        return byteArray
    }

    /**Write data into temporary file **/
    private fun writeTempFile(context: Context, imageData: ByteArray): File {
        val file = File(context.cacheDir.path, getTemporaryFileName())
        if (file.exists())
            file.delete()
        FileOutputStream(file).use { it.write(imageData) }
        return file
    }

    /** Read exif metadata **/
    fun readMetadata(byteArray: ByteArray): String? {
        return readMetadata(ByteArrayInputStream(byteArray))
    }

    fun readMetadata(inputStream: InputStream): String? {
        // A corrupt or non-Exif stream is logged and returns null. A missing user comment also
        // returns null.
        return try {
            val exifInterface = ExifInterface(inputStream)
            exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT)
        } catch (exception: Exception) {
            Log.e(TAG, exception)
            null
        }
    }

    /**
     * Falls back to the current time when the tag is missing or matches neither pattern. It also
     * falls back when parsing fails, including a null parse result, since the NPE from !! is
     * caught too.
     */
    private fun readImageDate(exifInterface: ExifInterface): Date {
        var date = Date()
        if (!exifInterface.hasAttribute(ExifInterface.TAG_DATETIME)) {
            return date
        }
        val dateTimeStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
        if (dateTimeStr != null) {
            when {
                // Try matching with full date format
                Zenratro.FULL_DATE_PATTERN.matches(dateTimeStr) -> {
                    date = try {
                        exifFullDateFormat.parse(dateTimeStr)!!
                    } catch (exception: Exception) {
                        Log.e(TAG, exception)
                        return date
                    }
                }
                // Try matching with short format date
                Zenratro.SHORT_DATE_PATTERN.matches(dateTimeStr) -> {
                    date = try {
                        exifShortDateFormat.parse(dateTimeStr)!!
                    } catch (exception: Exception) {
                        Log.e(TAG, exception)
                        return date
                    }
                }
            }
        }
        return date
    }


    private fun writeMetadataAndAddApp0Segment(context: Context,
                                               imageValidator: ImageValidator,
                                               bidis: List<BidiCodeInfo>?,
                                               metadataBuilder: MetadataBuilder): ByteArray {
        // The bytes go through a file because ExifInterface can only save attributes back to a
        // file or descriptor, not to a stream.
        val file = writeTempFile(context, imageValidator.bytes)
        val exifInterface = ExifInterface(file)
        // When a dimension tag is missing, the metadata records "-1".
        val imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) ?: "-1" //All exif values are strings
        val imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) ?: "-1"
        val date = readImageDate(exifInterface)
        val mimeType = "image/jpeg"
        val integrity = Integrity()
        val jsonObject = metadataBuilder
                .setTimestamp(date)
                .setMimeType(mimeType)
                .setWidth(imageWidth)
                .setHeight(imageLength)
                .setIntegrity(integrity)
                .setBidis(bidis)
                .build()

        // Set Exif attribute
        exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, "$ASCII${jsonObject.toString().replace("\\", "")}")
        // This rewrites the temp file in place, so it must run before readTempFile() reads the
        // result back. Backslashes have already been stripped from the JSON.
        exifInterface.saveAttributes()
        // Get the modified image from temporary file
        val jpegBytes = readTempFile(file)
        // If the image is valid, use the integrity referenced in the metadata
        val sdkOutputImage = if (imageValidator.isValid) {
            // A valid image keeps the same Integrity instance that was embedded in the metadata.
            IntegrityImage(integrity, date, jpegBytes).image
        } else {
            // If image is not valid use a new integrity
            val invalidIntegrity = Integrity()
            // An invalid image gets a fresh Integrity, so the output no longer matches the one
            // recorded in its metadata.
            val integrityUtilsImage = IntegrityImage(invalidIntegrity, date, jpegBytes)
            integrityUtilsImage.image
        }
        return sdkOutputImage
    }

    /**
     * Write the exif metadata  for Document Capture
     * @param context Context of application
     * @param agentVersion Sdk Document Capture version
     * @param imageData image image to write
     * @param bidiCodeInfoList BIDI codes obtained by scanning the back of the document
     * @param artifactClass Generated artifact
     *
     * @return Validated image
     **/

    @JvmStatic
    fun writeDocumentCaptureMetadata(
        context: Context,
        agentVersion: String,
        imageData: ByteArray,
        bidiCodeInfoList: List<BidiCodeInfo>,
        artifactClass: ArtifactClass
    ): ByteArray {
        val metadataBuilder = MetadataBuilder()
            .setAgent(Agent.SDK_DOCUMENT_CAPTURE)
            .setAgentVersion(agentVersion)
            .setArtifactClass(artifactClass)
        // Validity is judged against the artifact class and decides which Integrity the output
        // image uses.
        val imageValidator = ImageValidator(imageData, artifactClass)
        return writeMetadataAndAddApp0Segment(context, imageValidator, bidiCodeInfoList, metadataBuilder)
    }

    /**
     * Write the exif metadata for specific Selfie Capture
     * @param context Context of application
     * @param agentVersion Sdk Photo Selfie Capture version
     * @param imageData image image to write
     * @param isSelfieAlive is it Selfie Alive Capture or not
     * @return Validated image
     **/

    @JvmStatic
    fun writePhotoSelfieCaptureMetadata(
        context: Context,
        agentVersion: String,
        imageData: ByteArray,
        isSelfieAlive: Boolean
    ): ByteArray {
        // A selfie is always written with the SELFIE class and no BIDI codes.
        val agent: Agent = if (isSelfieAlive) Agent.SDK_SELFIE_ALIVE_CAPTURE else Agent.SDK_PHOTO_SELFIE_CAPTURE
        val metadataBuilder = MetadataBuilder()
            .setAgent(agent)
            .setAgentVersion(agentVersion)
            .setArtifactClass(ArtifactClass.SELFIE)
        val imageValidator = ImageValidator(imageData, ArtifactClass.SELFIE)
        return writeMetadataAndAddApp0Segment(context, imageValidator, null, metadataBuilder)
    }
}
