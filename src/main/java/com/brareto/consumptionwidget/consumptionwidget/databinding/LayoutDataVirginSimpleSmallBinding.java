/*
 * Holds typed references to the views of a smaller variant of the data layout: eight child views
 * plus the RelativeLayout root. inflate inflates the layout resource and passes it to bind, which
 * looks up each view by id, throws at the first absent one, and otherwise builds an unchanging
 * binding through the private constructor. Its fields are a subset of the larger data binding's
 * fields, with the same view types under the same names.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding class so that it is easier to access views.
 */
public final class LayoutDataVirginSimpleSmallBinding implements ViewBinding {
  /**
   * Same object as the public root field; exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivButterfly;

  @NonNull
  public final RelativeLayout llTop;

  @NonNull
  public final ImageView ofLimit;

  @NonNull
  public final ProgressBar progressBarBig;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final RelativeLayout titleIcon;

  @NonNull
  public final ImageView titleText;

  @NonNull
  public final ImageView totalDataConsumed;

  /**
   * Private, so instances come only from bind, whose null checks guarantee that every argument is
   * present.
   */
  private LayoutDataVirginSimpleSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivButterfly, @NonNull RelativeLayout llTop, @NonNull ImageView ofLimit,
      @NonNull ProgressBar progressBarBig, @NonNull RelativeLayout root,
      @NonNull FrameLayout separator, @NonNull RelativeLayout titleIcon,
      @NonNull ImageView titleText, @NonNull ImageView totalDataConsumed) {
    this.rootView = rootView;
    this.ivButterfly = ivButterfly;
    this.llTop = llTop;
    this.ofLimit = ofLimit;
    this.progressBarBig = progressBarBig;
    this.root = root;
    this.separator = separator;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
    this.totalDataConsumed = totalDataConsumed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataVirginSimpleSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataVirginSimpleSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params, because attach is forced to false; the
    // addView below does the attaching, so attachToParent set to true needs a non-null parent.
    // Either way, the result then goes through bind's checks.
    View root = inflater.inflate(R.layout.layout_data_virgin_simple_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataVirginSimpleSmallBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every search, so a break leaves it holding the missing view's id.
    // Lookups stop at the first null: with of_limit and title_text both absent, only of_limit is
    // reported.
    missingId: {
      id = R.id.iv_butterfly;
      ImageView ivButterfly = ViewBindings.findChildViewById(rootView, id);
      if (ivButterfly == null) {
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

      id = R.id.progress_bar_big;
      ProgressBar progressBarBig = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBig == null) {
        break missingId;
      }

      // The root is taken from rootView rather than looked up among its children; the cast throws
      // ClassCastException if the view passed in is not a RelativeLayout.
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

      return new LayoutDataVirginSimpleSmallBinding((RelativeLayout) rootView, ivButterfly, llTop,
          ofLimit, progressBarBig, root, separator, titleIcon, titleText, totalDataConsumed);
    }
    // Converts the failing id to its resource name, such as package:id/title_icon, and reports it
    // as a NullPointerException instead of returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
