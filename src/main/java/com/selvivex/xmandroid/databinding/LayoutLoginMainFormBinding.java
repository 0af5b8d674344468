/*
 * Holds typed references to the views of the layout_login_main_form layout. Its only required
 * child is the sign-in button, while mainForm is the LinearLayout root itself. Both inflate
 * overloads end in bind, which either returns the binding or throws, naming the missing view.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutLoginMainFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOpenSignIn;

  @NonNull
  public final LinearLayout mainForm;

  private LayoutLoginMainFormBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonOpenSignIn, @NonNull LinearLayout mainForm) {
    this.rootView = rootView;
    this.buttonOpenSignIn = buttonOpenSignIn;
    this.mainForm = mainForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginMainFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginMainFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent but passing false takes layout parameters from parent without attaching;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_login_main_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginMainFormBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and goes to the exception with id set to the
    // failed lookup.
    missingId: {
      id = R.id.button_open_sign_in;
      Button buttonOpenSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenSignIn == null) {
        break missingId;
      }

      // No search is needed for this view; the cast throws ClassCastException if the layout's root
      // is not a LinearLayout.
      LinearLayout mainForm = (LinearLayout) rootView;

      return new LayoutLoginMainFormBinding((LinearLayout) rootView, buttonOpenSignIn, mainForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
