/*
 * Contract that hands out popup builders and collects their windows for discard().
 */
package com.zenratro.dialog

import android.widget.PopupWindow

internal interface PopupWindowRegistry {
    fun createPopupWindowBuilder(): PopupWindowBuilder

    fun add(popupWindow: PopupWindow)

    fun discard()
}
