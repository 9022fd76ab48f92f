/*
 * Loads typefaces from asset paths, first as given and then under a "fonts/" prefix, falling back
 * to the default typeface. It also looks up font resource ids by name.
 */
package com.brareto.consumptionwidget.krtutils

import android.content.Context
import android.graphics.Typeface
import java.util.Locale

object KrtTypeFaceUtils {

    @JvmStatic
    fun getTypeFaceFromAssets(context: Context, fontPath: String): Typeface {
        var typeface = Typeface.DEFAULT
        try {
            // The path is normalized first, so "Open-Sans.ttf" becomes "open_sans.ttf".
            typeface = Typeface.createFromAsset(context.assets, fontPath.replace("-", "_").lowercase(Locale.getDefault()))
        } catch (e: Exception) {
            // Fall back to the "fonts/" asset folder
            try {
                if (typeface == Typeface.DEFAULT) {
                    typeface = Typeface.createFromAsset(context.assets, "fonts/$fontPath"
                        .replace("-", "_").lowercase(Locale.getDefault()));
                }
            } catch (e: Exception) {
            }
        }
        // This is still Typeface.DEFAULT if both loads failed.
        return typeface
    }

    @JvmStatic
    fun getFontResId(context: Context, fontPath: String) : Int {
        // Returns 0 when no font resource has this name; fontPath is not normalized here.
        return context.resources.getIdentifier(fontPath, "font", context.packageName)
    }
}
