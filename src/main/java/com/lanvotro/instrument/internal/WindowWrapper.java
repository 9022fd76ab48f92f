package com.lanvotro.instrument.internal;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.Window;

public final class WindowWrapper extends ElementNode
{
    private int screenWidth;
    private int screenHeight;

    WindowWrapper(View androidView) {
        super(androidView);
    }

    public static boolean isWindowRoot(final View view) {
        return !(view.getParent() instanceof View) && (view.getClass().getSimpleName().equals("DecorView") || view
                .getClass().getSimpleName().equals("PopupDecorView"));
    }

    private float getDimAmount()
    {
        View androidView = viewRef.get();
        float dimAmount = -1;
        if( androidView != null)
        {
            try {
                Window mWindow = (Window)ReflectionHelper.tryGetFieldChainByName(androidView, "mWindow");
                if (mWindow != null) {
                    dimAmount = mWindow.getAttributes().dimAmount;
                }
            } catch (Exception e) {}
        }
        return dimAmount;
    }

    @Override public final void init()
    {
        super.init();

        View androidView = viewRef.get();

        if (androidView != null) {
            if(event instanceof WindowEventData) ((WindowEventData)event).top = top;
            Drawable background = androidView.getBackground();
            // Shrink the bounds by the padding of an inset background
            if (background instanceof InsetDrawable) {
                Rect pad = Strings.insetsOf(background);
                if (Strings.isNonEmpty(pad)) {
                    int newHeight = height - (pad.top + pad.bottom);
                    int newWidth = width - (pad.left + pad.right);
                    int newTop = top + pad.top;
                    int newLeft = left + pad.left;
                    if (newHeight * newWidth > 0) {
                        height = newHeight;
                        width = newWidth;
                        top = newTop;
                        left = newLeft;
                    }
                }
            }
        }

        screenWidth = Strings.roundToInt(ScreenUtils.getScreenWidth());
        screenHeight = Strings.roundToInt(ScreenUtils.getScreenHeight());
    }

    @Override public final String toStyleString()
    {
        final HtmlWriter w = new HtmlWriter();

        final float dimAmount = getDimAmount();
        if(dimAmount > 0 && dimAmount < 1f)
        {
            int colorValue = Color.argb((int) (dimAmount * 255), 0, 0, 0);
            w.addStyle(Css.BACKGROUND_COLOR, Strings.toColorString(colorValue));
        }
        boolean scrollable  = event instanceof WindowEventData ? ((WindowEventData)event).scrollable : false;
        return w
                .addStyle(Css.WIDTH, screenWidth)
                .addStyle(Css.HEIGHT, screenHeight)
                .addStyle("overflow", Css.OVERFLOW_VALUE)
                .addStyleIf(Css.DISPLAY, "none", scrollable && isActive())
                .toString();
    }

}
