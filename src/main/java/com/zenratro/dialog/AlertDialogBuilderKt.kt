/*
 * Constants naming resource types and sentinel values, visible only within this module.
 */
@file:JvmName("AlertDialogBuilderKt")

package com.zenratro.dialog

internal const val RESOURCE_TYPE_STYLE = "style"

internal const val RESOURCE_TYPE_DRAWABLE = "drawable"

internal const val INVALID_RESOURCE_ID = 0

internal const val UNDEFINED = "undefined"

internal const val WHITE = "white"
