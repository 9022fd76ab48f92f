package com.zenratro.logger.firebase

//region Private
private const val ERROR = "ERROR"
private const val METRICS = "METRICS_"

/* Date */

private const val DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS"

/* Constants */

private const val EX_APP_ID_EMPTY = "The app id can't be empty."
private const val EX_USER_ID_EMPTY = "The user id can't be empty."
private const val EX_PROJECT_ID_EMPTY = "The project id can't be empty."
private const val EX_STORAGE_BUCKET_EMPTY = "The storage bucket can't be empty."
private const val FIREBASE_APP_NAME = "VDDocumentMetrics"
//endregion
