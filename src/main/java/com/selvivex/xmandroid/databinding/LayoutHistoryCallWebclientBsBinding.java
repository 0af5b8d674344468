/*
 * Holds typed references to the views of the layout_history_call_webclient_bs layout, whose root
 * is a LinearLayout. Both inflate overloads end in bind, which checks each required child id in a
 * fixed order. bind either returns a fully populated binding or throws, naming the first id it
 * could not find. getRoot and linearlayoutHandsOverlayOptions expose the same root object.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutHistoryCallWebclientBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancelBe;

  @NonNull
  public final LinearLayout linearlayoutHandsOverlayOptions;

  @NonNull
  public final ImageView textviewContactlistCircle;

  @NonNull
  public final TextView textviewHistorylistWebclientUser;

  @NonNull
  public final TextView textviewHistorylistWeblink;

  private LayoutHistoryCallWebclientBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancelBe, @NonNull LinearLayout linearlayoutHandsOverlayOptions,
      @NonNull ImageView textviewContactlistCircle,
      @NonNull TextView textviewHistorylistWebclientUser,
      @NonNull TextView textviewHistorylistWeblink) {
    this.rootView = rootView;
    this.buttonCancelBe = buttonCancelBe;
    this.linearlayoutHandsOverlayOptions = linearlayoutHandsOverlayOptions;
    this.textviewContactlistCircle = textviewContactlistCircle;
    this.textviewHistorylistWebclientUser = textviewHistorylistWebclientUser;
    this.textviewHistorylistWeblink = textviewHistorylistWeblink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCallWebclientBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCallWebclientBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; the root is added to parent by hand below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_history_call_webclient_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCallWebclientBsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // id is updated before every lookup, so after a break it still holds the id that failed.
    missingId: {
      id = R.id.button_cancel_be;
      Button buttonCancelBe = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelBe == null) {
        break missingId;
      }

      // Taken from the root rather than searched for; a root that is not a LinearLayout causes a
      // ClassCastException at this point, before the remaining lookups run.
      LinearLayout linearlayoutHandsOverlayOptions = (LinearLayout) rootView;

      id = R.id.textview_contactlist_circle;
      // The lookup's result type follows the variable, so a view with this id that is not an
      // ImageView fails with ClassCastException rather than being treated as missing.
      ImageView textviewContactlistCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistCircle == null) {
        break missingId;
      }

      id = R.id.textview_historylist_webclient_user;
      TextView textviewHistorylistWebclientUser = ViewBindings.findChildViewById(rootView, id);
      if (textviewHistorylistWebclientUser == null) {
        break missingId;
      }

      id = R.id.textview_historylist_weblink;
      TextView textviewHistorylistWeblink = ViewBindings.findChildViewById(rootView, id);
      if (textviewHistorylistWeblink == null) {
        break missingId;
      }

      return new LayoutHistoryCallWebclientBsBinding((LinearLayout) rootView, buttonCancelBe,
          linearlayoutHandsOverlayOptions, textviewContactlistCircle,
          textviewHistorylistWebclientUser, textviewHistorylistWeblink);
    }
    // Only a missing view reaches this point; for example, if the weblink text view is absent
    // while the others exist, the message names textview_historylist_weblink.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
