package com.zenratro.contextualdata.memory

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * Implementation of the memory contextual data provider. To know more about each one of the get
 * check out the documentation of [IMemoryContextualDataProvider].
 */
class MemoryContextualDataProvider(private val context: Context) : IMemoryContextualDataProvider {

    override fun getRamSizeBytes(): Long {
        val activityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }.totalMem
    }

    override fun getInternalStorageSizeBytes(): Long? = runCatching {
        StatFs(Environment.getDataDirectory().path).totalBytes
    }.getOrNull()
}
