/*
 * Collects popup settings through chained setters, then build() checks the required ones, inflates
 * the layout, fills its WebView with the message as styled HTML, wraps the view in a PopupWindow
 * and records that window in the registry. Every setter stores into a nullable field and returns
 * the same builder, so calls may come in any order but must all come before build(). A required
 * value that was never set makes build() throw IllegalArgumentException; backgroundDrawable and
 * touchListener are optional. The registry given at construction receives each built window so it
 * can be dismissed later.
 */
package com.zenratro.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow

/**
 * Every setting starts as null so build() can tell an unset value from a set one; only registry
 * must be given, and ConcretePopupWindowRegistry passes itself.
 */
internal class ConcretePopupWindowBuilder(
    private var context: Context? = null,
    private var layoutInflater: LayoutInflater? = null,
    private var width: Int? = null,
    private var height: Int? = null,
    private var focusable: Boolean? = null,
    private var touchable: Boolean? = null,
    private var outsideTouchable: Boolean? = null,
    private var backgroundDrawable: Drawable? = null,
    private var touchListener: View.OnTouchListener? = null,
    private var popupViewId: Int? = null,
    private var popupTextViewId: Int? = null,
    private var message: String? = null,
    private var textColor: String? = null,
    private var backgroundColor: Int? = null,
    private var verticalScrollbarEnabled: Boolean? = null,
    private var container: ViewGroup? = null,
    private val registry: PopupWindowRegistry
) : PopupWindowBuilder {
    /**
     * Each setter overwrites any earlier value and returns this builder through apply, so a
     * repeated call keeps the last value.
     */
    override fun context(value: Context) = apply { this.context = value }

    override fun layoutInflater(value: LayoutInflater) = apply { this.layoutInflater = value }

    override fun width(value: Int) = apply { this.width = value }

    override fun height(value: Int) = apply { this.height = value }

    override fun focusable(value: Boolean) = apply { this.focusable = value }

    override fun touchable(value: Boolean) = apply { this.touchable = value }

    override fun outsideTouchable(value: Boolean) = apply { this.outsideTouchable = value }

    override fun backgroundDrawable(value: Drawable) = apply { this.backgroundDrawable = value }

    override fun touchListener(value: View.OnTouchListener) = apply { this.touchListener = value }

    override fun popupViewId(value: Int) = apply { this.popupViewId = value }

    override fun popupTextViewId(value: Int) = apply { this.popupTextViewId = value }

    override fun message(value: String) = apply { this.message = value }

    override fun textColor(value: String) = apply { this.textColor = value }

    override fun backgroundColor(value: Int) = apply { this.backgroundColor = value }

    override fun verticalScrollbarEnabled(value: Boolean) =
        apply { this.verticalScrollbarEnabled = value }

    override fun container(value: ViewGroup) = apply { this.container = value }

    /**
     * Checks run in source order, so the first missing value found names the exception; several
     * values are checked only just before use, after the view has already been inflated.
     */
    override fun build(): PopupWindow {
        require(context != null) {
            "A required parameter is missing: context"
        }
        val layoutInflaterConst = requireNotNull(layoutInflater) {
            "A required parameter is missing: layoutInflater"
        }
        val containerConst = requireNotNull(container) {
            "A required parameter is missing: container"
        }
        val textColorConst = requireNotNull(textColor) {
            "A required parameter is missing: textColor"
        }
        val messageConst = requireNotNull(message) {
            "A required parameter is missing: message"
        }
        // The text color and message are placed raw into the HTML body, so the message may carry
        // its own HTML markup and textColor must be a CSS color value such as a hex string.
        val styledMessage = """
<string name="vd_document_help";>
    <html>
        <head></head>
        <body style="text-align:justify;color:${textColorConst};font-size:20px;background-color:none;margin-left:50;margin-right:50;margin-top:20;margin-bottom:20;">
        $messageConst
        </body>
    </html>
</string>"""

        val inflatedPopupView = run {
            val popupViewIdConst = requireNotNull(popupViewId) {
                "A required parameter is missing: popupViewId"
            }
            // attachToRoot is false, so container only supplies layout parameters and the view
            // stays unattached for PopupWindow to host.
            layoutInflaterConst.inflate(popupViewIdConst, containerConst, false)
        }

        val webView = run {
            val popupTextViewIdConst = requireNotNull(popupTextViewId) {
                "A required parameter is missing: popupTextViewId"
            }
            // The !! throws NullPointerException if the layout has no view with popupTextViewId,
            // and a view of another type fails the WebView cast.
            inflatedPopupView.findViewById<WebView>(popupTextViewIdConst)!!.apply {
                setVerticalScrollBarEnabled(
                        requireNotNull(verticalScrollbarEnabled) {
                            "A required parameter is missing: requireNotNull"
                        }
                )
                // Neither a base URL nor a history URL is given; the HTML is loaded as text/html
                // in UTF-8.
                loadDataWithBaseURL(
                    null,
                    styledMessage,
                    "text/html",
                    "UTF-8",
                    null
                )
                setBackgroundColor(
                    requireNotNull(backgroundColor) {
                        "A required parameter is missing: backgroundColor"
                    }
                )
            }
        }

        // width and height go straight to PopupWindow, so they can be pixel sizes or layout
        // constants such as WRAP_CONTENT; focusable decides whether the popup takes focus.
        val popupWindow = PopupWindow(
            inflatedPopupView,
            requireNotNull(width) {
                "A required parameter is missing: width"
            },
            requireNotNull(height) {
                "A required parameter is missing: height"
            },
            requireNotNull(focusable) {
                "A required parameter is missing: focusable"
            }
        ).also {
            it.isTouchable = requireNotNull(touchable) {
                "A required parameter is missing: touchable"
            }
            it.isOutsideTouchable = requireNotNull(outsideTouchable) {
                "A required parameter is missing: outsideTouchable"
            }
            // Without a drawable, the window keeps its default background.
            backgroundDrawable?.let { drawable ->
                it.setBackgroundDrawable(drawable)
            }
            // Any touch dismisses the popup; only outside touches are passed on to the window
            it.setTouchInterceptor { v, event ->
                it.dismiss()

                // The optional listener sees every intercepted event after the dismiss call, and
                // its return value is ignored.
                touchListener?.onTouch(v, event)

                // For example, a tap inside gives ACTION_DOWN, which dismisses the popup and
                // returns true; a tap beyond its bounds, reported when outsideTouchable is true,
                // gives ACTION_OUTSIDE and returns false.
                when (event.action) {
                    MotionEvent.ACTION_OUTSIDE -> {
                        false
                    }

                    else -> true
                }
            }
        }
        // The same listener, or null if none was set, is also set directly on the root view and on
        // the WebView, in addition to being called from the interceptor.
        inflatedPopupView.setOnTouchListener(touchListener)
        webView.setOnTouchListener(touchListener)
        // Registration comes after every check has passed, so a failed build leaves nothing in the
        // registry.
        registry.add(popupWindow)
        return popupWindow
    }
}
