/*
 * Contract for making alert dialog builders and tracking dialogs so discard() can handle them
 * together.
 */
package com.zenratro.dialog

import android.app.Dialog

interface DialogRegistry {
    fun createAlertDialogBuilder(): AlertDialogBuilder

    fun add(dialog: Dialog)

    fun discard()
}
