@file:JvmName("AlertDialogBuilderKt")

package com.zenratro.dialog

private const val RESOURCE_TYPE_STYLE = "style"

private const val RESOURCE_TYPE_DRAWABLE = "drawable"

private const val INVALID_RESOURCE_ID = 0

private const val UNDEFINED = "undefined"

private const val WHITE = "white"
