/*
 * Binds the views of the widget_container_ekt layout to typed fields, so callers need not repeat
 * id lookups. inflate builds the view tree from the inflater and passes its root to bind. bind
 * looks up each required child by id in a fixed order, and it either returns a fully populated
 * instance or throws on the first view it cannot find. An instance holds only final references,
 * and root and getRoot() both give back the same top-level LinearLayout that bind received.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class WidgetContainerEktBinding implements ViewBinding {

  /**
   * The outermost view of the layout, returned by getRoot(). bind casts it to LinearLayout, so the
   * layout's top element must be one or a ClassCastException is thrown.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final ImageView daysLeft;

  /**
   * This is the one bound child here typed as TextView, so the launch_configure element in this
   * layout must be a TextView when bind assigns it.
   */
  @NonNull
  public final TextView launchConfigure;

  @NonNull
  public final ImageView linea;

  @NonNull
  public final ImageView number;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Refers to the same object as rootView, because bind sets it from the cast root instead of from
   * an id lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ImageView totalData;

  @NonNull
  public final ImageView totalVoiceData;

  @NonNull
  public final ImageView unlimited;

  @NonNull
  public final ImageView usedData;

  @NonNull
  public final LinearLayout widgetRowRoot;

  /**
   * The constructor is private, so instances come only from bind, which passes every view only
   * after checking that it is non-null.
   */
  private WidgetContainerEktBinding(@NonNull LinearLayout rootView, @NonNull ImageView brandLogo,
                                   @NonNull ImageView daysLeft, @NonNull TextView launchConfigure,
                                   @NonNull ImageView linea, @NonNull ImageView number,
                                   @NonNull ProgressBar progress, @NonNull RelativeLayout progressLayout,
                                   @NonNull LinearLayout root, @NonNull LinearLayout row,
                                   @NonNull RelativeLayout topLayout, @NonNull ImageView totalData,
                                   @NonNull ImageView totalVoiceData, @NonNull ImageView unlimited,
                                   @NonNull ImageView usedData, @NonNull LinearLayout widgetRowRoot) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
    this.daysLeft = daysLeft;
    this.launchConfigure = launchConfigure;
    this.linea = linea;
    this.number = number;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.root = root;
    this.row = row;
    this.topLayout = topLayout;
    this.totalData = totalData;
    this.totalVoiceData = totalVoiceData;
    this.unlimited = unlimited;
    this.usedData = usedData;
    this.widgetRowRoot = widgetRowRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContainerEktBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContainerEktBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching stays false lets the inflater build layout params for the
    // root from parent, while the returned view is the inflated root itself and not parent.
    View root = inflater.inflate(R.layout.widget_container_ekt, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContainerEktBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup. When a break leaves the labeled block, this id names the
    // first view that was missing.
    int id;
    // missing resource checks
    missingId: {
      // The lookups run in this fixed order, and a missing view stops the chain at once, so later
      // ids are never checked. For example, if both days_left and row are absent, only days_left
      // is reported.
      id = R.id.brand_logo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.days_left;
      ImageView daysLeft = ViewBindings.findChildViewById(rootView, id);
      if (daysLeft == null) {
        break missingId;
      }

      id = R.id.launch_configure;
      TextView launchConfigure = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The root view itself is the "root" layout
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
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

      id = R.id.unlimited;
      ImageView unlimited = ViewBindings.findChildViewById(rootView, id);
      if (unlimited == null) {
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

      // This line is reached only when all fourteen lookups returned non-null views. rootView is
      // cast here again, which yields the same object already stored as root.
      return new WidgetContainerEktBinding((LinearLayout) rootView, brandLogo, daysLeft,
          launchConfigure, linea, number, progress, progressLayout, root, row, topLayout,
          totalData, totalVoiceData, unlimited, usedData, widgetRowRoot);
    }

    // missing resource handling
    String resourceName = rootView.getResources().getResourceName(id);
    // This line is reached only through a break. For example, if top_layout is absent, id still
    // equals R.id.top_layout, and getResourceName turns it into a full name of the form
    // package:id/top_layout, which is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
