package com.zenratro.misc

import android.content.res.Resources
import com.zenratro.log.Log
import java.io.IOException
import java.io.InputStream

/**
 * An [AssetsInfo] represents an asset resource.
 *
 * @param nameOrPath Resource's name or full path.
 */
class AssetsInfo(
    nameOrPath: String
) {
    /**
     * Get the resource's name.
     */
    val name: String

    /**
     * Get the resource's full path.
     */
    val fullPath: String

    init {
        // A name containing the prefix anywhere counts as a full path. Every occurrence of the
        // prefix is stripped to get the name.
        if (nameOrPath.contains(ANDROID_ASSET_URI)) {
            // Full path.
            name = nameOrPath.replace(ANDROID_ASSET_URI, "")
            fullPath = nameOrPath
        } else {
            // Name.
            name = nameOrPath
            fullPath = ANDROID_ASSET_URI + nameOrPath
        }
    }

    /**
     * Whether or not the resource exists in the assets folder.
     *
     * @param resources Context resources where the resource will be searched.
     */
    fun exists(resources: Resources): Boolean {
        // Opening the asset is the existence check. The stream is closed right away and never
        // read.
        val inputStream: InputStream? = try {
            resources.assets.open(name)
        } catch (e: IOException) {
            Log.w(AssetsInfo::class.simpleName, "Could not find resource by name \"%s\".", name)
            return false
        }
        // A close failure is only logged. The asset was found, so the result stays true.
        try {
            inputStream?.close()
        } catch (e: IOException) {
            Log.e(AssetsInfo::class.simpleName, e)
        }
        return true
    }
}
