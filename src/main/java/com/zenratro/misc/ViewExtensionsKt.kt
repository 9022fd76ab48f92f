@file:JvmName("ViewExtensionsKt")

package com.zenratro.misc

import android.view.View

/**
 * Hides the current view.
 */
fun View.gone() {
    // GONE also removes the view from layout, unlike INVISIBLE, which keeps its space.
    this.visibility = View.GONE
}

/**
 * Makes the current view visible.
 */
fun View.visible() {
    this.visibility = View.VISIBLE
}
