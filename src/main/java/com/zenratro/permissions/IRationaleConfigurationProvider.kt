package com.zenratro.permissions

/**
 * Can provide rationale configuration, especially rationale features.
 */
interface IRationaleConfigurationProvider {
    /**
     * Title and message receive the permissions so the text can depend on them.
     */
    fun getTitle(permissions: List<IPermission>): String?
    fun getMessage(permissions: List<IPermission>): String?
    val positiveButton: String
    /**
     * Nullable, unlike the positive button text.
     */
    val negativeButtonText: String?
    val isRationaleEnabled: Boolean
}
