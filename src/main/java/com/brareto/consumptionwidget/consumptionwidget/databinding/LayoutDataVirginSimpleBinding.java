/*
 * Binds a layout with a RelativeLayout root to typed fields for sixteen of its child views plus
 * the root itself, so callers reach them without looking each one up by hand. Callers either use
 * an inflate overload, which inflates the layout resource and then calls bind, or pass an already
 * inflated view straight to bind. bind looks each view up by id in a fixed order and throws at the
 * first one that is absent. When every lookup succeeds, bind hands all references to the private
 * constructor, and the resulting fields never change.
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
 * A view binding class so that it is easier to access views.
 */
public final class LayoutDataVirginSimpleBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind sets it to the same object as the public
   * root field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivButterfly;

  @NonNull
  public final RelativeLayout lCircles;

  @NonNull
  public final RelativeLayout lProgressBarBig;

  @NonNull
  public final RelativeLayout layoutBlack;

  @NonNull
  public final RelativeLayout llTop;

  @NonNull
  public final TextView moreData;

  @NonNull
  public final ImageView name;

  @NonNull
  public final ImageView ofLimit;

  @NonNull
  public final ProgressBar progressBarBig;

  @NonNull
  public final ImageView remainingMonth;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView seeMore;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final ImageView telephoneNumber;

  @NonNull
  public final RelativeLayout titleIcon;

  @NonNull
  public final ImageView titleText;

  @NonNull
  public final ImageView totalDataConsumed;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null
   * and, being final, refers to the same view for the lifetime of the binding.
   */
  private LayoutDataVirginSimpleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivButterfly, @NonNull RelativeLayout lCircles,
      @NonNull RelativeLayout lProgressBarBig, @NonNull RelativeLayout layoutBlack,
      @NonNull RelativeLayout llTop, @NonNull TextView moreData, @NonNull ImageView name,
      @NonNull ImageView ofLimit, @NonNull ProgressBar progressBarBig,
      @NonNull ImageView remainingMonth, @NonNull RelativeLayout root, @NonNull TextView seeMore,
      @NonNull FrameLayout separator, @NonNull ImageView telephoneNumber,
      @NonNull RelativeLayout titleIcon, @NonNull ImageView titleText,
      @NonNull ImageView totalDataConsumed) {
    this.rootView = rootView;
    this.ivButterfly = ivButterfly;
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
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, by the usual LayoutInflater rules the root's layout_ attributes from the XML
   * are not turned into layout params, and the view is not attached anywhere.
   */
  @NonNull
  public static LayoutDataVirginSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataVirginSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params suited to
    // parent without adding the view yet; attaching happens just below, so attachToParent set to
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_data_virgin_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run whether or not the view was attached, and a missing view raises bind's
    // exception after the view may already have been added to parent.
    return bind(root);
  }

  /**
   * rootView must be this layout's root and a RelativeLayout; a root of another type fails at the
   * casts with ClassCastException once the lookups before them succeed.
   */
  @NonNull
  public static LayoutDataVirginSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so when a lookup returns null and breaks out of
    // the labeled block, id still names the view that was missing. Only the first absent view in
    // this order is reported: with see_more and separator both absent, the message names see_more.
    missingId: {
      id = R.id.iv_butterfly;
      ImageView ivButterfly = ViewBindings.findChildViewById(rootView, id);
      if (ivButterfly == null) {
        break missingId;
      }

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
      ProgressBar progressBarBig = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBig == null) {
        break missingId;
      }

      id = R.id.remaining_month;
      ImageView remainingMonth = ViewBindings.findChildViewById(rootView, id);
      if (remainingMonth == null) {
        break missingId;
      }

      // No lookup is made for root: it is rootView itself, cast to its layout type, so root and
      // getRoot return the same object.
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

      return new LayoutDataVirginSimpleBinding((RelativeLayout) rootView, ivButterfly, lCircles,
          lProgressBarBig, layoutBlack, llTop, moreData, name, ofLimit, progressBarBig,
          remainingMonth, root, seeMore, separator, telephoneNumber, titleIcon, titleText,
          totalDataConsumed);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name in
    // package:id/entry form, such as package:id/see_more, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
