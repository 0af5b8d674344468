/*
 * Binds the views of the activity_incoming_call layout to typed fields. inflate builds the tree
 * from the layout resource and hands its root to bind, which resolves nine required children by
 * ID: the accept and decline buttons, their containers, the accept and decline text views, the
 * remote user name, a circle text view and a message text view. A complete match returns a binding
 * over the LinearLayout root. The first ID that cannot be found stops the search and is named in a
 * NullPointerException.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivityIncomingCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonIncomingcallAccept;

  @NonNull
  public final ImageButton buttonIncomingcallDecline;

  @NonNull
  public final LinearLayout incomingCallAcceptContainer;

  @NonNull
  public final LinearLayout incomingCallDeclineContainer;

  @NonNull
  public final TextView textviewCallRemoteUserName;

  @NonNull
  public final TextView textviewIncomingcallAccept;

  @NonNull
  public final TextView textviewIncomingcallCircle;

  @NonNull
  public final TextView textviewIncomingcallDecline;

  @NonNull
  public final TextView textviewIncomingcallText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityIncomingCallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonIncomingcallAccept, @NonNull ImageButton buttonIncomingcallDecline,
      @NonNull LinearLayout incomingCallAcceptContainer,
      @NonNull LinearLayout incomingCallDeclineContainer,
      @NonNull TextView textviewCallRemoteUserName, @NonNull TextView textviewIncomingcallAccept,
      @NonNull TextView textviewIncomingcallCircle, @NonNull TextView textviewIncomingcallDecline,
      @NonNull TextView textviewIncomingcallText) {
    this.rootView = rootView;
    this.buttonIncomingcallAccept = buttonIncomingcallAccept;
    this.buttonIncomingcallDecline = buttonIncomingcallDecline;
    this.incomingCallAcceptContainer = incomingCallAcceptContainer;
    this.incomingCallDeclineContainer = incomingCallDeclineContainer;
    this.textviewCallRemoteUserName = textviewCallRemoteUserName;
    this.textviewIncomingcallAccept = textviewIncomingcallAccept;
    this.textviewIncomingcallCircle = textviewIncomingcallCircle;
    this.textviewIncomingcallDecline = textviewIncomingcallDecline;
    this.textviewIncomingcallText = textviewIncomingcallText;
  }

  /**
   * Returns the same LinearLayout given to the constructor, which is the view to pass to
   * setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the XML are not applied, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomingCallBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned right before every lookup, so a break leaves the ID of the first missing
    // view. For example, if both buttons resolve but incoming_call_accept_container does not, the
    // message names that container and the remaining six lookups are skipped.
    missingId: {
      id = R.id.button_incomingcall_accept;
      ImageButton buttonIncomingcallAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonIncomingcallAccept == null) {
        break missingId;
      }

      id = R.id.button_incomingcall_decline;
      ImageButton buttonIncomingcallDecline = ViewBindings.findChildViewById(rootView, id);
      if (buttonIncomingcallDecline == null) {
        break missingId;
      }

      id = R.id.incoming_call_accept_container;
      LinearLayout incomingCallAcceptContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAcceptContainer == null) {
        break missingId;
      }

      id = R.id.incoming_call_decline_container;
      LinearLayout incomingCallDeclineContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallDeclineContainer == null) {
        break missingId;
      }

      id = R.id.textview_call_remote_user_name;
      TextView textviewCallRemoteUserName = ViewBindings.findChildViewById(rootView, id);
      if (textviewCallRemoteUserName == null) {
        break missingId;
      }

      id = R.id.textview_incomingcall_accept;
      TextView textviewIncomingcallAccept = ViewBindings.findChildViewById(rootView, id);
      if (textviewIncomingcallAccept == null) {
        break missingId;
      }

      id = R.id.textview_incomingcall_circle;
      TextView textviewIncomingcallCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewIncomingcallCircle == null) {
        break missingId;
      }

      id = R.id.textview_incomingcall_decline;
      TextView textviewIncomingcallDecline = ViewBindings.findChildViewById(rootView, id);
      if (textviewIncomingcallDecline == null) {
        break missingId;
      }

      id = R.id.textview_incomingcall_text;
      TextView textviewIncomingcallText = ViewBindings.findChildViewById(rootView, id);
      if (textviewIncomingcallText == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new ActivityIncomingCallBinding((LinearLayout) rootView, buttonIncomingcallAccept,
          buttonIncomingcallDecline, incomingCallAcceptContainer, incomingCallDeclineContainer,
          textviewCallRemoteUserName, textviewIncomingcallAccept, textviewIncomingcallCircle,
          textviewIncomingcallDecline, textviewIncomingcallText);
    }
    // The numeric ID is turned into its resource name, so the message identifies the view by name
    // instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
