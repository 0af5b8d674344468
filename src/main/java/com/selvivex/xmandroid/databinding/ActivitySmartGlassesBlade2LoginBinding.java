/*
 * Binds the activity_smart_glasses_blade2_login layout, whose ConstraintLayout root holds two
 * buttons, a ProgressBar and two TextViews, to typed final fields. inflate builds the tree and
 * hands its root to bind, which looks up the five views in declaration order and throws a
 * NullPointerException naming the first id it cannot find. Any binding returned therefore has all
 * five views set.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivitySmartGlassesBlade2LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonManualLogin;

  @NonNull
  public final Button buttonQrScan;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textInfo;

  @NonNull
  public final TextView textSelvivexVersion;

  /**
   * Private; only bind calls it, after each view has passed its null check.
   */
  private ActivitySmartGlassesBlade2LoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonManualLogin, @NonNull Button buttonQrScan,
      @NonNull ProgressBar progress, @NonNull TextView textInfo,
      @NonNull TextView textSelvivexVersion) {
    this.rootView = rootView;
    this.buttonManualLogin = buttonManualLogin;
    this.buttonQrScan = buttonQrScan;
    this.progress = progress;
    this.textInfo = textInfo;
    this.textSelvivexVersion = textSelvivexVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmartGlassesBlade2LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmartGlassesBlade2LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching, when requested, happens with
    // addView so bind still gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_smart_glasses_blade2_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmartGlassesBlade2LoginBinding bind(@NonNull View rootView) {

    // Updated before every lookup so that after a break it identifies the view that was missing.
    int id;
    missingId: {
      id = R.id.button_manual_login;
      Button buttonManualLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonManualLogin == null) {
        break missingId;
      }

      id = R.id.button_qr_scan;
      Button buttonQrScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrScan == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_info;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.text_selvivex_version;
      TextView textSelvivexVersion = ViewBindings.findChildViewById(rootView, id);
      if (textSelvivexVersion == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the inflated root is of another
      // type.
      return new ActivitySmartGlassesBlade2LoginBinding((ConstraintLayout) rootView, buttonManualLogin,
          buttonQrScan, progress, textInfo, textSelvivexVersion);
    }
    // For example, with button_manual_login and button_qr_scan present but progress absent, the
    // block is left at the progress check, id holds R.id.progress, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
