/*
 * Binds the views of the activity_add_contact layout to typed fields. inflate builds the view tree
 * from the layout resource and hands its root to bind. bind looks up each required child by ID,
 * then either returns an instance holding all of them or throws naming the first missing ID. All
 * fields are final, so callers inflate or bind once and then read the public fields; getRoot
 * exposes the LinearLayout root to pass to setContentView or to a parent.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvivex.xmandroid.R;

public final class ActivityAddContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edittextUsername;

  @NonNull
  public final TextInputLayout inputUsername;

  @NonNull
  public final TextView textviewRecipientHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView viewReturnToCall;

  private ActivityAddContactBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edittextUsername, @NonNull TextInputLayout inputUsername,
      @NonNull TextView textviewRecipientHeader, @NonNull Toolbar toolbar,
      @NonNull TextView viewReturnToCall) {
    this.rootView = rootView;
    this.edittextUsername = edittextUsername;
    this.inputUsername = inputUsername;
    this.textviewRecipientHeader = textviewRecipientHeader;
    this.toolbar = toolbar;
    this.viewReturnToCall = viewReturnToCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params in the root's XML are not applied, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddContactBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the view that
    // was not found; a full match returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.edittext_username;
      EditText edittextUsername = ViewBindings.findChildViewById(rootView, id);
      if (edittextUsername == null) {
        break missingId;
      }

      id = R.id.input_username;
      TextInputLayout inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.textview_recipient_header;
      TextView textviewRecipientHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewRecipientHeader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_return_to_call;
      TextView viewReturnToCall = ViewBindings.findChildViewById(rootView, id);
      if (viewReturnToCall == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityAddContactBinding((LinearLayout) rootView, edittextUsername, inputUsername,
          textviewRecipientHeader, toolbar, viewReturnToCall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
