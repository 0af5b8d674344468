/*
 * Builds typed access to the logout spinner layout: a RelativeLayout root wrapping a progress bar.
 * The inflate overloads inflate it and pass the root to bind. bind finds the progress bar by the
 * logout_progress ID, exposes the root itself as logoutSpinner, and throws a NullPointerException
 * naming logout_progress if the bar is absent.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class SpinnerSettingsLogoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar logoutProgress;

  /**
   * The root RelativeLayout itself, the same object getRoot() returns.
   */
  @NonNull
  public final RelativeLayout logoutSpinner;

  private SpinnerSettingsLogoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar logoutProgress, @NonNull RelativeLayout logoutSpinner) {
    this.rootView = rootView;
    this.logoutProgress = logoutProgress;
    this.logoutSpinner = logoutSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerSettingsLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSettingsLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the returned view is the RelativeLayout root that bind casts, even
    // when parent is non-null.
    View root = inflater.inflate(R.layout.spinner_settings_logout, parent, false);
    // Needs a non-null parent whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSettingsLogoutBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    missingId: {
      // The only lookup, so logout_progress is the only ID this method can report as missing.
      id = R.id.logout_progress;
      ProgressBar logoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (logoutProgress == null) {
        break missingId;
      }

      // The cast runs after the progress bar is found. A root of another type throws
      // ClassCastException here, not the missing-ID exception.
      RelativeLayout logoutSpinner = (RelativeLayout) rootView;

      return new SpinnerSettingsLogoutBinding((RelativeLayout) rootView, logoutProgress,
          logoutSpinner);
    }
    // Reached only when logout_progress was not found; the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
