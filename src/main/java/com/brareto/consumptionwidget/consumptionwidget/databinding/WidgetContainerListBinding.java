/*
 * Binds the widget_container_list layout. inflate builds the view tree, and bind looks up the list
 * view and the frame by id, returning an instance that holds both or throwing when either is
 * missing. The layout's outermost element is exposed as a LinearLayout through getRoot().
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class WidgetContainerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView widgetListview;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetContainerListBinding(@NonNull LinearLayout rootView, @NonNull ListView widgetListview,
                                    @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.widgetListview = widgetListview;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContainerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContainerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here. Attaching happens separately
    // below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_container_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContainerListBinding bind(@NonNull View rootView) {
    int id;
    // missing resource checks
    missingId: {
      // widget_listview is checked first, so if both views are missing, the error names
      // widget_listview rather than widget_root.
      id = R.id.widget_listview;
      ListView widgetListview = ViewBindings.findChildViewById(rootView, id);
      if (widgetListview == null) {
        break missingId;
      }

      id = R.id.widget_root;
      FrameLayout widgetRoot = ViewBindings.findChildViewById(rootView, id);
      if (widgetRoot == null) {
        break missingId;
      }

      // The outermost view is cast to LinearLayout, so a layout whose top element is another type
      // fails here with a ClassCastException.
      return new WidgetContainerListBinding((LinearLayout) rootView, widgetListview, widgetRoot);
    }

    // missing resource handling
    String resourceName = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id still holding whichever of the two lookups came back
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
