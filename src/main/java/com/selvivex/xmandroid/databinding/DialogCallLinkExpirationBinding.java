/*
 * Binds the call-link expiration dialog's layout to fifteen typed fields: a cancel and an OK
 * button, a three-option radio group, a date text field inside a Material TextInputLayout, a
 * NumberPicker, two container layouts and several labels. inflate creates the tree from
 * R.layout.dialog_call_link_expiration, optionally attaches it, and delegates to bind. bind
 * resolves every child id in a fixed order and throws on the first one it cannot find, so a
 * binding either has all fifteen references or is never created. The root is a NestedScrollView,
 * so the whole dialog content can scroll.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvivex.xmandroid.R;

public final class DialogCallLinkExpirationBinding implements ViewBinding {
  /**
   * Root of the dialog content; this is the view a caller passes to the dialog, obtained through
   * getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonCancelExpiration;

  @NonNull
  public final Button buttonOkExpiration;

  /**
   * The EditText and the TextInputLayout that wraps it are looked up separately, each by its own
   * id, so a maintainer can reach the raw text field and the Material container independently.
   */
  @NonNull
  public final EditText edittextExpirationDate;

  @NonNull
  public final TextInputLayout inputExpirationDate;

  @NonNull
  public final LinearLayout layoutExpirationDate;

  @NonNull
  public final LinearLayout layoutExpirationTime;

  @NonNull
  public final RadioButton radioExpirationDate;

  @NonNull
  public final RadioButton radioExpirationNever;

  @NonNull
  public final RadioButton radioExpirationTime;

  /**
   * Holds the three RadioButton fields below; because the group and each button are bound
   * separately, callers can use the group's checked id or the individual buttons.
   */
  @NonNull
  public final RadioGroup radioGroupCallLinkExpiration;

  @NonNull
  public final TextView textViewExpirationHours;

  @NonNull
  public final TextView textviewExpirationDate;

  @NonNull
  public final TextView textviewExpirationTime;

  /**
   * Typed as NumberPicker, not TimePicker, despite its name; its value is a single number chosen
   * from the picker's range.
   */
  @NonNull
  public final NumberPicker timePicker;

  /**
   * Private, so the bind method below is the only way to create an instance, and it passes this
   * constructor only non-null views.
   */
  private DialogCallLinkExpirationBinding(@NonNull NestedScrollView rootView,
      @NonNull Button buttonCancelExpiration, @NonNull Button buttonOkExpiration,
      @NonNull EditText edittextExpirationDate, @NonNull TextInputLayout inputExpirationDate,
      @NonNull LinearLayout layoutExpirationDate, @NonNull LinearLayout layoutExpirationTime,
      @NonNull RadioButton radioExpirationDate, @NonNull RadioButton radioExpirationNever,
      @NonNull RadioButton radioExpirationTime, @NonNull RadioGroup radioGroupCallLinkExpiration,
      @NonNull TextView textViewExpirationHours, @NonNull TextView textviewExpirationDate,
      @NonNull TextView textviewExpirationTime, @NonNull NumberPicker timePicker) {
    this.rootView = rootView;
    this.buttonCancelExpiration = buttonCancelExpiration;
    this.buttonOkExpiration = buttonOkExpiration;
    this.edittextExpirationDate = edittextExpirationDate;
    this.inputExpirationDate = inputExpirationDate;
    this.layoutExpirationDate = layoutExpirationDate;
    this.layoutExpirationTime = layoutExpirationTime;
    this.radioExpirationDate = radioExpirationDate;
    this.radioExpirationNever = radioExpirationNever;
    this.radioExpirationTime = radioExpirationTime;
    this.radioGroupCallLinkExpiration = radioGroupCallLinkExpiration;
    this.textViewExpirationHours = textViewExpirationHours;
    this.textviewExpirationDate = textviewExpirationDate;
    this.textviewExpirationTime = textviewExpirationTime;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallLinkExpirationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is not attached; this
    // form suits building dialog content that is handed to a dialog builder.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallLinkExpirationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens in the addView below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_call_link_expiration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallLinkExpirationBinding bind(@NonNull View rootView) {
    int id;
    // All fifteen lookups share one id variable; a break leaves it at the failing id, which the
    // code after the block turns into the message.
    missingId: {
      id = R.id.button_cancel_expiration;
      Button buttonCancelExpiration = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelExpiration == null) {
        break missingId;
      }

      id = R.id.button_ok_expiration;
      Button buttonOkExpiration = ViewBindings.findChildViewById(rootView, id);
      if (buttonOkExpiration == null) {
        break missingId;
      }

      id = R.id.edittext_expiration_date;
      EditText edittextExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (edittextExpirationDate == null) {
        break missingId;
      }

      id = R.id.input_expiration_date;
      // findChildViewById is generic, and assigning its result to a typed local makes a view with
      // this id but another class fail with ClassCastException rather than returning null.
      TextInputLayout inputExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (inputExpirationDate == null) {
        break missingId;
      }

      id = R.id.layout_expiration_date;
      LinearLayout layoutExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpirationDate == null) {
        break missingId;
      }

      id = R.id.layout_expiration_time;
      LinearLayout layoutExpirationTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpirationTime == null) {
        break missingId;
      }

      id = R.id.radio_expiration_date;
      RadioButton radioExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (radioExpirationDate == null) {
        break missingId;
      }

      id = R.id.radio_expiration_never;
      RadioButton radioExpirationNever = ViewBindings.findChildViewById(rootView, id);
      if (radioExpirationNever == null) {
        break missingId;
      }

      id = R.id.radio_expiration_time;
      RadioButton radioExpirationTime = ViewBindings.findChildViewById(rootView, id);
      if (radioExpirationTime == null) {
        break missingId;
      }

      id = R.id.radio_group_call_link_expiration;
      RadioGroup radioGroupCallLinkExpiration = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupCallLinkExpiration == null) {
        break missingId;
      }

      id = R.id.text_view_expiration_hours;
      TextView textViewExpirationHours = ViewBindings.findChildViewById(rootView, id);
      if (textViewExpirationHours == null) {
        break missingId;
      }

      id = R.id.textview_expiration_date;
      TextView textviewExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewExpirationDate == null) {
        break missingId;
      }

      id = R.id.textview_expiration_time;
      TextView textviewExpirationTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewExpirationTime == null) {
        break missingId;
      }

      // Checked last, so it is reported only if every earlier view was found; with two views
      // missing, only the first in this order is named.
      id = R.id.time_picker;
      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // Requires the layout's root to be a NestedScrollView; a different root class throws
      // ClassCastException here.
      return new DialogCallLinkExpirationBinding((NestedScrollView) rootView,
          buttonCancelExpiration, buttonOkExpiration, edittextExpirationDate, inputExpirationDate,
          layoutExpirationDate, layoutExpirationTime, radioExpirationDate, radioExpirationNever,
          radioExpirationTime, radioGroupCallLinkExpiration, textViewExpirationHours,
          textviewExpirationDate, textviewExpirationTime, timePicker);
    }
    // Reports the failing view by resource name, for example
    // "com.selvivex.xmandroid:id/time_picker", rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never receives a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
