package com.zenratro.metadata

import android.graphics.Bitmap
import android.graphics.Color
import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.bidicode.entities.BidiCodePlacement
import com.zenratro.bidicode.entities.BidiCodeRegion
import com.zenratro.lib.entities.resources.bidicode.BidiType
import com.zenratro.metadata.entities.ArtifactClass
import com.zenratro.metadata.entities.Integrity
import com.zenratro.metadata.entities.IntegrityCalculation
import com.zenratro.metadata.entities.IntegrityImage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExifMetadataIOTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun jpeg(): ByteArray {
        val bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun withTrailer(jpeg: ByteArray, artifactClass: ArtifactClass) =
        jpeg + IntegrityCalculation.hashString(artifactClass.className.toByteArray(), "SHA-256")

    /** Recomputes the picture's integrity segment from the salt and date written in its metadata. */
    private fun integrityHolds(picture: ByteArray): Boolean {
        val metadata = ExifMetadataIO.readMetadata(picture)!!.let { JSONObject(it.substring(it.indexOf('{'))) }
        val salt = Base64.getDecoder().decode(metadata.getJSONObject(MetadataBuilder.INTEGRITY).getString(MetadataBuilder.SALT))
        val date = MetadataBuilder.timestampFormat().parse(metadata.getString(MetadataBuilder.TIMESTAMP))!!
        val image = picture.copyOfRange(0, picture.size - INTEGRITY_SEGMENT_SIZE) + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        return IntegrityImage(Integrity(salt), date, image).image.contentEquals(picture)
    }

    @Test
    fun writtenMetadataReadsBackAndItsIntegrityHolds() {
        val bidi = BidiCodeInfo(BidiCodePlacement(BidiCodeRegion(), 1, BidiType.QR_CODE), "IDESP123", true)

        val picture = ExifMetadataIO.writeDocumentCaptureMetadata(
            context, "4.24.1", withTrailer(jpeg(), ArtifactClass.DOCUMENT_REVERSE), listOf(bidi), ArtifactClass.DOCUMENT_REVERSE
        )

        val metadata = ExifMetadataIO.readMetadata(picture)!!
        val json = JSONObject(metadata.substring(metadata.indexOf('{')))
        assertEquals("document-reverse", json.getString(MetadataBuilder.ARTIFACT_CLASS))
        assertEquals("image/jpeg", json.getString(MetadataBuilder.MIME_TYPE))
        assertEquals("IDESP123", json.getJSONArray(MetadataBuilder.PAYLOADS).getJSONObject(0).getString(MetadataBuilder.VALUE))
        assertTrue(integrityHolds(picture))

        val changed = picture.copyOf().also { it[it.size / 2] = (it[it.size / 2] + 1).toByte() }
        assertFalse(integrityHolds(changed))
    }

    @Test
    fun pictureWithoutTheArtifactTrailerGetsAnIntegrityThatDoesNotHold() {
        val image = jpeg()
        val picture = ExifMetadataIO.writeDocumentCaptureMetadata(context, "4.24.1", image, emptyList(), ArtifactClass.DOCUMENT_OBVERSE)

        assertFalse(integrityHolds(picture))
    }

    private companion object {
        /** 0xFFE0, two size bytes, "VDAS0\0", the HMAC-SHA256 and 0xFFD9. */
        const val INTEGRITY_SEGMENT_SIZE = 2 + 2 + 6 + 32 + 2
    }
}
