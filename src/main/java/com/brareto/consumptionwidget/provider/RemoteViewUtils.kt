/*
 * Converts between dp, sp and pixels using display metrics, and renders a TextView into a bitmap
 * that a RemoteViews image view can show.
 */
package com.brareto.consumptionwidget.provider

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.RemoteViews
import android.widget.TextView
import com.brareto.consumptionwidget.workaround.TextViewBitmap

/**
 * Uses the system display metrics rather than a Context, so no app-specific resource configuration
 * is consulted.
 */
fun Float.dpToPx(): Float {
    return this * Resources.getSystem().displayMetrics.density
}

/**
 * toInt truncates, so 10f at density 2.75 gives 27.5 and returns 27.
 */
fun Float.dip(context: Context): Int {
    return (this * context.resources.displayMetrics.density).toInt()
}

fun Float.dipAsFloat(context: Context): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
}

fun Float.spToPx(context: Context): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics)
}
/**
 * Divides by scaledDensity, which undoes spToPx and so includes the user's font scaling.
 */
fun Float.pxToSp(context: Context): Float{
    return this / context.resources.displayMetrics.scaledDensity
}

fun RemoteViews.addTextViewAsBitmap(viewId: Int, textView: TextView, maxWidth: Int){
    addTextViewAsBitmap(this, viewId, TextViewBitmap.Builder(textView.context).setFromTextView(textView).setMaxWidth(maxWidth))
}

fun addTextViewAsBitmap(remoteViews: RemoteViews, viewId: Int, textBuilder: TextViewBitmap.Builder){
    remoteViews.setImageViewBitmap(viewId, textBuilder.build())
}
