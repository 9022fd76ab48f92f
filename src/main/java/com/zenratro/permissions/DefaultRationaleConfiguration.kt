/*
 * Supplies fixed permission-rationale texts from the shared string resources, resolved through the
 * given context on each call, and reports the rationale as enabled.
 */
package com.zenratro.permissions

import android.content.Context
import com.zenratro.common.core.R

class DefaultRationaleConfiguration(private val context: Context) : IRationaleConfigurationProvider {

    /**
     * The permissions list is ignored, so every request gets the same title; the message works the
     * same way.
     */
    override fun getTitle(permissions: List<IPermission>): String? {
        return context.getString(R.string.cc_rationale_title)
    }

    override fun getMessage(permissions: List<IPermission>): String? {
        return context.getString(R.string.cc_rationale_message)
    }

    override val positiveButton: String
        get() = context.getString(R.string.cc_rationale_positive_button)

    override val negativeButtonText: String?
        get() = context.getString(R.string.cc_rationale_negative_button)

    /**
     * Constant true, so this provider can never switch the rationale off.
     */
    override val isRationaleEnabled: Boolean
        get() = true
}
