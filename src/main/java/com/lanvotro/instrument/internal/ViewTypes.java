package com.lanvotro.instrument.internal;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import io.flutter.embedding.android.FlutterView;

/**
 * Kinds of views the capture treats apart.
 */
final class ViewTypes {
    /** Whether the app runs React Native views. */
    static final boolean reactNative = hasClass("com.facebook.react.ReactRootView");

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** A list that recycles its item views. */
    static boolean isScroll(View view) {
        return view instanceof RecyclerView;
    }

    static boolean isScroll(String className) {
        return className != null && className.endsWith("ScrollView");
    }

    static boolean isNestedScroll(View view) {
        return view instanceof NestedScrollView;
    }

    static boolean isScrollableList(Object view) {
        return view instanceof RecyclerView || view instanceof AbsListView;
    }

    static boolean isScrollableContainer(View view) {
        return view instanceof NestedScrollView || isScroll(view.getClass().getSimpleName());
    }

    /** A labelled input container (a TextInputLayout). */
    static boolean isContainer(View view) {
        return view != null && view.getClass().getSimpleName().equals("TextInputLayout");
    }

    static boolean isSwitchCompat(View view) {
        return view instanceof SwitchCompat;
    }

    static boolean isSeekBar(View view) {
        return view instanceof AbsSeekBar;
    }

    static boolean isSeekView(View view) {
        return isSeekBar(view) || view.getClass().getSimpleName().equals("Slider");
    }

    /** A check box or radio button whose text starts after its button. */
    static boolean isPaddedText(TextView view) {
        return view instanceof CompoundButton && view.getCompoundPaddingLeft() > view.getPaddingLeft();
    }

    static boolean isAlertLayout(View view) {
        return view.getClass().getSimpleName().equals("AlertDialogLayout");
    }

    static boolean isBitmapViewName(String className) {
        return className.endsWith("ImageView");
    }

    static boolean isCompose(View view) {
        return isComposeView(view);
    }

    static boolean isComposeView(View view) {
        return view != null && view.getClass().getName().equals("androidx.compose.ui.platform.AndroidComposeView");
    }

    static boolean isFlutter(View view) {
        return view instanceof FlutterView;
    }
}
