/*
 * Binds the views of one inflated widget layout to final fields: four images, a progress bar and
 * three LinearLayouts, one of which is the root. The inflate overloads load the layout and hand
 * the tree to bind. bind checks that every required child is present and then builds the instance.
 * Fields are set once in the constructor and do not change after that.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class WidgetContainerSmallVirginBinding implements ViewBinding {
  /**
   * Same object as the root field; getRoot() returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView launchConfigure;

  @NonNull
  public final ImageView linea;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final ImageView totalVoiceData;

  @NonNull
  public final ImageView usedData;

  @NonNull
  public final LinearLayout widgetRowRoot;

  /**
   * Reached only from bind once all seven lookups are non-null, so every public field is set.
   */
  private WidgetContainerSmallVirginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView launchConfigure, @NonNull ImageView linea, @NonNull ProgressBar progress,
      @NonNull LinearLayout root, @NonNull LinearLayout row, @NonNull ImageView totalVoiceData,
      @NonNull ImageView usedData, @NonNull LinearLayout widgetRowRoot) {
    this.rootView = rootView;
    this.launchConfigure = launchConfigure;
    this.linea = linea;
    this.progress = progress;
    this.root = root;
    this.row = row;
    this.totalVoiceData = totalVoiceData;
    this.usedData = usedData;
    this.widgetRowRoot = widgetRowRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContainerSmallVirginBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and no attach, so the returned root has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContainerSmallVirginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and any parent only shapes layout params. Attaching
    // happens through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_container_small_virgin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContainerSmallVirginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null the break leaves id
    // pointing at that view. Views after it are not searched.
    missingId: {
      id = R.id.launch_configure;
      ImageView launchConfigure = ViewBindings.findChildViewById(rootView, id);
      if (launchConfigure == null) {
        break missingId;
      }

      id = R.id.linea;
      ImageView linea = ViewBindings.findChildViewById(rootView, id);
      if (linea == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Not a lookup: the root is cast, so a non-LinearLayout root throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.total_voice_data;
      ImageView totalVoiceData = ViewBindings.findChildViewById(rootView, id);
      if (totalVoiceData == null) {
        break missingId;
      }

      id = R.id.used_data;
      ImageView usedData = ViewBindings.findChildViewById(rootView, id);
      if (usedData == null) {
        break missingId;
      }

      id = R.id.widget_row_root;
      LinearLayout widgetRowRoot = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowRoot == null) {
        break missingId;
      }

      return new WidgetContainerSmallVirginBinding((LinearLayout) rootView, launchConfigure, linea,
          progress, root, row, totalVoiceData, usedData, widgetRowRoot);
    }
    // For example, if progress is absent, id equals R.id.progress at the break and the message
    // ends in id/progress. A used_data that is also absent is never reached or reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
