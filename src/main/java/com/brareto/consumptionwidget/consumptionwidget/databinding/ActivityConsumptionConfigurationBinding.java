/*
 * Holds direct references to the views of the activity_consumption_configuration layout: a back
 * button, two divider layouts, a title, a text and a ListView under a LinearLayout root. Both
 * inflate methods end in bind. bind looks each child up in a fixed order and builds an instance
 * only when all six are found. Otherwise it throws a NullPointerException naming the first missing
 * id, so no partly filled binding is returned.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class ActivityConsumptionConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final LinearLayout bottomDivider;

  @NonNull
  public final TextView configText;

  @NonNull
  public final TextView configTitle;

  @NonNull
  public final LinearLayout topDivider;

  @NonNull
  public final ListView widgetConfigChckbox;

  private ActivityConsumptionConfigurationBinding(@NonNull LinearLayout rootView,
      @NonNull Button backBtn, @NonNull LinearLayout bottomDivider, @NonNull TextView configText,
      @NonNull TextView configTitle, @NonNull LinearLayout topDivider,
      @NonNull ListView widgetConfigChckbox) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomDivider = bottomDivider;
    this.configText = configText;
    this.configTitle = configTitle;
    this.topDivider = topDivider;
    this.widgetConfigChckbox = widgetConfigChckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsumptionConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsumptionConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only supplies layout parameters. Attaching
    // happens by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_consumption_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsumptionConfigurationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Any failed lookup breaks out of this block with id still set to the failing id; for example,
    // a missing bottom_divider leaves id at R.id.bottom_divider.
    missingId: {
      id = R.id.backBtn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      LinearLayout bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.configText;
      TextView configText = ViewBindings.findChildViewById(rootView, id);
      if (configText == null) {
        break missingId;
      }

      id = R.id.configTitle;
      TextView configTitle = ViewBindings.findChildViewById(rootView, id);
      if (configTitle == null) {
        break missingId;
      }

      id = R.id.top_divider;
      LinearLayout topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.widget_config_chckbox;
      ListView widgetConfigChckbox = ViewBindings.findChildViewById(rootView, id);
      if (widgetConfigChckbox == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new ActivityConsumptionConfigurationBinding((LinearLayout) rootView, backBtn,
          bottomDivider, configText, configTitle, topDivider, widgetConfigChckbox);
    }
    // Turns the numeric id into its resource name, in package:id/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
