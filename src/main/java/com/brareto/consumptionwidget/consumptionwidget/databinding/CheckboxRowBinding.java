/*
 * Binds one checkbox_row layout: a LinearLayout row holding a RadioButton and a TextView. Callers
 * inflate it, optionally into a parent, or bind an existing row view. bind finds both children and
 * returns the binding, or throws a NullPointerException naming the first id it could not find.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

public final class CheckboxRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton userRadio;

  @NonNull
  public final TextView userText;

  private CheckboxRowBinding(@NonNull LinearLayout rootView, @NonNull RadioButton userRadio,
      @NonNull TextView userText) {
    this.rootView = rootView;
    this.userRadio = userRadio;
    this.userText = userText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so the parent only lends layout parameters;
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.checkbox_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // user_radio is looked up before user_text, so when both are missing the message names
    // user_radio.
    missingId: {
      id = R.id.user_radio;
      RadioButton userRadio = ViewBindings.findChildViewById(rootView, id);
      if (userRadio == null) {
        break missingId;
      }

      id = R.id.user_text;
      TextView userText = ViewBindings.findChildViewById(rootView, id);
      if (userText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row root is not a LinearLayout.
      return new CheckboxRowBinding((LinearLayout) rootView, userRadio, userText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
