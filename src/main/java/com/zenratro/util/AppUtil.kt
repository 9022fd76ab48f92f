package com.zenratro.util

import android.app.Dialog
import android.widget.PopupWindow

/**
 * Util class with some utils methods app related
 */
internal class AppUtil {

    companion object {

        // if dialog is not null, will be dismissed and null is returned
        @JvmStatic
        fun <T: Dialog> dismiss(dialog: T?): T? {
            dialog?.dismiss()
            // Returning null lets a caller write `dialog = dismiss(dialog)`, dismissing and
            // dropping the reference in one step.
            return null
        }

        // if popupWindow is not null, will be dismissed and null is returned
        @JvmStatic
        fun <T: PopupWindow> dismiss(popupWindow: T?): T? {
            popupWindow?.dismiss()
            return null
        }
    }
}
