/*
 * Binds the layout_data_ekt_double layout into 23 public final fields. Its RelativeLayout root
 * holds six nested RelativeLayouts, eleven ImageViews, two ProgressBars, two TextViews and a
 * FrameLayout. Both inflate methods pass the inflated root to bind. bind looks up 22 children in a
 * fixed order and stops at the first one missing, throwing a NullPointerException with that id's
 * name. The root itself is exposed twice, through getRoot and through the root field, and both
 * hold the same object.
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
 * Immutable once built: every field is final and set once by the private constructor.
 */
public final class LayoutDataEktDoubleBinding implements ViewBinding {
  /**
   * The layout's top view as passed to bind; the root field below is the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView insideProgressBarSmall;

  @NonNull
  public final ImageView insideProgressBarSmallGb;

  @NonNull
  public final ImageView ivButterfly;

  @NonNull
  public final RelativeLayout lCircles;

  @NonNull
  public final RelativeLayout lProgressBarBig;

  @NonNull
  public final RelativeLayout lProgressBarSmall;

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

  /**
   * One of the layout's two ProgressBar views; this binding only holds it and sets no progress
   * values.
   */
  @NonNull
  public final ProgressBar progressBarBig;

  @NonNull
  public final ProgressBar progressBarSmall;

  @NonNull
  public final ImageView remainingMonth;

  /**
   * Not looked up by id: bind fills it with rootView cast to RelativeLayout, so it always equals
   * getRoot().
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView seeMore;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final ImageView starBottom;

  @NonNull
  public final ImageView starTop;

  @NonNull
  public final ImageView telephoneNumber;

  @NonNull
  public final RelativeLayout titleIcon;

  @NonNull
  public final ImageView titleText;

  @NonNull
  public final ImageView totalDataConsumed;

  /**
   * Private so instances come only from bind, which passes a non-null view for every parameter.
   */
  private LayoutDataEktDoubleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView insideProgressBarSmall, @NonNull ImageView insideProgressBarSmallGb,
      @NonNull ImageView ivButterfly, @NonNull RelativeLayout lCircles,
      @NonNull RelativeLayout lProgressBarBig, @NonNull RelativeLayout lProgressBarSmall,
      @NonNull RelativeLayout layoutBlack, @NonNull RelativeLayout llTop,
      @NonNull TextView moreData, @NonNull ImageView name, @NonNull ImageView ofLimit,
      @NonNull ProgressBar progressBarBig, @NonNull ProgressBar progressBarSmall,
      @NonNull ImageView remainingMonth, @NonNull RelativeLayout root, @NonNull TextView seeMore,
      @NonNull FrameLayout separator, @NonNull ImageView starBottom, @NonNull ImageView starTop,
      @NonNull ImageView telephoneNumber, @NonNull RelativeLayout titleIcon,
      @NonNull ImageView titleText, @NonNull ImageView totalDataConsumed) {
    // Stores each view as given; no check is repeated here because bind already rejected null
    // lookups.
    this.rootView = rootView;
    this.insideProgressBarSmall = insideProgressBarSmall;
    this.insideProgressBarSmallGb = insideProgressBarSmallGb;
    this.ivButterfly = ivButterfly;
    this.lCircles = lCircles;
    this.lProgressBarBig = lProgressBarBig;
    this.lProgressBarSmall = lProgressBarSmall;
    this.layoutBlack = layoutBlack;
    this.llTop = llTop;
    this.moreData = moreData;
    this.name = name;
    this.ofLimit = ofLimit;
    this.progressBarBig = progressBarBig;
    this.progressBarSmall = progressBarSmall;
    this.remainingMonth = remainingMonth;
    this.root = root;
    this.seeMore = seeMore;
    this.separator = separator;
    this.starBottom = starBottom;
    this.starTop = starTop;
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

  @NonNull
  public static LayoutDataEktDoubleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataEktDoubleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches. When attachToParent is true, the code adds the
    // view itself, which throws if parent is null.
    View root = inflater.inflate(R.layout.layout_data_ekt_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so the same checks apply whether or not the view was
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutDataEktDoubleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Each failed lookup breaks out with id holding the failing id. A missing see_more, for
    // example, leaves id at R.id.see_more and the message names it. Lookups run in this order, so
    // with several views missing only the first is reported.
    missingId: {
      id = R.id.inside_progress_bar_small;
      // findChildViewById returns null when no view with the id is found. A view found with a
      // different type throws ClassCastException at this assignment.
      ImageView insideProgressBarSmall = ViewBindings.findChildViewById(rootView, id);
      if (insideProgressBarSmall == null) {
        break missingId;
      }

      id = R.id.inside_progress_bar_small_gb;
      ImageView insideProgressBarSmallGb = ViewBindings.findChildViewById(rootView, id);
      if (insideProgressBarSmallGb == null) {
        break missingId;
      }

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

      id = R.id.l_progress_bar_small;
      RelativeLayout lProgressBarSmall = ViewBindings.findChildViewById(rootView, id);
      if (lProgressBarSmall == null) {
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

      id = R.id.progress_bar_small;
      ProgressBar progressBarSmall = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSmall == null) {
        break missingId;
      }

      id = R.id.remaining_month;
      ImageView remainingMonth = ViewBindings.findChildViewById(rootView, id);
      if (remainingMonth == null) {
        break missingId;
      }

      // The root field is the root view itself, not a lookup. This cast runs after the fourteen
      // lookups above, so a root that is not a RelativeLayout fails here with ClassCastException
      // only once those have passed.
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

      id = R.id.star_bottom;
      ImageView starBottom = ViewBindings.findChildViewById(rootView, id);
      if (starBottom == null) {
        break missingId;
      }

      id = R.id.star_top;
      ImageView starTop = ViewBindings.findChildViewById(rootView, id);
      if (starTop == null) {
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

      // Reached only when all 22 lookups succeed. rootView is cast again and passed alongside
      // root, so both fields get the same object.
      return new LayoutDataEktDoubleBinding((RelativeLayout) rootView, insideProgressBarSmall,
          insideProgressBarSmallGb, ivButterfly, lCircles, lProgressBarBig, lProgressBarSmall,
          layoutBlack, llTop, moreData, name, ofLimit, progressBarBig, progressBarSmall,
          remainingMonth, root, seeMore, separator, starBottom, starTop, telephoneNumber, titleIcon,
          titleText, totalDataConsumed);
    }
    // Converts the failing id into its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to that name, ending for example in id/see_more.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
