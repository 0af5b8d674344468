/*
 * Holds typed references to the views of the layout_qr_code_bs layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and pass the root to bind. bind
 * requires a close button, an inner LinearLayout and an ImageView. layoutBase is the root itself,
 * and linearlayout is a separate child.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutQrCodeBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final LinearLayout layoutBase;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final ImageView qrCode;

  private LayoutQrCodeBsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull LinearLayout layoutBase, @NonNull LinearLayout linearlayout,
      @NonNull ImageView qrCode) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.layoutBase = layoutBase;
    this.linearlayout = linearlayout;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQrCodeBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQrCodeBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using parent only for layout parameters, and is added to
    // parent afterwards if asked.
    View root = inflater.inflate(R.layout.layout_qr_code_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQrCodeBsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // Not looked up by id: the root doubles as this field, and the cast fails with
      // ClassCastException for any other root type.
      LinearLayout layoutBase = (LinearLayout) rootView;

      // Searched for by id, unlike layoutBase, so it must exist as a child with this id or bind
      // throws.
      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      return new LayoutQrCodeBsBinding((LinearLayout) rootView, buttonClose, layoutBase,
          linearlayout, qrCode);
    }
    // Only a failed lookup leads here, so id is the first absent view in the order close button,
    // inner layout, QR image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
