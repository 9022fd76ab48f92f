/*
 * Wraps one inflated copy of layout_data_ekt_limitless_small and exposes its seven id-bearing
 * child views as public final fields. Both inflate methods end in bind, and callers may also pass
 * an already inflated view straight to bind. bind looks the children up in a fixed order and
 * reaches the private constructor only when all of them are found, so every field of a returned
 * binding is non-null.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding over R.layout.layout_data_ekt_limitless_small
 */
public final class LayoutDataEktLimitlessSmallBinding implements ViewBinding {
  /**
   * getRoot returns this view, and it is the same object that bind stores in the public root
   * field.
   */
  private final RelativeLayout rootView;

  public final ImageView ivLimitless;

  public final RelativeLayout llTop;

  public final ImageView ofLimit;

  /**
   * bind fills this by casting rootView rather than by an id lookup, so it always equals
   * getRoot().
   */
  public final RelativeLayout root;

  public final FrameLayout separator;

  public final RelativeLayout titleIcon;

  public final ImageView titleText;

  public final ImageView totalDataConsumed;

  private LayoutDataEktLimitlessSmallBinding(RelativeLayout rootView, ImageView ivLimitless,
      RelativeLayout llTop, ImageView ofLimit, RelativeLayout root, FrameLayout separator,
      RelativeLayout titleIcon, ImageView titleText, ImageView totalDataConsumed) {
    this.rootView = rootView;
    this.ivLimitless = ivLimitless;
    this.llTop = llTop;
    this.ofLimit = ofLimit;
    this.root = root;
    this.separator = separator;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
    this.totalDataConsumed = totalDataConsumed;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataEktLimitlessSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataEktLimitlessSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching, so the parent only supplies
    // layout params and the view is added by hand below. If attachToParent is true and the parent
    // is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_data_ekt_limitless_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataEktLimitlessSmallBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The success path returns from inside this block, so the code after it runs only after a
    // break, and id still holds the id just tried. For example, if of_limit is absent, id equals
    // R.id.of_limit and the message names that entry.
    missingId: {
      id = R.id.iv_limitless;
      ImageView ivLimitless = ViewBindings.findChildViewById(rootView, id);
      if (ivLimitless == null) {
        break missingId;
      }

      id = R.id.ll_top;
      RelativeLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.of_limit;
      ImageView ofLimit = ViewBindings.findChildViewById(rootView, id);
      if (ofLimit == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout. Because this comes
      // before the separator lookup, that error takes precedence over any later missing view.
      RelativeLayout root = (RelativeLayout) rootView;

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
      ImageView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.total_data_consumed;
      ImageView totalDataConsumed = ViewBindings.findChildViewById(rootView, id);
      if (totalDataConsumed == null) {
        break missingId;
      }

      return new LayoutDataEktLimitlessSmallBinding((RelativeLayout) rootView, ivLimitless, llTop,
          ofLimit, root, separator, titleIcon, titleText, totalDataConsumed);
    }
    // getResourceName returns the full package:type/entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
