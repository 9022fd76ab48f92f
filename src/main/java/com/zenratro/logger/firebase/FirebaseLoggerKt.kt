/*
 * Internal constants for the Firebase logger: line prefix, timestamp pattern, validation messages
 * and app name.
 */
package com.zenratro.logger.firebase

//region Private
internal const val ERROR = "ERROR"
internal const val METRICS = "METRICS_"

/* Date */

internal const val DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS"

/* Constants */

internal const val EX_APP_ID_EMPTY = "The app id can't be empty."
internal const val EX_USER_ID_EMPTY = "The user id can't be empty."
internal const val EX_PROJECT_ID_EMPTY = "The project id can't be empty."
internal const val EX_STORAGE_BUCKET_EMPTY = "The storage bucket can't be empty."
/**
 * startFirebase reuses any app matching this name, ignoring case.
 */
internal const val FIREBASE_APP_NAME = "VDDocumentMetrics"
//endregion
