package com.lanvotro.instrument.internal;

import android.content.res.Resources;
import android.view.View;

/**
 * Screen size and density.
 */
final class ScreenUtils {

    static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    static int pxToDp(double px) {
        return (int) Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /** The view's id name, or its class name when it has none. */
    static String getViewName(View view) {
        String id = Strings.idName(view);
        return id.isEmpty() ? view.getClass().getSimpleName() : id;
    }
}
