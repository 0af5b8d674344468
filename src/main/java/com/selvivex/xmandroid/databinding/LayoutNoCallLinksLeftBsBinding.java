/*
 * Holds typed references to the views of the layout_no_call_links_left_bs layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and hand the root to bind. bind checks
 * eight child ids in a fixed order and stops at the first missing one. layoutBase is the root
 * itself, while linearlayout is a separate child container found by id. The private constructor
 * stores the found views in final fields, so the binding keeps pointing at the views found at bind
 * time.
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

public final class LayoutNoCallLinksLeftBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOpenAdminPortal;

  @NonNull
  public final ImageView grayCircle;

  /**
   * Set to the root view by bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutBase;

  /**
   * A child found by its own id, distinct from the root even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final ImageView linkIcon;

  @NonNull
  public final TextView noCallLinksHeader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewTrialEnded;

  private LayoutNoCallLinksLeftBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonOpenAdminPortal,
      @NonNull ImageView grayCircle, @NonNull LinearLayout layoutBase,
      @NonNull LinearLayout linearlayout, @NonNull ImageView linkIcon,
      @NonNull TextView noCallLinksHeader, @NonNull ProgressBar progressBar,
      @NonNull TextView textViewTrialEnded) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOpenAdminPortal = buttonOpenAdminPortal;
    this.grayCircle = grayCircle;
    this.layoutBase = layoutBase;
    this.linearlayout = linearlayout;
    this.linkIcon = linkIcon;
    this.noCallLinksHeader = noCallLinksHeader;
    this.progressBar = progressBar;
    this.textViewTrialEnded = textViewTrialEnded;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoCallLinksLeftBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoCallLinksLeftBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached to parent only when attachToParent is true; with a null parent that
    // case throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_no_call_links_left_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoCallLinksLeftBsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in the order written, and each sets id first. If gray_circle and
    // text_view_trial_ended are both absent, the exception names gray_circle, because the search
    // stops there.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_open_admin_portal;
      Button buttonOpenAdminPortal = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenAdminPortal == null) {
        break missingId;
      }

      id = R.id.gray_circle;
      ImageView grayCircle = ViewBindings.findChildViewById(rootView, id);
      if (grayCircle == null) {
        break missingId;
      }

      // The cast happens partway through the lookups, so a root that is not a LinearLayout throws
      // ClassCastException even when a later child is missing.
      LinearLayout layoutBase = (LinearLayout) rootView;

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.link_icon;
      ImageView linkIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkIcon == null) {
        break missingId;
      }

      id = R.id.no_call_links_header;
      TextView noCallLinksHeader = ViewBindings.findChildViewById(rootView, id);
      if (noCallLinksHeader == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view_trial_ended;
      TextView textViewTrialEnded = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrialEnded == null) {
        break missingId;
      }

      return new LayoutNoCallLinksLeftBsBinding((LinearLayout) rootView, buttonCancel,
          buttonOpenAdminPortal, grayCircle, layoutBase, linearlayout, linkIcon, noCallLinksHeader,
          progressBar, textViewTrialEnded);
    }
    // Reached only through a break; the message carries the resource name of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
