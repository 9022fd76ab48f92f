package com.zenratro.permissions

/**
 * Generic interface that identifies an Android permission.
 */
interface IPermission {
    /**
     * Identifies the permission; the interface sets no format for it.
     */
    val id: String
}
