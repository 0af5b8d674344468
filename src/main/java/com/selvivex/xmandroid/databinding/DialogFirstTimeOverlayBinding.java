/*
 * Binds the first-time overlay dialog's layout: an OK button, an image view and a text view under
 * a NestedScrollView root. inflate creates the tree from R.layout.dialog_first_time_overlay,
 * attaches it if asked, and passes it to bind. bind checks the three views in order and builds the
 * binding only when all are present; otherwise it throws, naming the first missing view by
 * resource name.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class DialogFirstTimeOverlayBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final ImageView dialogImageview;

  @NonNull
  public final TextView textViewHandsOverlay;

  private DialogFirstTimeOverlayBinding(@NonNull NestedScrollView rootView,
      @NonNull Button buttonOk, @NonNull ImageView dialogImageview,
      @NonNull TextView textViewHandsOverlay) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.dialogImageview = dialogImageview;
    this.textViewHandsOverlay = textViewHandsOverlay;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFirstTimeOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirstTimeOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_first_time_overlay, parent, false);
    // With attachToParent true the parent must be non-null; the inflate call above only borrows it
    // for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirstTimeOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in the order button, image, text; each stores its id first so a break
      // reports the view that failed.
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.dialog_imageview;
      ImageView dialogImageview = ViewBindings.findChildViewById(rootView, id);
      if (dialogImageview == null) {
        break missingId;
      }

      id = R.id.text_view_hands_overlay;
      TextView textViewHandsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (textViewHandsOverlay == null) {
        break missingId;
      }

      // Requires a NestedScrollView root; another root class throws ClassCastException even when
      // all three views exist.
      return new DialogFirstTimeOverlayBinding((NestedScrollView) rootView, buttonOk,
          dialogImageview, textViewHandsOverlay);
    }
    // Reached only through a break, so id holds the first missing view of the three; for example,
    // a layout without the button reports button_ok even if the others are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
