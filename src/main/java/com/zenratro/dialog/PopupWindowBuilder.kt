/*
 * Fluent contract for setting up a popup window: each setter returns the builder for chaining, and
 * build() turns the collected values into a PopupWindow. In the concrete builder, every value
 * except backgroundDrawable and touchListener must be set before build(), or it throws.
 */
package com.zenratro.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

interface PopupWindowBuilder {
    fun context(value: Context): PopupWindowBuilder

    fun layoutInflater(value: LayoutInflater): PopupWindowBuilder

    fun width(value: Int): PopupWindowBuilder

    fun height(value: Int): PopupWindowBuilder

    fun focusable(value: Boolean): PopupWindowBuilder

    fun touchable(value: Boolean): PopupWindowBuilder

    fun outsideTouchable(value: Boolean): PopupWindowBuilder

    fun backgroundDrawable(value: Drawable): PopupWindowBuilder

    fun touchListener(value: View.OnTouchListener): PopupWindowBuilder

    fun popupViewId(value: Int): PopupWindowBuilder

    fun popupTextViewId(value: Int): PopupWindowBuilder

    fun message(value: String): PopupWindowBuilder

    fun textColor(value: String): PopupWindowBuilder

    fun backgroundColor(value: Int): PopupWindowBuilder

    fun verticalScrollbarEnabled(value: Boolean): PopupWindowBuilder

    fun container(value: ViewGroup): PopupWindowBuilder

    /**
     * Call this last; the concrete version also records the result in its registry.
     */
    fun build(): PopupWindow
}
