/*
 * Binds the domain-expired layout, a LinearLayout root holding a logout button, a progress bar, a
 * message TextView, two ImageViews and a nested LinearLayout, each exposed as a final field. Both
 * inflate overloads inflate R.layout.layout_enterprise_domain_expired_bs and hand the root to
 * bind. bind looks up the children in order and throws naming the first missing id. layoutBase is
 * taken from the root itself, so it is the same object as getRoot().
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

public final class LayoutEnterpriseDomainExpiredBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonLogout;

  @NonNull
  public final ImageView grayCircle;

  /**
   * Same object as rootView; bind assigns it from the root without a lookup.
   */
  @NonNull
  public final LinearLayout layoutBase;

  /**
   * A separate child found by id, distinct from layoutBase even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewDomainExpired;

  @NonNull
  public final ImageView triangle;

  private LayoutEnterpriseDomainExpiredBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonLogout, @NonNull ImageView grayCircle,
      @NonNull LinearLayout layoutBase, @NonNull LinearLayout linearlayout,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewDomainExpired,
      @NonNull ImageView triangle) {
    this.rootView = rootView;
    this.buttonLogout = buttonLogout;
    this.grayCircle = grayCircle;
    this.layoutBase = layoutBase;
    this.linearlayout = linearlayout;
    this.progressBar = progressBar;
    this.textViewDomainExpired = textViewDomainExpired;
    this.triangle = triangle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEnterpriseDomainExpiredBsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller places getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEnterpriseDomainExpiredBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; attachment follows only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_enterprise_domain_expired_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEnterpriseDomainExpiredBsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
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

      // The root doubles as layoutBase, so this step cannot be reported as missing. The cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout layoutBase = (LinearLayout) rootView;

      // linearlayout, by contrast, must be a child found by id. If it is absent, id is
      // R.id.linearlayout at the break, and the progress bar, text and triangle lookups never run.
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

      id = R.id.text_view_domain_expired;
      TextView textViewDomainExpired = ViewBindings.findChildViewById(rootView, id);
      if (textViewDomainExpired == null) {
        break missingId;
      }

      id = R.id.triangle;
      ImageView triangle = ViewBindings.findChildViewById(rootView, id);
      if (triangle == null) {
        break missingId;
      }

      // Reached only after all five lookups return views.
      return new LayoutEnterpriseDomainExpiredBsBinding((LinearLayout) rootView, buttonLogout,
          grayCircle, layoutBase, linearlayout, progressBar, textViewDomainExpired, triangle);
    }
    // Reached only through a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
