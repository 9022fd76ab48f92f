/*
 * Builds an Android dialog, either an AppCompat AlertDialog or a ProgressDialog, from values
 * gathered through chained setters, then hands each built dialog to the DialogRegistry given at
 * construction. Callers must choose exactly one kind with createAlertDialog or
 * createProgressDialog before build, which dispatches on that choice. Both build paths resolve a
 * theme through getThemeId, parse message and title as HTML, and attach each button only as a
 * complete text-and-listener pair. For styles other than WHITE, button text colours are applied
 * from an on-show listener. State is kept after build, so calling build again makes another dialog
 * from the same values.
 */
package com.zenratro.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.zenratro.log.Log

/**
 * Nullable properties and the UNDEFINED or INVALID_RESOURCE_ID defaults mark values that were
 * never set; the build methods either skip them or reject them with require. Only registry must be
 * supplied, and it receives every built dialog.
 */
class ConcreteAlertDialogBuilder(
        private var cancelable: Boolean? = null,
        private var context: Context? = null,
        private var fallbackThemeName: String = UNDEFINED,
        private var fallbackThemeId: Int = INVALID_RESOURCE_ID,
        private var indeterminate: Boolean? = null,
        private var indeterminateDrawableName: String? = null,
        private var message: String? = null,
        private var negativeButtonClickButtonListener: DialogInterface.OnClickListener? = null,
        private var negativeButtonText: String? = null,
        private var negativeButtonTextColor: Int? = null,
        private var positiveButtonClickButtonListener: DialogInterface.OnClickListener? = null,
        private var positiveButtonText: String? = null,
        private var positiveButtonTextColor: Int? = null,
        private val registry: DialogRegistry,
        private var style: String = UNDEFINED,
        private var themeName: String = UNDEFINED,
        private var themeId: Int = INVALID_RESOURCE_ID,
        private var title: String? = null): AlertDialogBuilder {

    /**
     * Stays null until createAlertDialog or createProgressDialog runs; build rejects a null type.
     */
    private var type: DialogType? = null

    /**
     * Creates an alert dialog from the specified params.
     *
     * @return Desired alert dialog
     */
    private fun buildAlertDialog(): Dialog {
        // Context must have been set; otherwise requireNotNull throws IllegalArgumentException
        // before any dialog is made.
        val context = requireNotNull(this.context)
        val resources = context.resources

        val alertStyle = this.style
        // Style is mandatory because getThemeId and the button colouring both branch on it; the
        // unset marker fails here.
        require(alertStyle != UNDEFINED)

        val themeId = getThemeId(context, resources, alertStyle)

        // An invalid id means no theme should be applied, so the single-argument constructor uses
        // the context's own theme.
        val dialogBuilder = if (themeId == INVALID_RESOURCE_ID) {
            // Create builder without theme
            AlertDialog.Builder(context)
        } else {
            // Create builder with theme
            AlertDialog.Builder(context, themeId)
        }

        // Get and set message and title
        val message = requireNotNull(message)
        // Legacy HTML mode lets markup in the message render as formatted text; message and title
        // are both required for alerts.
        dialogBuilder.setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        val title = requireNotNull(title)
        dialogBuilder.setTitle(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY))

        // Set cancelable
        cancelable?.let { cancelable ->
            dialogBuilder.setCancelable(cancelable)
        }

        // Set dialog negative button
        val negativeButtonListener = this.negativeButtonClickButtonListener
        val negativeButtonText = this.negativeButtonText
        // Buttons are all-or-nothing: setting only the text, or only the listener, makes one
        // requireNotNull throw; e.g. negativeButtonText("No") with no listener fails here.
        if(negativeButtonText != null || negativeButtonListener != null) {
            val negativeButtonText = requireNotNull(negativeButtonText)
            val negativeButtonListener = requireNotNull(negativeButtonListener)
            dialogBuilder.setNegativeButton(negativeButtonText, negativeButtonListener)
        }

        // Set dialog positive button
        val positiveButtonListener = this.positiveButtonClickButtonListener
        val positiveButtonText = this.positiveButtonText
        if(positiveButtonText != null || positiveButtonListener != null) {
            val positiveButtonText = requireNotNull(positiveButtonText)
            val positiveButtonListener = requireNotNull(positiveButtonListener)
            dialogBuilder.setPositiveButton(positiveButtonText, positiveButtonListener)
        }

        // The dialog must exist before the show listener can be attached to it.
        val dialog = dialogBuilder.create()

        // WHITE dialogs keep their default button colours; every other style gets the configured
        // ones when shown.
        if(alertStyle != WHITE) {
            dialog.setOnShowListener {
                onShowAlert(negativeButtonTextColor, dialog, positiveButtonTextColor, it)
            }
        }

        // Create and return alert dialog
        return dialog
    }

    /**
     * The button views are available from getButton only once the dialog's content exists, which
     * is why the colours are set from the show listener rather than at build time.
     */
    private fun onShowAlert(negativeButtonColor: Int?,
                            dialog: AlertDialog,
                            positiveButtonColor: Int?,
                            dialogInterface: DialogInterface) {
        // A null colour leaves that button's default colour untouched.
        negativeButtonColor?.let {
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton.setTextColor(negativeButtonColor)
        }
        positiveButtonColor?.let {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(positiveButtonColor)
        }
    }

    /**
     * Creates a progress dialog from the specified params.
     *
     * @return Desired progress dialog
     */
    private fun buildProgressDialog(): Dialog {
        // Same preconditions as the alert path: context and style must be set, and message is
        // required below.
        val context = requireNotNull(this.context)
        val resources = context.resources

        val progressStyle = this.style
        require(progressStyle != UNDEFINED)

        val themeId = getThemeId(context, resources, progressStyle)

        val progressDialog = if (themeId == INVALID_RESOURCE_ID) {
            // Create dialog without theme
            ProgressDialog(context)
        } else {
            // Create dialog with theme
            ProgressDialog(context, themeId)
        }

        // Get and set message and title
        val message = requireNotNull(message)
        progressDialog.setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Unlike the alert path, a missing title is allowed here and simply leaves the dialog
        // untitled.
        title?.let { title ->
            progressDialog.setTitle(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }

        // Set cancelable
        cancelable?.let { cancelable ->
            progressDialog.setCancelable(cancelable)
        }

        // Set indeterminate
        indeterminate?.let { indeterminate ->
            progressDialog.isIndeterminate = indeterminate

            // Check indeterminate drawable name is filled
            indeterminateDrawableName?.let { indeterminateDrawableName ->
                val indeterminateDrawableId = resources.getIdentifier(indeterminateDrawableName,
                        RESOURCE_TYPE_DRAWABLE, context.packageName)

                // getIdentifier gives 0 when no drawable has that name, so an unknown name leaves
                // the default indicator in place. The drawable is only considered when
                // indeterminate was set, whether to true or to false.
                if (indeterminateDrawableId != INVALID_RESOURCE_ID) {
                    try {
                        progressDialog.setIndeterminateDrawable(resources.getDrawable(
                                indeterminateDrawableId))
                    } catch (notFoundException: Resources.NotFoundException) {
                        // A lookup failure is logged and the dialog is still built, without the
                        // custom drawable.
                        Log.e(javaClass.simpleName, "Resource not found: $indeterminateDrawableId", notFoundException)
                    }
                }
            }
        }

        // Set dialog negative button
        val negativeButtonListener = negativeButtonClickButtonListener
        val negativeButtonText = negativeButtonText
        // Same pairing rule as for alerts: either half alone throws IllegalArgumentException.
        if (negativeButtonText != null || negativeButtonListener != null) {
            val negativeButtonText = requireNotNull(negativeButtonText)
            val negativeButtonListener = requireNotNull(negativeButtonListener)
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener)
        }

        // Set dialog positive button
        val positiveButtonListener = positiveButtonClickButtonListener
        val positiveButtonText = positiveButtonText
        if (positiveButtonText != null || positiveButtonListener != null) {
            val positiveButtonText = requireNotNull(positiveButtonText)
            val positiveButtonListener = requireNotNull(positiveButtonListener)
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener)
        }

        // ProgressDialog buttons are recoloured on show only for styles other than WHITE, matching
        // the alert path.
        if(progressStyle != WHITE) {
            progressDialog.setOnShowListener {
                onShowProgress(negativeButtonTextColor, progressDialog, positiveButtonTextColor, it)
            }
        }

        // Create and return progress dialog
        return progressDialog
    }

    /**
     * Colours both buttons from the captured values each time the dialog is shown; a null colour
     * skips that button.
     */
    private fun onShowProgress(negativeButtonColor: Int?, progressDialog: ProgressDialog, positiveButtonColor: Int?, dialogInterface: DialogInterface) {
        negativeButtonColor?.let {
            val negativeButton = progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE)
            negativeButton.setTextColor(it)
        }
        positiveButtonColor?.let {
            val positiveButton = progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(it)
        }
    }

    /**
     * Gets the resource identifier for the desired theme.
     * If no theme is set or specified, tries to get it for the fallback theme.
     *
     * @param context Current context
     * @param resources Application resources
     * @param style Desired style
     * @return Theme resource identifier.
     * 0 if the theme is not found or should not be applied.
     */
    private fun getThemeId(context: Context, resources: Resources, style: String): Int {
        // Snapshots of the configured values; themeId is reassigned below as the result is
        // resolved.
        val themeName = themeName
        var themeId = themeId

        // Default path: used only when neither a theme name nor a theme id was configured.
        return if(themeName.lowercase() == UNDEFINED
                && themeId == INVALID_RESOURCE_ID) {

            // Check if should get the default theme
            val alertStyle = style.lowercase()
            // For a non-WHITE style the fallback applies: fallbackThemeId unless a fallback name
            // is given, in which case the name's looked-up style id wins. WHITE returns
            // INVALID_RESOURCE_ID so no theme is applied.
            if (alertStyle != WHITE) {
                themeId = fallbackThemeId

                // Check if theme name exists
                val fallbackThemeName = fallbackThemeName
                if (fallbackThemeName.lowercase() != UNDEFINED) {
                    // Theme name exists, get its id
                    themeId = resources.getIdentifier(fallbackThemeName, RESOURCE_TYPE_STYLE, context.packageName)
                }
            } else {
                // Not needed to get any theme
                themeId = INVALID_RESOURCE_ID
            }

            themeId
        } else {
            // Theme data customized, check if a theme name has been provided
            if(themeName != UNDEFINED) {
                // A configured theme name takes precedence over a configured themeId; e.g. with
                // both set, the id from the name lookup is returned, and 0 if that style name does
                // not exist.
                themeId = resources.getIdentifier(themeName, RESOURCE_TYPE_STYLE, context.packageName)
            }
            themeId
        }
    }

    override fun createAlertDialog(): ConcreteAlertDialogBuilder {
        // The dialog kind can be chosen only once; a second create call fails this require.
        require(type == null)

        type = DialogType.ALERT
        return this
    }

    override fun createProgressDialog(): ConcreteAlertDialogBuilder {
        require(type == null)

        type = DialogType.PROGRESS
        return this
    }

    /**
     * Each setter only stores its value and returns this for chaining; validation happens in
     * build.
     */
    override fun cancelable(value: Boolean): ConcreteAlertDialogBuilder {
        cancelable = value
        return this
    }

    override fun context(value: Context): ConcreteAlertDialogBuilder {
        context = value
        return this
    }

    override fun fallbackThemeId(value: Int): ConcreteAlertDialogBuilder {
        fallbackThemeId = value
        return this
    }

    override fun fallbackThemeName(value: String): ConcreteAlertDialogBuilder {
        fallbackThemeName = value
        return this
    }

    override fun indeterminate(value: Boolean): ConcreteAlertDialogBuilder {
        indeterminate = value
        return this
    }

    override fun indeterminateDrawableName(value: String): ConcreteAlertDialogBuilder {
        indeterminateDrawableName = value
        return this
    }

    override fun message(value: String): ConcreteAlertDialogBuilder {
        message = value
        return this
    }

    override fun negativeButtonClickButtonListener(value: DialogInterface.OnClickListener): ConcreteAlertDialogBuilder {
        negativeButtonClickButtonListener = value
        return this
    }

    override fun negativeButtonText(value: String): ConcreteAlertDialogBuilder {
        negativeButtonText = value
        return this
    }

    override fun negativeButtonTextColor(value: Int): ConcreteAlertDialogBuilder {
        negativeButtonTextColor = value
        return this
    }

    override fun positiveButtonClickButtonListener(value: DialogInterface.OnClickListener): ConcreteAlertDialogBuilder {
        positiveButtonClickButtonListener = value
        return this
    }

    override fun positiveButtonText(value: String): ConcreteAlertDialogBuilder {
        positiveButtonText = value
        return this
    }

    override fun positiveButtonTextColor(value: Int): ConcreteAlertDialogBuilder {
        positiveButtonTextColor = value
        return this
    }

    override fun style(value: String): ConcreteAlertDialogBuilder {
        style = value
        return this
    }

    override fun themeId(value: Int): ConcreteAlertDialogBuilder {
        themeId = value
        return this
    }

    override fun themeName(value: String): ConcreteAlertDialogBuilder {
        themeName = value
        return this
    }

    override fun title(value: String): ConcreteAlertDialogBuilder {
        title = value
        return this
    }

    override fun build(): Dialog {
        // Building without first choosing a kind throws IllegalArgumentException with this
        // message.
        val currentType = requireNotNull(type) { "A dialog type must be selected." }
        val dialog = when(currentType) {
            DialogType.ALERT -> buildAlertDialog()
            DialogType.PROGRESS -> buildProgressDialog()
        }
        // Registering every dialog lets the registry close all of them later through discard.
        registry.add(dialog)
        return dialog
    }
}
