/*
 * Binds the call-link guide-or-help dialog's layout: two buttons, a radio group with two radio
 * buttons, and a text view, all under a NestedScrollView root. inflate creates the tree from
 * R.layout.dialog_call_link_guide_or_help and passes it to bind. bind resolves each id in turn and
 * throws if any view is missing. Afterwards the public fields and getRoot give direct access to
 * every view, and none of them is null.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class DialogCallLinkGuideOrHelpBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonCancelGuideOrHelp;

  @NonNull
  public final Button buttonOkGuideOrHelp;

  @NonNull
  public final RadioButton radioCallLinkGuide;

  @NonNull
  public final RadioButton radioCallLinkHelp;

  /**
   * The group and its two buttons are bound separately; the group is looked up after both buttons.
   */
  @NonNull
  public final RadioGroup radioGroupCallLinkGuideOrHelp;

  @NonNull
  public final TextView textviewGuideOrHelpText;

  /**
   * Only bind calls this, after each argument has been checked against null.
   */
  private DialogCallLinkGuideOrHelpBinding(@NonNull NestedScrollView rootView,
      @NonNull Button buttonCancelGuideOrHelp, @NonNull Button buttonOkGuideOrHelp,
      @NonNull RadioButton radioCallLinkGuide, @NonNull RadioButton radioCallLinkHelp,
      @NonNull RadioGroup radioGroupCallLinkGuideOrHelp,
      @NonNull TextView textviewGuideOrHelpText) {
    this.rootView = rootView;
    this.buttonCancelGuideOrHelp = buttonCancelGuideOrHelp;
    this.buttonOkGuideOrHelp = buttonOkGuideOrHelp;
    this.radioCallLinkGuide = radioCallLinkGuide;
    this.radioCallLinkHelp = radioCallLinkHelp;
    this.radioGroupCallLinkGuideOrHelp = radioGroupCallLinkGuideOrHelp;
    this.textviewGuideOrHelpText = textviewGuideOrHelpText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallLinkGuideOrHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller must place
    // getRoot() somewhere, for example as a dialog's view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallLinkGuideOrHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's only role in this call is to supply layout params; attachment, if requested, is
    // done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_call_link_guide_or_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallLinkGuideOrHelpBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in order; the first null breaks out with id still set to that view's id, and
    // the remaining lookups are skipped.
    missingId: {
      id = R.id.button_cancel_guide_or_help;
      Button buttonCancelGuideOrHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelGuideOrHelp == null) {
        break missingId;
      }

      id = R.id.button_ok_guide_or_help;
      Button buttonOkGuideOrHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonOkGuideOrHelp == null) {
        break missingId;
      }

      id = R.id.radio_call_link_guide;
      RadioButton radioCallLinkGuide = ViewBindings.findChildViewById(rootView, id);
      if (radioCallLinkGuide == null) {
        break missingId;
      }

      id = R.id.radio_call_link_help;
      RadioButton radioCallLinkHelp = ViewBindings.findChildViewById(rootView, id);
      if (radioCallLinkHelp == null) {
        break missingId;
      }

      id = R.id.radio_group_call_link_guide_or_help;
      RadioGroup radioGroupCallLinkGuideOrHelp = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupCallLinkGuideOrHelp == null) {
        break missingId;
      }

      id = R.id.textview_guide_or_help_text;
      TextView textviewGuideOrHelpText = ViewBindings.findChildViewById(rootView, id);
      if (textviewGuideOrHelpText == null) {
        break missingId;
      }

      // Valid only when the layout's root is a NestedScrollView; otherwise the cast throws
      // ClassCastException after all six lookups succeeded.
      return new DialogCallLinkGuideOrHelpBinding((NestedScrollView) rootView,
          buttonCancelGuideOrHelp, buttonOkGuideOrHelp, radioCallLinkGuide, radioCallLinkHelp,
          radioGroupCallLinkGuideOrHelp, textviewGuideOrHelpText);
    }
    // Builds the message from the resource name, for example
    // "com.selvivex.xmandroid:id/radio_call_link_help".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
