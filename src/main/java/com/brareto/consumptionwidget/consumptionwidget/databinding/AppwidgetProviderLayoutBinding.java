/*
 * Wraps the appwidget_provider_layout view, exposing only its FrameLayout root. No child views are
 * looked up, so bind succeeds for any non-null FrameLayout.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class AppwidgetProviderLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AppwidgetProviderLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetProviderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetProviderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; addView below does it, and a null parent with
    // attachToParent true throws.
    View root = inflater.inflate(R.layout.appwidget_provider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetProviderLayoutBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored instead of
    // rejected.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when rootView is not a FrameLayout.
    return new AppwidgetProviderLayoutBinding((FrameLayout) rootView);
  }
}
