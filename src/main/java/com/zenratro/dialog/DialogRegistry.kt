package com.zenratro.dialog

import android.app.Dialog

internal interface DialogRegistry {
    fun createAlertDialogBuilder(): AlertDialogBuilder

    fun add(dialog: Dialog)

    fun discard()
}
