/*
 * Declares the logging contract: starting and ending a session, plus log overloads keyed by a free
 * string or a Tag constant. Each log call can also take printf-style arguments, a Bundle of
 * parameters, or both. AbstractLogger reduces every variant to log(String, String), and
 * ConcurrentLoggerList keeps implementations in priority order.
 */
package com.zenratro.logger

import android.content.Context
import android.os.Bundle

/**
 * Common interface of every logger.
 */
interface Logger {

	/**
	 *
	 * Enum of logging tags.
	 */
	enum class Tag {
		/**
		 * AbstractLogger logs tag.name, so renaming a constant changes the tag string that is
		 * written.
		 */
		APP_VERSION,
		CAMERA_ERROR,
		CAMERA_FATAL_ERROR,
		CAMERA_PERMISSION,
		CAMERA_TAKE_PICTURE,
		CAMERA_AUTOFOCUS,
		CAPTURE_AVAILABLE_SIZES,
		CAPTURE_RESIZED,
		CLOSE,
		CONFIGURATION,
		CONTINUE,
		DEVICE,
		DOC_RECT,
		DOCUMENT_CAPTURED,
		DOCUMENT_CAPTURED_WITH_BUTTON,
		DOCUMENT_DETECTED,
		DOCUMENT_SMART_DETECTION,
		ERROR,
		ERROR_DOC,
		ERROR_FACE,
		ERROR_TIMEOUT,
		FACE_CAPTURED,
		FACE_DETECTED,
		FACE_RECT,
		FRAME_WITH_FLASH_SAVED,
		FINISH_SDK,
		FOCUS_ATTEMPT,
		FPS,
		ON_PAUSE,
		ON_PREVIEW_FRAME,
		ON_RESUME,
		ORIENTATION,
		OPEN_CAMERA,
		PACKAGE_NAME,
		PERMISSION,
		PICTURE_BLURRINESS,
		PICTURE_EXPOSURE,
		PICTURE_HAS_FLASH,
		PICTURE_HAS_CENTERED_FLASH,
		PICTURE_WITH_FLASH_IS_A_FRAME,
		PREVIEW_AVAILABLE_SIZES,
		REPEAT,
		RESTART_PROCESS_NOT_CORRECT_FLASH,
		SDK_VERSION,
		SMART_VIDEO,
		SMILE,
		START_SDK,
		STOP_SDK,
		TEMPLATE_DISTANCE,
		TIME_WITHOUT_PHOTO_TAKEN,
		USER_ID,
		VERIFICATION_ID
	}

	/**
	 * Takes an Android Context. AbstractLogger gives subclasses an isSessionStarted flag and a
	 * lock for tracking the session.
	 */
	fun startSession(context: Context)

	/**
	 * isSuccessful reports how the session ended.
	 */
	fun endSession(isSuccessful: Boolean)

	/**
	 * AbstractLogger routes every other log overload here, so each implementation must provide
	 * this one.
	 */
	fun log(tag: String, message: String)

	fun log(tag: String, message: String, vararg args: Any)

	fun log(tag: String, message: String, params: Bundle)

	fun log(tag: String, message: String, params: Bundle, vararg args: Any)

	fun log(tag: Tag, message: String)

	fun log(tag: Tag, message: String, vararg args: Any)

	fun log(tag: Tag, message: String, params: Bundle)

	fun log(tag: Tag, message: String, params: Bundle, vararg args: Any)

}
