/*
 * Computes keyed MACs and plain digests over byte arrays through the Java security Mac and
 * MessageDigest classes, using whatever algorithm name the caller passes.
 */
package com.zenratro.metadata.entities

import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class IntegrityCalculation {

	companion object {
		@JvmStatic
		@Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
		fun generateMac(key: ByteArray, data: ByteArray, algorithm: String): ByteArray = Mac.getInstance(algorithm).apply {
			// A new Mac is created and keyed on every call, so calls share no state.
			init(SecretKeySpec(key, algorithm))
		}.doFinal(data)

		@JvmStatic
		fun hashString(input: ByteArray, algorithm: String): ByteArray {
			return MessageDigest.getInstance(algorithm).digest(input)
		}
	}
}
