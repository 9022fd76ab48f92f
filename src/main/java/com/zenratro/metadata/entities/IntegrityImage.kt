package com.zenratro.metadata.entities

import com.zenratro.util.ByteArrayUtil
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The MAC value and the tagged image are both computed once, in the constructor.
 */
class IntegrityImage @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class) constructor(integrity: Integrity, date: Date, bytes: ByteArray) {

	private val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)

	private val HMAC_SHA_256 = "HmacSHA256"
	private val SHA_256 = "SHA-256"

	private val VDAS0 = "VDAS0\u0000"
	private val APP0 = ByteArrayUtil.byteArrayOfInts(0xFF, 0xE0)
	private val EOF = ByteArrayUtil.byteArrayOfInts(0xFF, 0xD9)


	private val value: ByteArray
	val image: ByteArray


	init {
		// Key chain: a date-derived key signs the salt, and that result becomes the key that signs
		// the image bytes.
		val ikm = createInputKeyMaterial(date)
		val mac = createMac(ikm, integrity.getSalt())
		val marker = ByteArrayUtil.toByteArray(VDAS0)
		// value must be set before addApp0Segment runs, because the segment payload reads
		// this.value.
		value = createMac(mac, bytes)
		image = addApp0Segment(marker, bytes)
	}


	private fun createInputKeyMaterial(date: Date): ByteArray {
		// Format current timestamp removing the miliseconds part.
		formatter.timeZone = TimeZone.getTimeZone("UTC")
		val dateString = formatter.format(date)
		// Get the seconds part from the current timestamp.
		val cal = Calendar.getInstance()
		cal.time = date
		val seconds = cal[Calendar.SECOND]
		// Hash dateString + the fixed value for those seconds.
		return IntegrityCalculation.hashString(ByteArrayUtil.toByteArray(dateString) + FixedValue.getFixedValueFrom(seconds), SHA_256)
	}

	@Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
	private fun createMac(ikm: ByteArray, salt: ByteArray): ByteArray {
		return IntegrityCalculation.generateMac(ikm, salt, HMAC_SHA_256)
	}

	/**
	 * Two-byte size with the high byte always zero. For example, a 40-byte payload gives 0x00,
	 * 0x28.
	 */
	private fun createSize(bytes: ByteArray): ByteArray {
		val size = ByteArray(2)
		size[1] = bytes.size.toByte()
		return size
	}

	private fun addApp0Segment(marker: ByteArray, imageBytes: ByteArray): ByteArray {
		// Build the app0 segment payload: marker + mac value + EOF bytes.
		val payload = marker + this.value + EOF
		// Include the first identifier 0xFF,0xE0 and the app0 segment size data.
		val app0Segment = APP0 + createSize(payload) + payload
		// Append the segment after removing the EOF bytes, then adds
		// again the EOF bytes at the end.
		return imageBytes.dropLast(EOF.size).toByteArray() + app0Segment
	}
}
