/*
 * Binds the smart-glasses login screen's layout to typed fields, so callers can use its views
 * without their own findViewById calls. inflate builds the view tree from
 * R.layout.activity_smart_glasses_login, attaches it to a parent if asked, and passes the root to
 * bind. bind looks up six child views by id and builds the binding only when it finds every one of
 * them. Once construction succeeds, none of the public fields is null, and getRoot returns the
 * ConstraintLayout that holds them all.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivitySmartGlassesLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonManualLogin;

  @NonNull
  public final Button buttonQrScan;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textInfo;

  @NonNull
  public final TextView textSelvivexVersion;

  private ActivitySmartGlassesLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonManualLogin, @NonNull Button buttonQrScan,
      @NonNull ImageView imageView, @NonNull ProgressBar progress, @NonNull TextView textInfo,
      @NonNull TextView textSelvivexVersion) {
    this.rootView = rootView;
    this.buttonManualLogin = buttonManualLogin;
    this.buttonQrScan = buttonQrScan;
    this.imageView = imageView;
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
  public static ActivitySmartGlassesLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached; the
    // caller must attach it, for example with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmartGlassesLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it still supplies layout params for the
    // root's layout_ attributes while addView below decides attachment; with attachToParent true a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_smart_glasses_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmartGlassesLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first view not
    // found; the checks run in the order written and stop at the first gap.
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

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all six children were found.
      return new ActivitySmartGlassesLoginBinding((ConstraintLayout) rootView, buttonManualLogin,
          buttonQrScan, imageView, progress, textInfo, textSelvivexVersion);
    }
    // Turns the integer id into a readable name such as
    // "com.selvivex.xmandroid:id/button_qr_scan" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
