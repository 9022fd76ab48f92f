package com.zenratro.permissions

/**
 * Sealed class that represents the status of a permission.
 */
sealed class PermissionStatus {
    /**
     * Represents that a permission has been granted.
     */
    object Granted : PermissionStatus()

    /**
     * Represents that a permission hasn't been granted.
     */
    object NotGranted : PermissionStatus()
}
