/*
 * Holds typed references to the views of the expanded incoming-call heads-up notification layout,
 * whose root is a LinearLayout. Both inflate overloads inflate that layout and then pass its root
 * to bind. bind requires two text views, and layoutBase is the root itself rather than a separate
 * child.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutIncomingCallHeadsUpNotificationExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callParticipantName;

  @NonNull
  public final TextView contentTitleText;

  @NonNull
  public final LinearLayout layoutBase;

  private LayoutIncomingCallHeadsUpNotificationExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView callParticipantName, @NonNull TextView contentTitleText,
      @NonNull LinearLayout layoutBase) {
    this.rootView = rootView;
    this.callParticipantName = callParticipantName;
    this.contentTitleText = contentTitleText;
    this.layoutBase = layoutBase;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncomingCallHeadsUpNotificationExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncomingCallHeadsUpNotificationExpandedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added to parent only when attachToParent is true; a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_incoming_call_heads_up_notification_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncomingCallHeadsUpNotificationExpandedBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The two text views are checked in order, and a missing one breaks out with id still naming
    // it.
    missingId: {
      id = R.id.call_participant_name;
      TextView callParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (callParticipantName == null) {
        break missingId;
      }

      id = R.id.content_title_text;
      TextView contentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (contentTitleText == null) {
        break missingId;
      }

      // The same object as rootView, so getRoot and layoutBase are interchangeable; the cast fails
      // with ClassCastException if the root is not a LinearLayout.
      LinearLayout layoutBase = (LinearLayout) rootView;

      return new LayoutIncomingCallHeadsUpNotificationExpandedBinding((LinearLayout) rootView,
          callParticipantName, contentTitleText, layoutBase);
    }
    // Reached only when a lookup returned null; the failing id is resolved to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
