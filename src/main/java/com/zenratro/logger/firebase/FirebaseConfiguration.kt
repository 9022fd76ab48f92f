/*
 * Settings a FirebaseLogger is built from; Builder rejects empty appId, projectId, storageBucket
 * or userId.
 */
package com.zenratro.logger.firebase

import com.zenratro.logger.Configuration

data class FirebaseConfiguration(
    val userId: String,
    val verificationId: String,
    val appId: String,
    val projectId: String,
    val storageBucket: String,
    val folder: String
) : Configuration
