package com.brareto.consumptionwidget.workaround

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.widget.TextView
import com.brareto.consumptionwidget.krtutils.KrtTypeFaceUtils
import kotlin.math.ceil

/**
 * Renders styled text into a Bitmap, so that a widget (RemoteViews) can show any font, size and colour in an ImageView.
 */
object TextViewBitmap {

    class Builder(val context: Context) {
        private var text: CharSequence = ""
        private var maxWidth = 0
        private var typeface: Typeface = Typeface.DEFAULT
        private var fontSize = 14f
        private var isFontSizeInSp = false
        private var maxLines = Int.MAX_VALUE
        private var color = Color.BLACK
        private var backgroundColor: Int? = null
        private var bold: Pair<Int, Int>? = null

        fun setText(text: CharSequence?) = apply { this.text = text ?: "" }
        fun setMaxWidth(maxWidth: Int) = apply { this.maxWidth = maxWidth }
        fun setTypeface(typeface: Typeface?) = apply { this.typeface = typeface ?: Typeface.DEFAULT }
        fun setFontSize(fontSize: Float) = apply { this.fontSize = fontSize }
        fun setIsFontSizeInSp(isFontSizeInSp: Boolean) = apply { this.isFontSizeInSp = isFontSizeInSp }
        fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }
        fun setColor(color: Int) = apply { this.color = color }
        fun setBackgroundColor(backgroundColor: Int?) = apply { this.backgroundColor = backgroundColor }
        fun setBold(start: Int, end: Int) = apply { bold = start to end }

        /** A font resource of the app, by name (e.g. "lato_regular"); the default typeface when there is none. */
        fun setTypefaceResName(name: String) = apply {
            val id = KrtTypeFaceUtils.getFontResId(context, name)
            if (id != 0) typeface = context.resources.getFont(id)
        }

        fun setFromTextView(textView: TextView) = apply {
            text = textView.text ?: ""
            fontSize = textView.textSize
            isFontSizeInSp = false
            typeface = textView.typeface ?: Typeface.DEFAULT
            color = textView.currentTextColor
            maxLines = textView.maxLines
        }

        fun build(): Bitmap {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            paint.typeface = typeface
            paint.textSize = if (isFontSizeInSp)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.resources.displayMetrics)
            else fontSize

            val styled = SpannableString(text)
            bold?.let { (start, end) ->
                if (start in 0 until text.length && end > start) {
                    styled.setSpan(StyleSpan(Typeface.BOLD), start, minOf(end, text.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            val desired = ceil(Layout.getDesiredWidth(styled, paint)).toInt()
            val width = (if (maxWidth > 0) minOf(desired, maxWidth) else desired).coerceAtLeast(1)
            val layout = StaticLayout.Builder.obtain(styled, 0, styled.length, paint, width)
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()

            val bitmap = Bitmap.createBitmap(width, layout.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            backgroundColor?.let { canvas.drawColor(it) }
            layout.draw(canvas)
            return bitmap
        }
    }
}
