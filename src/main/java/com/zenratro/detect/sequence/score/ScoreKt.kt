/*
 * Package defaults for Score. With them, requiredHitsThreshold is round(50 × 0.20) = 10, and
 * updateRequiredHits keeps requiredHits at 5 or more.
 */
@file:JvmName("ScoreKt")

package com.zenratro.detect.sequence.score

internal const val FALSE_NEGATIVES = 2

internal const val NUMBER_TO_ADD_IF_SUCCESS = 2

internal const val REQUIRED_HITS_FOR_CAPTURE = 50

internal const val MIN_REQUIRED_HITS_FOR_CAPTURE = 5

internal const val REQUIRED_HITS_MULTIPLIER = 0.20

internal const val REQUIRED_HITS_MULTIPLIER_FAR = 0.50
