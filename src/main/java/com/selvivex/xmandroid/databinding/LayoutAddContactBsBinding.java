/*
 * Binds the add-contact layout with its two buttons, username field and two text views. inflate
 * creates the layout against an optional parent and passes its root to bind. bind looks up each
 * required child in order and throws with the resource name of the first one missing. layoutBase
 * is not looked up: it is the root LinearLayout itself, so it and getRoot return the same view.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutAddContactBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAddContactBe;

  @NonNull
  public final Button buttonCancelBe;

  @NonNull
  public final EditText edittextUsername;

  @NonNull
  public final LinearLayout layoutBase;

  @NonNull
  public final TextView textviewAddcontactInfo;

  @NonNull
  public final TextView textviewAddcontactTitle;

  private LayoutAddContactBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAddContactBe, @NonNull Button buttonCancelBe,
      @NonNull EditText edittextUsername, @NonNull LinearLayout layoutBase,
      @NonNull TextView textviewAddcontactInfo, @NonNull TextView textviewAddcontactTitle) {
    this.rootView = rootView;
    this.buttonAddContactBe = buttonAddContactBe;
    this.buttonCancelBe = buttonCancelBe;
    this.edittextUsername = edittextUsername;
    this.layoutBase = layoutBase;
    this.textviewAddcontactInfo = textviewAddcontactInfo;
    this.textviewAddcontactTitle = textviewAddcontactTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddContactBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddContactBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params here; attaching afterwards keeps root as the inflated
    // layout rather than parent.
    View root = inflater.inflate(R.layout.layout_add_contact_bs, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddContactBsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // id is set before each lookup, so after a break it names the first absent child. For example,
    // with both buttons found but edittext_username absent, the message names edittext_username.
    missingId: {
      id = R.id.button_add_contact_be;
      Button buttonAddContactBe = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddContactBe == null) {
        break missingId;
      }

      id = R.id.button_cancel_be;
      Button buttonCancelBe = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelBe == null) {
        break missingId;
      }

      id = R.id.edittext_username;
      EditText edittextUsername = ViewBindings.findChildViewById(rootView, id);
      if (edittextUsername == null) {
        break missingId;
      }

      // The root is reused as layoutBase instead of being searched for, because the lookups search
      // only below the root. This cast and the one at construction both need a LinearLayout root.
      LinearLayout layoutBase = (LinearLayout) rootView;

      id = R.id.textview_addcontact_info;
      TextView textviewAddcontactInfo = ViewBindings.findChildViewById(rootView, id);
      if (textviewAddcontactInfo == null) {
        break missingId;
      }

      id = R.id.textview_addcontact_title;
      TextView textviewAddcontactTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewAddcontactTitle == null) {
        break missingId;
      }

      return new LayoutAddContactBsBinding((LinearLayout) rootView, buttonAddContactBe,
          buttonCancelBe, edittextUsername, layoutBase, textviewAddcontactInfo,
          textviewAddcontactTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
