/*
 * Gates work on runtime permissions: each helper checks when it is called, then either runs the
 * block and returns its result or returns null without running it.
 */
package com.zenratro.contextualdata

import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat

internal object ContextualDataUtil {
    /**
     * A null result can mean the permission is missing or that the block itself returned null.
     */
    fun <T> requiresPermission(
        context: Context,
        permission: String,
        block: () -> T
    ): T? = when (isPermissionGranted(context, permission)) {
        true -> block()
        false -> null
    }

    /**
     * Suspending twin; the check does not suspend, only the block may.
     */
    suspend fun <T> suspendableRequiresPermission(
        context: Context,
        permission: String,
        block: suspend () -> T
    ): T? = when (isPermissionGranted(context, permission)) {
        true -> block()
        false -> null
    }

    /**
     * Needs every permission; an empty list counts as granted, so the block runs.
     */
    fun <T> requiresPermissions(context: Context, permissions: List<String>, block: () -> T): T? =
        when (areAllPermissionsGranted(context, permissions)) {
            true -> block()
            false -> null
        }

    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PERMISSION_GRANTED

    fun areAllPermissionsGranted(context: Context, permissions: List<String>): Boolean =
        permissions.all { permission -> isPermissionGranted(context, permission) }
}
