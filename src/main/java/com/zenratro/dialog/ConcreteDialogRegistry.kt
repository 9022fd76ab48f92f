/*
 * Records every dialog built through its builders so that discard can close all of them together.
 */
package com.zenratro.dialog

import android.app.Dialog

class ConcreteDialogRegistry: DialogRegistry {
    private val dialogs = mutableListOf<Dialog>()

    override fun add(dialog: Dialog) {
        dialogs.add(dialog)
    }

    override fun createAlertDialogBuilder(): AlertDialogBuilder {
        return ConcreteAlertDialogBuilder(registry = this)
    }

    override fun discard() {
        for (dialog in dialogs) {
            // Showing dialogs are cancelled first, then every dialog is dismissed.
            if (dialog.isShowing) dialog.cancel()
            dialog.dismiss()
        }
    }
}
