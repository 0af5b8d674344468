/*
 * Binds the call-contact layout: two buttons, a progress bar, an inner LinearLayout and three
 * contact text views under a LinearLayout root. Either inflate path feeds the inflated root to
 * bind. bind resolves the children in a fixed order and stops at the first missing one with an
 * exception naming its resource id. layoutBase is the root itself rather than a looked-up child,
 * so it matches getRoot, while linearlayout is a separate view found by id.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutCallContactBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCallContactBe;

  @NonNull
  public final Button buttonCancelBe;

  @NonNull
  public final LinearLayout layoutBase;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textviewContactlistCircle;

  @NonNull
  public final TextView textviewContactlistEmail;

  @NonNull
  public final TextView textviewContactlistTitle;

  private LayoutCallContactBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCallContactBe, @NonNull Button buttonCancelBe,
      @NonNull LinearLayout layoutBase, @NonNull LinearLayout linearlayout,
      @NonNull ProgressBar progressBar, @NonNull TextView textviewContactlistCircle,
      @NonNull TextView textviewContactlistEmail, @NonNull TextView textviewContactlistTitle) {
    this.rootView = rootView;
    this.buttonCallContactBe = buttonCallContactBe;
    this.buttonCancelBe = buttonCancelBe;
    this.layoutBase = layoutBase;
    this.linearlayout = linearlayout;
    this.progressBar = progressBar;
    this.textviewContactlistCircle = textviewContactlistCircle;
    this.textviewContactlistEmail = textviewContactlistEmail;
    this.textviewContactlistTitle = textviewContactlistTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallContactBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallContactBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; attachment happens below so root stays the inflated
    // layout.
    View root = inflater.inflate(R.layout.layout_call_contact_bs, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallContactBsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each id is stored before its lookup. For example, if both buttons and linearlayout are found
    // but progress_bar is not, the break leaves progress_bar's id for the message.
    missingId: {
      id = R.id.button_call_contact_be;
      Button buttonCallContactBe = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallContactBe == null) {
        break missingId;
      }

      id = R.id.button_cancel_be;
      Button buttonCancelBe = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelBe == null) {
        break missingId;
      }

      // Taken from the root directly because the lookups search only below it; a root that is not
      // a LinearLayout fails here with ClassCastException.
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

      id = R.id.textview_contactlist_circle;
      TextView textviewContactlistCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistCircle == null) {
        break missingId;
      }

      id = R.id.textview_contactlist_email;
      TextView textviewContactlistEmail = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistEmail == null) {
        break missingId;
      }

      id = R.id.textview_contactlist_title;
      TextView textviewContactlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistTitle == null) {
        break missingId;
      }

      // All seven looked-up children were found; the root cast repeats the one made for
      // layoutBase.
      return new LayoutCallContactBsBinding((LinearLayout) rootView, buttonCallContactBe,
          buttonCancelBe, layoutBase, linearlayout, progressBar, textviewContactlistCircle,
          textviewContactlistEmail, textviewContactlistTitle);
    }
    // The name comes from the root's Resources, so the message shows the view's resource name
    // rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
