/*
 * Builds typed access to the send-logs spinner layout, whose RelativeLayout root holds one
 * progress bar. inflate creates the tree from the spinner_settings_send_logs layout and passes its
 * root to bind. bind finds the bar under the logout_progress ID, exposes the root as
 * logoutSpinner, and throws a NullPointerException naming the ID if the bar is missing.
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

public final class SpinnerSettingsSendLogsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Resolved from the logout_progress ID inside this layout, not from the logout spinner layout.
   */
  @NonNull
  public final ProgressBar logoutProgress;

  /**
   * Aliases the root view; it is not a separate child.
   */
  @NonNull
  public final RelativeLayout logoutSpinner;

  private SpinnerSettingsSendLogsBinding(@NonNull RelativeLayout rootView,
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
  public static SpinnerSettingsSendLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSettingsSendLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached means the returned view is this layout's root, which bind requires to be
    // a RelativeLayout.
    View root = inflater.inflate(R.layout.spinner_settings_send_logs, parent, false);
    // A null parent with attachToParent true fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSettingsSendLogsBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    missingId: {
      // This is the only required child, so it is the only ID that can appear in the exception.
      id = R.id.logout_progress;
      ProgressBar logoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (logoutProgress == null) {
        break missingId;
      }

      // Cast after the lookup: a non-RelativeLayout root with a valid progress bar throws
      // ClassCastException here.
      RelativeLayout logoutSpinner = (RelativeLayout) rootView;

      return new SpinnerSettingsSendLogsBinding((RelativeLayout) rootView, logoutProgress,
          logoutSpinner);
    }
    // id still equals logout_progress here, since no other ID is ever assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
