/*
 * Binds one inflated copy of layout_data_ekt_simple by finding its fifteen id-bearing child views
 * and storing them, together with the root view, in public final fields. The two inflate methods
 * inflate the layout and hand the result to bind, and bind can also be called directly on a view
 * inflated elsewhere. Each lookup runs in a fixed order inside a labeled block. The first absent
 * id ends the block and becomes the subject of a NullPointerException, while a complete set of
 * views reaches the private constructor. As a result, no field of a returned binding is ever null.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding over R.layout.layout_data_ekt_simple
 */
public final class LayoutDataEktSimpleBinding implements ViewBinding {
  /**
   * This is the top-level view of the layout, returned by getRoot. It is the same instance as the
   * public root field.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout lCircles;

  public final RelativeLayout lProgressBarBig;

  public final RelativeLayout layoutBlack;

  public final RelativeLayout llTop;

  public final TextView moreData;

  public final ImageView name;

  public final ImageView ofLimit;

  public final ProgressBar progressBarBig;

  public final ImageView remainingMonth;

  /**
   * This is not found by id: bind casts the passed view to RelativeLayout and stores it here as
   * well as in rootView.
   */
  public final RelativeLayout root;

  public final TextView seeMore;

  public final FrameLayout separator;

  public final ImageView telephoneNumber;

  public final RelativeLayout titleIcon;

  public final ImageView titleText;

  public final ImageView totalDataConsumed;

  private LayoutDataEktSimpleBinding(RelativeLayout rootView, RelativeLayout lCircles,
      RelativeLayout lProgressBarBig, RelativeLayout layoutBlack, RelativeLayout llTop,
      TextView moreData, ImageView name, ImageView ofLimit, ProgressBar progressBarBig,
      ImageView remainingMonth, RelativeLayout root, TextView seeMore, FrameLayout separator,
      ImageView telephoneNumber, RelativeLayout titleIcon, ImageView titleText,
      ImageView totalDataConsumed) {
    this.rootView = rootView;
    this.lCircles = lCircles;
    this.lProgressBarBig = lProgressBarBig;
    this.layoutBlack = layoutBlack;
    this.llTop = llTop;
    this.moreData = moreData;
    this.name = name;
    this.ofLimit = ofLimit;
    this.progressBarBig = progressBarBig;
    this.remainingMonth = remainingMonth;
    this.root = root;
    this.seeMore = seeMore;
    this.separator = separator;
    this.telephoneNumber = telephoneNumber;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
    this.totalDataConsumed = totalDataConsumed;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataEktSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root's own layout attributes get no params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataEktSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attachToRoot stays false,
    // and attaching happens explicitly below.
    View root = inflater.inflate(R.layout.layout_data_ekt_simple, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true. The parent must then be non-null, or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataEktSimpleBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each step first stores the id in id and then looks it up. Any break therefore leaves id
    // naming the view that was not found, and only a full run returns from inside the block.
    missingId: {
      id = R.id.l_circles;
      RelativeLayout lCircles = ViewBindings.findChildViewById(rootView, id);
      if (lCircles == null) {
        break missingId;
      }

      id = R.id.l_progress_bar_big;
      RelativeLayout lProgressBarBig = ViewBindings.findChildViewById(rootView, id);
      if (lProgressBarBig == null) {
        break missingId;
      }

      id = R.id.layout_black;
      RelativeLayout layoutBlack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBlack == null) {
        break missingId;
      }

      id = R.id.ll_top;
      RelativeLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.more_data;
      // findChildViewById is generic, so the cast to TextView happens on this assignment. If the
      // view with this id is of another class, a ClassCastException is thrown here rather than the
      // missing-view error.
      TextView moreData = ViewBindings.findChildViewById(rootView, id);
      if (moreData == null) {
        break missingId;
      }

      id = R.id.name;
      ImageView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.of_limit;
      ImageView ofLimit = ViewBindings.findChildViewById(rootView, id);
      if (ofLimit == null) {
        break missingId;
      }

      id = R.id.progress_bar_big;
      // The lookup is typed as ProgressBar here. Any other view class under progress_bar_big fails
      // the same way, with a ClassCastException.
      ProgressBar progressBarBig = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBig == null) {
        break missingId;
      }

      id = R.id.remaining_month;
      ImageView remainingMonth = ViewBindings.findChildViewById(rootView, id);
      if (remainingMonth == null) {
        break missingId;
      }

      // This cast is placed among the lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before see_more and the later ids are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.see_more;
      TextView seeMore = ViewBindings.findChildViewById(rootView, id);
      if (seeMore == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.telephone_number;
      ImageView telephoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (telephoneNumber == null) {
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

      // The same rootView object fills both the rootView and the root slots.
      return new LayoutDataEktSimpleBinding((RelativeLayout) rootView, lCircles, lProgressBarBig,
          layoutBlack, llTop, moreData, name, ofLimit, progressBarBig, remainingMonth, root,
          seeMore, separator, telephoneNumber, titleIcon, titleText, totalDataConsumed);
    }
    // Runs only after a break. For example, a layout without telephone_number reaches here with id
    // equal to R.id.telephone_number, and the message carries its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
