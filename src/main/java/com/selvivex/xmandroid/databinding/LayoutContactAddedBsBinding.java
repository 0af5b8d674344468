/*
 * Binds the contact-added layout, a LinearLayout root holding a close button, two ImageViews and a
 * title TextView, and exposes each as a final field. Both inflate overloads inflate
 * R.layout.layout_contact_added_bs and pass the root to bind. bind resolves the four children by
 * id in order and throws naming the first one it cannot find. linearlayoutHandsOverlayOptions is
 * taken from the root itself, so it is the same object that getRoot() returns.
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

public final class LayoutContactAddedBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCloseBe;

  @NonNull
  public final ImageView grayCircle;

  @NonNull
  public final LinearLayout linearlayoutHandsOverlayOptions;

  @NonNull
  public final TextView textviewAddcontactTitle;

  @NonNull
  public final ImageView thumb;

  private LayoutContactAddedBsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCloseBe, @NonNull ImageView grayCircle,
      @NonNull LinearLayout linearlayoutHandsOverlayOptions,
      @NonNull TextView textviewAddcontactTitle, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.buttonCloseBe = buttonCloseBe;
    this.grayCircle = grayCircle;
    this.linearlayoutHandsOverlayOptions = linearlayoutHandsOverlayOptions;
    this.textviewAddcontactTitle = textviewAddcontactTitle;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactAddedBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactAddedBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, parent lends only layout params; the addView below runs just when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_contact_added_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactAddedBsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.button_close_be;
      Button buttonCloseBe = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseBe == null) {
        break missingId;
      }

      id = R.id.gray_circle;
      ImageView grayCircle = ViewBindings.findChildViewById(rootView, id);
      if (grayCircle == null) {
        break missingId;
      }

      // Taken from the root instead of being looked up, so this step does not change id. A later
      // failure at the title or thumb still reports that view's own id.
      LinearLayout linearlayoutHandsOverlayOptions = (LinearLayout) rootView;

      id = R.id.textview_addcontact_title;
      TextView textviewAddcontactTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewAddcontactTitle == null) {
        break missingId;
      }

      // If only thumb is missing, the three earlier views resolve and id becomes R.id.thumb. The
      // exception message then ends with the full resource name of thumb.
      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      return new LayoutContactAddedBsBinding((LinearLayout) rootView, buttonCloseBe, grayCircle,
          linearlayoutHandsOverlayOptions, textviewAddcontactTitle, thumb);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
