/*
 * Holds typed references to the views of the layout_history_add_contact_bs layout, whose root is a
 * LinearLayout. Callers either use an inflate overload, which inflates the layout and passes the
 * new root to bind, or call bind on a view they already have. bind looks up every required child
 * by id and returns an instance only when all of them are found. All fields are final and set once
 * in the private constructor, so a binding keeps referring to the views found at bind time.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutHistoryAddContactBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAddContactBe;

  @NonNull
  public final Button buttonCancelBe;

  /**
   * Not a child view: bind assigns the root itself here, so this field and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout linearlayoutHandsOverlayOptions;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textviewHistoryAddContactCircle;

  @NonNull
  public final TextView textviewHistoryAddContactEmail;

  @NonNull
  public final TextView textviewHistoryAddContactName;

  private LayoutHistoryAddContactBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAddContactBe, @NonNull Button buttonCancelBe,
      @NonNull LinearLayout linearlayoutHandsOverlayOptions, @NonNull ProgressBar progressBar,
      @NonNull TextView textviewHistoryAddContactCircle,
      @NonNull TextView textviewHistoryAddContactEmail,
      @NonNull TextView textviewHistoryAddContactName) {
    this.rootView = rootView;
    this.buttonAddContactBe = buttonAddContactBe;
    this.buttonCancelBe = buttonCancelBe;
    this.linearlayoutHandsOverlayOptions = linearlayoutHandsOverlayOptions;
    this.progressBar = progressBar;
    this.textviewHistoryAddContactCircle = textviewHistoryAddContactCircle;
    this.textviewHistoryAddContactEmail = textviewHistoryAddContactEmail;
    this.textviewHistoryAddContactName = textviewHistoryAddContactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryAddContactBsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryAddContactBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still giving parent lets the inflater take layout parameters from the
    // parent without attaching the root; attaching happens afterwards and only when asked. If
    // attachToParent is true and parent is null, parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_history_add_contact_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryAddContactBsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, so breaking out of this labelled block leaves id
    // naming the first missing view in lookup order. For example, if both progress_bar and the
    // email text view are absent, the exception names progress_bar.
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

      // No lookup is needed because the root is the view itself; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout linearlayoutHandsOverlayOptions = (LinearLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textview_history_add_contact_circle;
      TextView textviewHistoryAddContactCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewHistoryAddContactCircle == null) {
        break missingId;
      }

      id = R.id.textview_history_add_contact_email;
      TextView textviewHistoryAddContactEmail = ViewBindings.findChildViewById(rootView, id);
      if (textviewHistoryAddContactEmail == null) {
        break missingId;
      }

      id = R.id.textview_history_add_contact_name;
      TextView textviewHistoryAddContactName = ViewBindings.findChildViewById(rootView, id);
      if (textviewHistoryAddContactName == null) {
        break missingId;
      }

      return new LayoutHistoryAddContactBsBinding((LinearLayout) rootView, buttonAddContactBe,
          buttonCancelBe, linearlayoutHandsOverlayOptions, progressBar,
          textviewHistoryAddContactCircle, textviewHistoryAddContactEmail,
          textviewHistoryAddContactName);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
