/*
 * Binds a small login layout, a RelativeLayout root with seven typed child views, so callers reach
 * them through fields. The inflate overloads inflate the layout resource and pass the result to
 * bind. bind checks each id in order, throws at the first absent view, and otherwise creates the
 * binding, whose fields never change afterwards. Unlike in the data-layout bindings, llTop here is
 * a LinearLayout.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding class so that it is easier to access views.
 */
public final class LayoutLoginUpdateSmallBinding implements ViewBinding {
  /**
   * Root RelativeLayout; getRoot returns it, and bind obtains it by casting the view passed in.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivButterfly;

  /**
   * Declared as a LinearLayout, so the view with id ll_top in this layout must be one, unlike the
   * RelativeLayout bound under the same name in the data layouts.
   */
  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final RelativeLayout loginButton;

  @NonNull
  public final TextView loginButtonText;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final RelativeLayout titleIcon;

  @NonNull
  public final TextView titleText;

  private LayoutLoginUpdateSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivButterfly, @NonNull LinearLayout llTop,
      @NonNull RelativeLayout loginButton, @NonNull TextView loginButtonText,
      @NonNull FrameLayout separator, @NonNull RelativeLayout titleIcon,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.ivButterfly = ivButterfly;
    this.llTop = llTop;
    this.loginButton = loginButton;
    this.loginButtonText = loginButtonText;
    this.separator = separator;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginUpdateSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginUpdateSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only guides layout params because attach is false; the explicit addView below is the
    // sole attaching step and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_login_update_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginUpdateSmallBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so breaking out on a null leaves id naming the
    // first absent view in this order; any views after it go unchecked.
    missingId: {
      id = R.id.iv_butterfly;
      ImageView ivButterfly = ViewBindings.findChildViewById(rootView, id);
      if (ivButterfly == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.login_button;
      RelativeLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_button_text;
      TextView loginButtonText = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonText == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title_icon;
      RelativeLayout titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast of rootView is the only check of the root's type, so a root that is not a
      // RelativeLayout throws ClassCastException here, after all seven lookups have passed.
      return new LayoutLoginUpdateSmallBinding((RelativeLayout) rootView, ivButterfly, llTop,
          loginButton, loginButtonText, separator, titleIcon, titleText);
    }
    // Reached only through a break; getResourceName gives a name in package:id/entry form, such as
    // package:id/separator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
