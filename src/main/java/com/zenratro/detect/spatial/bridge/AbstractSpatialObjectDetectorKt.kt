/*
 * Sentinel handle value meaning no native detector is currently initialized.
 */
@file:JvmName("AbstractSpatialObjectDetectorKt")

package com.zenratro.detect.spatial.bridge

const val NULL_REFERENCE: Long = 0
