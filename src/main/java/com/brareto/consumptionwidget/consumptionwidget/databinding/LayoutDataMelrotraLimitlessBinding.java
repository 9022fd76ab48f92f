/*
 * Binds one inflated copy of layout_data_melrotra_limitless. It finds twelve id-bearing child
 * views and keeps them, along with the root, in public final fields that the private constructor
 * sets once. Both inflate methods pass their freshly inflated view to bind, which is also usable
 * on a view inflated elsewhere. bind runs the lookups in a fixed order and throws a
 * NullPointerException naming the first absent id. It constructs the binding only when every
 * lookup succeeds, so all fields of a returned binding are non-null.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding over R.layout.layout_data_melrotra_limitless
 */
public final class LayoutDataMelrotraLimitlessBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as the public root field, so both refer to one view.
   */
  private final RelativeLayout rootView;

  public final ImageView ivLimitless;

  public final RelativeLayout lCircles;

  public final RelativeLayout llTop;

  public final ImageView name;

  public final ImageView ofLimit;

  public final ImageView remainingMonth;

  /**
   * ViewBindings.findChildViewById searches only below the view it is given. For that reason, the
   * root is taken by casting in bind rather than by an id lookup.
   */
  public final RelativeLayout root;

  public final TextView seeMore;

  public final FrameLayout separator;

  public final ImageView telephoneNumber;

  public final RelativeLayout titleIcon;

  public final ImageView titleText;

  public final ImageView totalDataConsumed;

  private LayoutDataMelrotraLimitlessBinding(RelativeLayout rootView, ImageView ivLimitless,
      RelativeLayout lCircles, RelativeLayout llTop, ImageView name, ImageView ofLimit,
      ImageView remainingMonth, RelativeLayout root, TextView seeMore, FrameLayout separator,
      ImageView telephoneNumber, RelativeLayout titleIcon, ImageView titleText,
      ImageView totalDataConsumed) {
    this.rootView = rootView;
    this.ivLimitless = ivLimitless;
    this.lCircles = lCircles;
    this.llTop = llTop;
    this.name = name;
    this.ofLimit = ofLimit;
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
  public static LayoutDataMelrotraLimitlessBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataMelrotraLimitlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching stays under the attachToParent flag below. The
    // parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.layout_data_melrotra_limitless, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataMelrotraLimitlessBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The return inside the block is the only way out on success. A break jumps past it to the
    // throw, with id still set to the id that failed. For example, if see_more is absent, id
    // equals R.id.see_more.
    missingId: {
      id = R.id.iv_limitless;
      ImageView ivLimitless = ViewBindings.findChildViewById(rootView, id);
      if (ivLimitless == null) {
        break missingId;
      }

      id = R.id.l_circles;
      RelativeLayout lCircles = ViewBindings.findChildViewById(rootView, id);
      if (lCircles == null) {
        break missingId;
      }

      id = R.id.ll_top;
      RelativeLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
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

      id = R.id.remaining_month;
      ImageView remainingMonth = ViewBindings.findChildViewById(rootView, id);
      if (remainingMonth == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout, before see_more and the
      // later ids are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.see_more;
      // The generic lookup casts on this assignment, so a see_more view that is not a TextView
      // raises ClassCastException rather than the missing-view error.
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

      return new LayoutDataMelrotraLimitlessBinding((RelativeLayout) rootView, ivLimitless, lCircles,
          llTop, name, ofLimit, remainingMonth, root, seeMore, separator, telephoneNumber,
          titleIcon, titleText, totalDataConsumed);
    }
    // getResourceName gives the package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
