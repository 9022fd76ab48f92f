/*
 * Binds a layout whose root is a FrameLayout to nine typed child views: two ImageViews, five
 * TextViews, a ProgressBar and an inner LinearLayout. inflate inflates the layout resource and
 * hands it to bind. bind finds each child by id in a fixed order and throws at the first one that
 * is absent; otherwise it passes all of them, with the root, to the private constructor. Unlike
 * the data and login bindings, this one has no public root field, so the root is reached only
 * through getRoot.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding class so that it is easier to access views.
 */
public final class LayoutNotificationInetBinding implements ViewBinding {
  /**
   * FrameLayout root; unlike the RelativeLayout-based bindings, getRoot here is typed as
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView daysLeft;

  @NonNull
  public final ImageView launchConfigure;

  @NonNull
  public final TextView linea;

  @NonNull
  public final TextView number;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView totalData;

  @NonNull
  public final TextView totalVoiceData;

  @NonNull
  public final TextView usedData;

  /**
   * A LinearLayout found among the children of the FrameLayout root, not the root itself, so it
   * and getRoot return different objects.
   */
  @NonNull
  public final LinearLayout widgetRowRoot;

  /**
   * Only bind calls this, after all nine lookups have returned non-null views.
   */
  private LayoutNotificationInetBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView daysLeft, @NonNull ImageView launchConfigure, @NonNull TextView linea,
      @NonNull TextView number, @NonNull ProgressBar progress, @NonNull TextView totalData,
      @NonNull TextView totalVoiceData, @NonNull TextView usedData,
      @NonNull LinearLayout widgetRowRoot) {
    this.rootView = rootView;
    this.daysLeft = daysLeft;
    this.launchConfigure = launchConfigure;
    this.linea = linea;
    this.number = number;
    this.progress = progress;
    this.totalData = totalData;
    this.totalVoiceData = totalVoiceData;
    this.usedData = usedData;
    this.widgetRowRoot = widgetRowRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationInetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationInetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the inflater only takes layout params from parent; attaching
    // happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_notification_inet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationInetBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a null result breaks out with id naming the first absent
    // view. For example, with progress and used_data both missing, only progress is reported.
    missingId: {
      id = R.id.days_left;
      ImageView daysLeft = ViewBindings.findChildViewById(rootView, id);
      if (daysLeft == null) {
        break missingId;
      }

      id = R.id.launch_configure;
      ImageView launchConfigure = ViewBindings.findChildViewById(rootView, id);
      if (launchConfigure == null) {
        break missingId;
      }

      id = R.id.linea;
      TextView linea = ViewBindings.findChildViewById(rootView, id);
      if (linea == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.total_data;
      TextView totalData = ViewBindings.findChildViewById(rootView, id);
      if (totalData == null) {
        break missingId;
      }

      id = R.id.total_voice_data;
      TextView totalVoiceData = ViewBindings.findChildViewById(rootView, id);
      if (totalVoiceData == null) {
        break missingId;
      }

      id = R.id.used_data;
      TextView usedData = ViewBindings.findChildViewById(rootView, id);
      if (usedData == null) {
        break missingId;
      }

      id = R.id.widget_row_root;
      LinearLayout widgetRowRoot = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowRoot == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all nine lookups have succeeded, so a
      // root of another type passes the lookups and then throws ClassCastException.
      return new LayoutNotificationInetBinding((FrameLayout) rootView, daysLeft, launchConfigure,
          linea, number, progress, totalData, totalVoiceData, usedData, widgetRowRoot);
    }
    // Reached only through a break; turns the failing id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
