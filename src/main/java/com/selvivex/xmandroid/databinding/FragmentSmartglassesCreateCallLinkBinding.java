/*
 * Wraps the layout with a phone-number field and a send-SMS button, giving typed access to both
 * under a LinearLayout root. inflate loads R.layout.fragment_smartglasses_create_call_link and
 * passes the tree to bind, which looks up the button and then the field, throwing on the first one
 * absent.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class FragmentSmartglassesCreateCallLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSendSms;

  @NonNull
  public final EditText edittextPhoneNumber;

  private FragmentSmartglassesCreateCallLinkBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonSendSms, @NonNull EditText edittextPhoneNumber) {
    this.rootView = rootView;
    this.buttonSendSms = buttonSendSms;
    this.edittextPhoneNumber = edittextPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartglassesCreateCallLinkBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartglassesCreateCallLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root instead of parent, which
    // bind needs; the addView below attaches on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_smartglasses_create_call_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartglassesCreateCallLinkBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // With both views absent, the message names button_send_sms, since it is looked up first.
    missingId: {
      id = R.id.button_send_sms;
      Button buttonSendSms = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendSms == null) {
        break missingId;
      }

      id = R.id.edittext_phone_number;
      EditText edittextPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (edittextPhoneNumber == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null, so neither public field can be null.
      return new FragmentSmartglassesCreateCallLinkBinding((LinearLayout) rootView, buttonSendSms,
          edittextPhoneNumber);
    }
    // Example: a missing field gives "Missing required view with ID:
    // com.selvivex.xmandroid:id/edittext_phone_number".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
