/*
 * Holds typed references to the views of the layout_share_link layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and pass the root to bind. bind
 * requires two buttons and two text views, and it reuses the root as linearlayoutShareLink. bind
 * returns a binding only when every lookup succeeds; otherwise it throws, naming the first missing
 * view.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutShareLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSendSms;

  @NonNull
  public final Button buttonShareLink;

  /**
   * The same object as the root, since bind assigns rootView here instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout linearlayoutShareLink;

  @NonNull
  public final TextView linkHeader;

  @NonNull
  public final TextView textviewLink;

  private LayoutShareLinkBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSendSms,
      @NonNull Button buttonShareLink, @NonNull LinearLayout linearlayoutShareLink,
      @NonNull TextView linkHeader, @NonNull TextView textviewLink) {
    this.rootView = rootView;
    this.buttonSendSms = buttonSendSms;
    this.buttonShareLink = buttonShareLink;
    this.linearlayoutShareLink = linearlayoutShareLink;
    this.linkHeader = linkHeader;
    this.textviewLink = textviewLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the root is attached below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_share_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareLinkBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the view that failed. If
    // link_header and textview_link are both missing, link_header is reported.
    missingId: {
      id = R.id.button_send_sms;
      Button buttonSendSms = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendSms == null) {
        break missingId;
      }

      id = R.id.button_share_link;
      Button buttonShareLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareLink == null) {
        break missingId;
      }

      // This cast runs after the two button lookups; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout linearlayoutShareLink = (LinearLayout) rootView;

      id = R.id.link_header;
      TextView linkHeader = ViewBindings.findChildViewById(rootView, id);
      if (linkHeader == null) {
        break missingId;
      }

      id = R.id.textview_link;
      TextView textviewLink = ViewBindings.findChildViewById(rootView, id);
      if (textviewLink == null) {
        break missingId;
      }

      return new LayoutShareLinkBinding((LinearLayout) rootView, buttonSendSms, buttonShareLink,
          linearlayoutShareLink, linkHeader, textviewLink);
    }
    // The numeric id is turned into its resource name so the NullPointerException message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
