/*
 * Binds the views of the widget_container_racctel layout to typed fields. inflate builds the
 * layout and passes its root to bind. bind fetches ten children by id in a fixed sequence and
 * returns a populated instance, or it throws with the name of the first child not found. Both root
 * and getRoot() give back the top-level LinearLayout that bind was given.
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

public final class WidgetContainerRacctelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView daysLeft;

  /**
   * launch_configure is typed as ImageView here, so the layout must declare it as an ImageView or
   * bind fails when it assigns the lookup result.
   */
  @NonNull
  public final ImageView launchConfigure;

  @NonNull
  public final ImageView linea;

  @NonNull
  public final ImageView number;

  @NonNull
  public final ProgressBar progress;

  /**
   * This field holds rootView itself, assigned from a cast and not from an id search.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final ImageView totalData;

  @NonNull
  public final ImageView totalVoiceData;

  @NonNull
  public final ImageView usedData;

  @NonNull
  public final LinearLayout widgetRowRoot;

  /**
   * Private, so every instance comes from bind after its null checks have passed.
   */
  private WidgetContainerRacctelBinding(@NonNull LinearLayout rootView, @NonNull ImageView daysLeft,
                                       @NonNull ImageView launchConfigure, @NonNull ImageView linea,
                                       @NonNull ImageView number, @NonNull ProgressBar progress,
                                       @NonNull LinearLayout root, @NonNull LinearLayout row,
                                       @NonNull ImageView totalData, @NonNull ImageView totalVoiceData,
                                       @NonNull ImageView usedData, @NonNull LinearLayout widgetRowRoot) {
    this.rootView = rootView;
    this.daysLeft = daysLeft;
    this.launchConfigure = launchConfigure;
    this.linea = linea;
    this.number = number;
    this.progress = progress;
    this.root = root;
    this.row = row;
    this.totalData = totalData;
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
  public static WidgetContainerRacctelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContainerRacctelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_container_racctel, parent, false);
    // Attaching requires a non-null parent, because addView is invoked on it. The inflate call
    // always passes false, so this is the only place the root gets attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContainerRacctelBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup, so that the code after the labeled block can name the
    // view that was not found.
    int id;
    // missing resource checks
    missingId: {
      // Each lookup is checked right away, and the first null result ends the sequence. For
      // example, if linea and row are both absent, only linea is reported.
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
      ImageView linea = ViewBindings.findChildViewById(rootView, id);
      if (linea == null) {
        break missingId;
      }

      id = R.id.number;
      ImageView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root view itself is the "root" layout
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.total_data;
      ImageView totalData = ViewBindings.findChildViewById(rootView, id);
      if (totalData == null) {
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

      // Reached only when all ten lookups succeeded. rootView is cast to LinearLayout, which is
      // the same object already stored in root.
      return new WidgetContainerRacctelBinding((LinearLayout) rootView, daysLeft, launchConfigure,
          linea, number, progress, root, row, totalData, totalVoiceData, usedData, widgetRowRoot);
    }

    // missing resource handling
    String resourceName = rootView.getResources().getResourceName(id);
    // Only a break leads here. getResourceName turns the failing id into a full name of the form
    // package:id/entry, which is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
