/*
 * Binds a widget layout that holds a configure image, a TextView and a row LinearLayout under a
 * LinearLayout root. inflate creates the tree and bind resolves the children in order before
 * constructing. A missing child stops binding with a NullPointerException that names its resource.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class WidgetRelogBinding implements ViewBinding {
  /**
   * Same view as root; getRoot() returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView launchConfigure;

  @NonNull
  public final TextView relogText;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout widgetRowRoot;

  /**
   * Private, and bind calls it only once all three lookups succeed.
   */
  private WidgetRelogBinding(@NonNull LinearLayout rootView, @NonNull ImageView launchConfigure,
      @NonNull TextView relogText, @NonNull LinearLayout root,
      @NonNull LinearLayout widgetRowRoot) {
    this.rootView = rootView;
    this.launchConfigure = launchConfigure;
    this.relogText = relogText;
    this.root = root;
    this.widgetRowRoot = widgetRowRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRelogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false prevents attaching during inflation, so the addView below is the only attach. It needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_relog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRelogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Order is launch_configure, relog_text, widget_row_root, and the first null breaks out. With
    // both relog_text and widget_row_root absent, only relog_text is reported.
    missingId: {
      id = R.id.launch_configure;
      ImageView launchConfigure = ViewBindings.findChildViewById(rootView, id);
      if (launchConfigure == null) {
        break missingId;
      }

      id = R.id.relog_text;
      TextView relogText = ViewBindings.findChildViewById(rootView, id);
      if (relogText == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root of another type throws ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.widget_row_root;
      LinearLayout widgetRowRoot = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowRoot == null) {
        break missingId;
      }

      return new WidgetRelogBinding((LinearLayout) rootView, launchConfigure, relogText, root,
          widgetRowRoot);
    }
    // id still names the failed lookup, turned into a full resource name such as one ending in
    // id/relog_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
