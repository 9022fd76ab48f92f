/*
 * Binds a layout with a RelativeLayout root to six typed child views: an ImageView, two
 * RelativeLayouts and three TextViews. Every instance comes from bind, called either directly or
 * through inflate after the layout resource is inflated. bind returns a binding with every field
 * set or throws an exception naming the first missing id.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public final class LayoutLoginUpdateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivButterfly;

  @NonNull
  public final RelativeLayout loginButton;

  @NonNull
  public final TextView loginButtonText;

  @NonNull
  public final TextView loginContentText;

  @NonNull
  public final RelativeLayout titleIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Called only from bind once all six lookups have succeeded; the root is passed separately and
   * kept private behind getRoot.
   */
  private LayoutLoginUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivButterfly, @NonNull RelativeLayout loginButton,
      @NonNull TextView loginButtonText, @NonNull TextView loginContentText,
      @NonNull RelativeLayout titleIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.ivButterfly = ivButterfly;
    this.loginButton = loginButton;
    this.loginButtonText = loginButtonText;
    this.loginContentText = loginContentText;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false here, and attaching is done by addView afterwards, so
    // attachToParent set to true with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_login_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each one records its id first, so on a break id
    // identifies the first absent view. For example, if iv_butterfly and login_button exist but
    // login_button_text does not, the error names login_button_text.
    missingId: {
      id = R.id.iv_butterfly;
      ImageView ivButterfly = ViewBindings.findChildViewById(rootView, id);
      if (ivButterfly == null) {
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

      id = R.id.login_content_text;
      TextView loginContentText = ViewBindings.findChildViewById(rootView, id);
      if (loginContentText == null) {
        break missingId;
      }

      id = R.id.title_icon;
      RelativeLayout titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      // titleText is a TextView here, while the data-layout bindings hold a view with this id as
      // an ImageView; the variable's declared type must match the view in this particular layout.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutLoginUpdateBinding((RelativeLayout) rootView, ivButterfly, loginButton,
          loginButtonText, loginContentText, titleIcon, titleText);
    }
    // Reached only through a break; turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
