/*
 * Binds the smallest widget layout, a LinearLayout root that holds one required child,
 * widget_row_root. It follows the same flow: inflate, then bind, then the private constructor.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class WidgetEmptyBinding implements ViewBinding {
  /**
   * Same view as root; returned by getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout widgetRowRoot;

  private WidgetEmptyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull LinearLayout widgetRowRoot) {
    this.rootView = rootView;
    this.root = root;
    this.widgetRowRoot = widgetRowRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to addView, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmptyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Cast rather than looked up, so a non-LinearLayout root throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.widget_row_root;
      // The only lookup, so any NullPointerException from bind always names widget_row_root.
      LinearLayout widgetRowRoot = ViewBindings.findChildViewById(rootView, id);
      if (widgetRowRoot == null) {
        break missingId;
      }

      return new WidgetEmptyBinding((LinearLayout) rootView, root, widgetRowRoot);
    }
    // id can only be R.id.widget_row_root here, giving a message ending in id/widget_row_root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
