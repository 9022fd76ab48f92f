package com.zenratro.obj

import android.content.Context

/**
 * Creates a new class for cropping an object according to the given requirements.
 */
interface ObjectCropProviderFactory {
    /**
     * Creates a new class for cropping an object according to the given requirements.
     *
     * @param context App context reference.
     * @return A new [ObjectCropProvider]
     */
    fun create(context: Context): ObjectCropProvider
}
