/*
 * Holds typed references to the views of the layout_send_link_sms_bs layout: a send button, a
 * contact-picker image button, a phone-number field and a country spinner. Both inflate overloads
 * end in bind, which checks those four ids in order. bind either returns a binding holding all
 * four views or throws, naming the first one missing. Unlike sibling bindings, no public field
 * aliases the root; it is reachable only through getRoot.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutSendLinkSmsBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBsSendSms;

  @NonNull
  public final ImageButton buttonPickContact;

  @NonNull
  public final EditText edittextPhoneNumber;

  @NonNull
  public final Spinner spinnerCountry;

  private LayoutSendLinkSmsBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonBsSendSms, @NonNull ImageButton buttonPickContact,
      @NonNull EditText edittextPhoneNumber, @NonNull Spinner spinnerCountry) {
    this.rootView = rootView;
    this.buttonBsSendSms = buttonBsSendSms;
    this.buttonPickContact = buttonPickContact;
    this.edittextPhoneNumber = edittextPhoneNumber;
    this.spinnerCountry = spinnerCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSendLinkSmsBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSendLinkSmsBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; the explicit addView below does
    // that when attachToParent is true and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.layout_send_link_sms_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSendLinkSmsBsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // id is overwritten before each lookup, so the exception reports the first absent view, for
    // example spinner_country when only the spinner is missing.
    missingId: {
      id = R.id.button_bs_send_sms;
      Button buttonBsSendSms = ViewBindings.findChildViewById(rootView, id);
      if (buttonBsSendSms == null) {
        break missingId;
      }

      id = R.id.button_pick_contact;
      ImageButton buttonPickContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickContact == null) {
        break missingId;
      }

      id = R.id.edittext_phone_number;
      EditText edittextPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (edittextPhoneNumber == null) {
        break missingId;
      }

      id = R.id.spinner_country;
      Spinner spinnerCountry = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountry == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeds, so a root that is not a
      // LinearLayout throws ClassCastException rather than the missing-view error.
      return new LayoutSendLinkSmsBsBinding((LinearLayout) rootView, buttonBsSendSms,
          buttonPickContact, edittextPhoneNumber, spinnerCountry);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
