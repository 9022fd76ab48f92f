/*
 * Keeps every popup built by its builders so that discard() can dismiss them all at once; each
 * builder gets this registry and adds its window when build() succeeds.
 */
package com.zenratro.dialog

import android.widget.PopupWindow

internal class ConcretePopupWindowRegistry : PopupWindowRegistry {
    private val windows = mutableListOf<PopupWindow>()

    override fun add(popupWindow: PopupWindow) {
        windows.add(popupWindow)
    }

    override fun createPopupWindowBuilder(): PopupWindowBuilder {
        return ConcretePopupWindowBuilder(registry = this)
    }

    override fun discard() {
        windows.forEach {
            it.dismiss()
        }
    }
}
