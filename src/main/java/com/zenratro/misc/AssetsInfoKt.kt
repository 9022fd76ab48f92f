@file:JvmName("AssetsInfoKt")

package com.zenratro.misc

/**
 * Common base path for any assets.
 */
const val ANDROID_ASSET_URI = "file:///android_asset/"
