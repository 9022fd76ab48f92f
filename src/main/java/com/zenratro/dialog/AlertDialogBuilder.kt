package com.zenratro.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorInt

/**
 * AlertDialogBuilder is a builder for [Dialog].
 */
interface AlertDialogBuilder {

    /**
     * Builds the dialog.
     * @return A [Dialog].
     */
    fun build(): Dialog

    /**
     * AlertDialog builder.
     * @return An instance of [AlertDialogBuilder].
     */
    fun createAlertDialog(): AlertDialogBuilder

    /**
     * ProgressDialog builder.
     * @return An instance of [AlertDialogBuilder].
     */
    fun createProgressDialog(): AlertDialogBuilder

    /**
     * Defines the context.
     * This should never leak.
     * @param value A [Context].
     * @return [AlertDialogBuilder].
     */
    fun context(value: Context): AlertDialogBuilder

    /**
     * Defines the title.
     * @param value The title as string.
     * @return [AlertDialogBuilder].
     */
    fun title(value: String): AlertDialogBuilder

    /**
     * Defines the message.
     * @param value The message as string.
     * @return [AlertDialogBuilder].
     */
    fun message(value: String): AlertDialogBuilder

    /**
     * Defines the positive button text.
     * @param value The positive button text as string.
     * @return [AlertDialogBuilder].
     */
    fun positiveButtonText(value: String): AlertDialogBuilder

    /**
     * Defines the negative button text.
     * @param value The negative button text as string.
     * @return [AlertDialogBuilder].
     */
    fun negativeButtonText(value: String): AlertDialogBuilder

    /**
     * Defines the positive button click button listener.
     * @param value The button listener as listener.
     * @return [AlertDialogBuilder].
     */
    fun positiveButtonClickButtonListener(value: DialogInterface.OnClickListener): AlertDialogBuilder

    /**
     * Defines the negative button click button listener.
     * @param value The button listener as listener.
     * @return [AlertDialogBuilder].
     */
    fun negativeButtonClickButtonListener(value: DialogInterface.OnClickListener): AlertDialogBuilder

    /**
     * Defines if dialog is cancelable or not.
     * @param value True if is cancelable, otherwise, false.
     * @return [AlertDialogBuilder].
     */
    fun cancelable(value: Boolean): AlertDialogBuilder

    /**
     * Defines the theme id.
     * @param value The theme id as integer.
     * @return [AlertDialogBuilder].
     */
    fun themeId(value: Int): AlertDialogBuilder

    /**
     * Defines the fallback theme id.
     * @param value The fallback theme id as integer.
     * @return [AlertDialogBuilder].
     */
    fun fallbackThemeId(value: Int): AlertDialogBuilder

    /**
     * Defines the style.
     * @param value The style name as string.
     * @return [AlertDialogBuilder].
     */
    fun style(value: String): AlertDialogBuilder

    /**
     * Defines the indeterminate.
     * @param value True if is indeterminate, otherwise, false.
     * @return [AlertDialogBuilder].
     */
    fun indeterminate(value: Boolean): AlertDialogBuilder

    /**
     * Defines the indeterminate drawable name.
     * @param value The indeterminate drawable name as string.
     * @return [AlertDialogBuilder].
     */
    fun indeterminateDrawableName(value: String): AlertDialogBuilder

    /**
     * Defines the theme name.
     * @param value The theme name as string.
     * @return [AlertDialogBuilder].
     */
    fun themeName(value: String): AlertDialogBuilder

    /**
     * Defines the fallback theme name.
     * @param value The fallback theme name as string.
     * @return [AlertDialogBuilder].
     */
    fun fallbackThemeName(value: String): AlertDialogBuilder

    /**
     * Defines the positive button text color.
     * @param value The positive button text color as int.
     * @return [AlertDialogBuilder].
     */
    fun positiveButtonTextColor(@ColorInt value: Int): AlertDialogBuilder

    /**
     * Defines the negative button text color.
     * @param value The negative button text color as integer.
     * @return [AlertDialogBuilder].
     */
    fun negativeButtonTextColor(@ColorInt value: Int): AlertDialogBuilder
}
