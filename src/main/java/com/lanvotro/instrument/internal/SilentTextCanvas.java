package com.lanvotro.instrument.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.text.MeasuredText;

/**
 * A class with empty implementation to skip renderer for drawn text.
 */
public final class SilentTextCanvas extends Canvas {

    @Override
    public final void drawText(final char[] text, final int index, final int count,
                               final float x, final float y, final Paint paint) {
    }

    @Override
    public final void drawText(final String text, final float x, final float y, final Paint paint) {
    }

    @Override
    public final void drawText(final String text, final int start, final int end, final float x, final float y, final Paint paint) {
    }

    @Override
    public final void drawText(final CharSequence text, final int start, final int end,
                               final float x, final float y, final Paint paint) {
    }

    @Override
    public final void drawTextOnPath(final char[] text, final int index, final int count, final Path path,
                                     final float hOffset, final float vOffset, final Paint paint) {
    }

    @Override
    public final void drawTextOnPath(final String text, final Path path, final float hOffset,
                                     final float vOffset, final Paint paint) {
    }

    @Override
    public final void drawTextRun(final char[] text, final int index, final int count, final int contextIndex, final int contextCount, final float x, final float y, final boolean isRtl, final Paint paint) {
    }

    @Override
    public final void drawTextRun(final CharSequence text, final int start, final int end, final int contextStart, final int contextEnd, final float x, final float y, final boolean isRtl, final Paint paint) {
    }

    @Override
    public final void drawTextRun(final MeasuredText text, final int start, final int end,
                            final int contextStart, final int contextEnd, final float x, final float y,
                            final boolean isRtl, final Paint paint) {
    }


}
