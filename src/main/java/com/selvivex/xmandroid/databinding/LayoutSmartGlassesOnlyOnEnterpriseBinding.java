/*
 * Builds typed access to a LinearLayout screen with a logout button and a progress bar. The
 * inflate overloads inflate it and pass the root to bind. bind looks up the two children, uses the
 * root itself as layoutBase, and throws a NullPointerException naming the first missing ID.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutSmartGlassesOnlyOnEnterpriseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonLogout;

  @NonNull
  public final LinearLayout layoutBase;

  @NonNull
  public final ProgressBar progressBar;

  private LayoutSmartGlassesOnlyOnEnterpriseBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonLogout, @NonNull LinearLayout layoutBase,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.buttonLogout = buttonLogout;
    this.layoutBase = layoutBase;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSmartGlassesOnlyOnEnterpriseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSmartGlassesOnlyOnEnterpriseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.layout_smart_glasses_only_on_enterprise, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSmartGlassesOnlyOnEnterpriseBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    missingId: {
      // Checked first, so a missing button is reported even if progress_bar is also missing.
      id = R.id.button_logout;
      Button buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      // layoutBase is the root view itself, not a looked-up child, so it can never be missing and
      // leaves id unchanged. layoutBase and getRoot() return the same object. A non-LinearLayout
      // root fails this cast only after the button lookup has succeeded.
      LinearLayout layoutBase = (LinearLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Passes the same LinearLayout twice, as rootView and as layoutBase.
      return new LayoutSmartGlassesOnlyOnEnterpriseBinding((LinearLayout) rootView, buttonLogout,
          layoutBase, progressBar);
    }
    // id holds progress_bar or button_logout, whichever lookup failed, and the message gives its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
