/*
 * Builds typed access to a LinearLayout screen with a logout button, two images, an inner
 * LinearLayout, a progress bar and a text view. The inflate overloads inflate it and hand the root
 * to bind. bind resolves six children by ID in a fixed order and uses the root itself as
 * layoutBase. On the first absent child, bind throws a NullPointerException naming that ID, so a
 * returned binding has every looked-up field set.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutSubscriptionExpiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonLogout;

  @NonNull
  public final ImageView grayCircle;

  /**
   * Points to the root view itself, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout layoutBase;

  /**
   * A separate child LinearLayout found by ID; unlike layoutBase, it is not the root.
   */
  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewSubscriptionExpired;

  @NonNull
  public final ImageView triangle;

  private LayoutSubscriptionExpiredBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonLogout, @NonNull ImageView grayCircle,
      @NonNull LinearLayout layoutBase, @NonNull LinearLayout linearlayout,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewSubscriptionExpired,
      @NonNull ImageView triangle) {
    this.rootView = rootView;
    this.buttonLogout = buttonLogout;
    this.grayCircle = grayCircle;
    this.layoutBase = layoutBase;
    this.linearlayout = linearlayout;
    this.progressBar = progressBar;
    this.textViewSubscriptionExpired = textViewSubscriptionExpired;
    this.triangle = triangle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root rather than the parent, which bind
    // relies on for the cast to LinearLayout.
    View root = inflater.inflate(R.layout.layout_subscription_expired, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionExpiredBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    // Order of checks: button_logout, gray_circle, then linearlayout, progress_bar,
    // text_view_subscription_expired and triangle. Only the first missing one is reported. For
    // example, with gray_circle and triangle both absent, the message names gray_circle.
    missingId: {
      id = R.id.button_logout;
      Button buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.gray_circle;
      ImageView grayCircle = ViewBindings.findChildViewById(rootView, id);
      if (grayCircle == null) {
        break missingId;
      }

      // layoutBase takes the root directly, with no lookup, so id keeps gray_circle here. A root
      // that is not a LinearLayout throws ClassCastException at this cast only after the first two
      // lookups have passed.
      LinearLayout layoutBase = (LinearLayout) rootView;

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view_subscription_expired;
      TextView textViewSubscriptionExpired = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscriptionExpired == null) {
        break missingId;
      }

      id = R.id.triangle;
      ImageView triangle = ViewBindings.findChildViewById(rootView, id);
      if (triangle == null) {
        break missingId;
      }

      // rootView and layoutBase are passed as the same LinearLayout.
      return new LayoutSubscriptionExpiredBinding((LinearLayout) rootView, buttonLogout,
          grayCircle, layoutBase, linearlayout, progressBar, textViewSubscriptionExpired,
          triangle);
    }
    // Resolves the failed ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
