/*
 * Builds typed access to the share-link container layout: a LinearLayout root holding a cancel
 * button and a nested share-link layout. Both inflate overloads inflate the layout and then pass
 * its root to bind. bind looks up each required child by ID, wraps the nested one in its own
 * binding, and throws a NullPointerException naming the first ID it cannot find. The constructor
 * is private, so every instance comes from bind, with each looked-up child checked for null first.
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

public final class LayoutShareLinkContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancelShare;

  /**
   * Holds the binding built from the share_call_link_view child, not the raw child view, so
   * callers reach that layout's own views through it.
   */
  @NonNull
  public final LayoutShareLinkBinding shareCallLinkView;

  private LayoutShareLinkContainerBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancelShare, @NonNull LayoutShareLinkBinding shareCallLinkView) {
    this.rootView = rootView;
    this.buttonCancelShare = buttonCancelShare;
    this.shareCallLinkView = shareCallLinkView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareLinkContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareLinkContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters and the
    // call returns the layout's own root rather than the parent. That root is what bind needs;
    // attaching is done by hand just below.
    View root = inflater.inflate(R.layout.layout_share_link_container, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareLinkContainerBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    // Lookups run top to bottom. If both children are missing, only button_cancel_share is
    // reported.
    missingId: {
      id = R.id.button_cancel_share;
      Button buttonCancelShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelShare == null) {
        break missingId;
      }

      id = R.id.share_call_link_view;
      View shareCallLinkView = ViewBindings.findChildViewById(rootView, id);
      if (shareCallLinkView == null) {
        break missingId;
      }
      // Runs only after the raw child was found, so the nested bind never receives null from here.
      LayoutShareLinkBinding binding_shareCallLinkView = LayoutShareLinkBinding.bind(shareCallLinkView);

      // The layout root must be a LinearLayout; any other type makes this cast throw
      // ClassCastException.
      return new LayoutShareLinkContainerBinding((LinearLayout) rootView, buttonCancelShare,
          binding_shareCallLinkView);
    }
    // getResourceName turns the ID left in id into its full package:type/entry name. For example,
    // when the button is found but the link view is not, the message names share_call_link_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
