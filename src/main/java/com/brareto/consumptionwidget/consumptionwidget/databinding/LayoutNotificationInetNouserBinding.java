/*
 * Binds a layout whose LinearLayout root holds one required TextView, used_data. inflate inflates
 * the layout resource and then calls bind, which returns a binding holding that view or throws an
 * exception naming the id when it is absent.
 */
package com.brareto.consumptionwidget.consumptionwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareto.consumptionwidget.consumptionwidget.R;

/**
 * A view binding class so that it is easier to access views.
 */
public final class LayoutNotificationInetNouserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView usedData;

  /**
   * Only bind calls this, so usedData is never null.
   */
  private LayoutNotificationInetNouserBinding(@NonNull LinearLayout rootView,
      @NonNull TextView usedData) {
    this.rootView = rootView;
    this.usedData = usedData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationInetNouserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationInetNouserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false; attaching is done by addView afterwards, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_notification_inet_nouser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationInetNouserBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit: a null result breaks out with id still
    // set to used_data, and the code below reports that id.
    missingId: {
      id = R.id.used_data;
      TextView usedData = ViewBindings.findChildViewById(rootView, id);
      if (usedData == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a LinearLayout and otherwise throws
      // ClassCastException.
      return new LayoutNotificationInetNouserBinding((LinearLayout) rootView, usedData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
