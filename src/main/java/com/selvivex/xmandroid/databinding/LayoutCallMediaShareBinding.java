/*
 * Wraps the call media share layout, a LinearLayout root with seven CallOptionBottomSheetItem
 * children, so callers reach each item through a final field instead of repeated id lookups. Both
 * inflate overloads inflate R.layout.layout_call_media_share and pass the root to bind. bind
 * resolves every child by id and then builds the instance, or it throws an exception that names
 * the first id it could not find. The constructor is private and the fields are final, so an
 * instance can only come from bind and its references never change.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.views.CallOptionBottomSheetItem;

public final class LayoutCallMediaShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemScreenShare;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemShareBackCamera;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemShareExtCamera;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemShareFrontCamera;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemShareImage;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemShareVideo;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemThermalCamera;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so none of the fields
   * is null.
   */
  private LayoutCallMediaShareBinding(@NonNull LinearLayout rootView,
      @NonNull CallOptionBottomSheetItem calloptionitemScreenShare,
      @NonNull CallOptionBottomSheetItem calloptionitemShareBackCamera,
      @NonNull CallOptionBottomSheetItem calloptionitemShareExtCamera,
      @NonNull CallOptionBottomSheetItem calloptionitemShareFrontCamera,
      @NonNull CallOptionBottomSheetItem calloptionitemShareImage,
      @NonNull CallOptionBottomSheetItem calloptionitemShareVideo,
      @NonNull CallOptionBottomSheetItem calloptionitemThermalCamera) {
    this.rootView = rootView;
    this.calloptionitemScreenShare = calloptionitemScreenShare;
    this.calloptionitemShareBackCamera = calloptionitemShareBackCamera;
    this.calloptionitemShareExtCamera = calloptionitemShareExtCamera;
    this.calloptionitemShareFrontCamera = calloptionitemShareFrontCamera;
    this.calloptionitemShareImage = calloptionitemShareImage;
    this.calloptionitemShareVideo = calloptionitemShareVideo;
    this.calloptionitemThermalCamera = calloptionitemThermalCamera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallMediaShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallMediaShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params for the root without
    // adding it; the addView below attaches it only when asked. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_call_media_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child in declaration order. The labeled block gives every failed lookup
   * one shared exit, and that exit reports whatever id was set when the break fired.
   */
  @NonNull
  public static LayoutCallMediaShareBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // If the share image item is absent, the first four lookups succeed and id is left at
      // R.id.calloptionitem_share_image when the break fires. The exception names that id, and the
      // video and thermal camera items are never looked up.
      id = R.id.calloptionitem_screen_share;
      CallOptionBottomSheetItem calloptionitemScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemScreenShare == null) {
        break missingId;
      }

      id = R.id.calloptionitem_share_back_camera;
      CallOptionBottomSheetItem calloptionitemShareBackCamera = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemShareBackCamera == null) {
        break missingId;
      }

      id = R.id.calloptionitem_share_ext_camera;
      CallOptionBottomSheetItem calloptionitemShareExtCamera = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemShareExtCamera == null) {
        break missingId;
      }

      id = R.id.calloptionitem_share_front_camera;
      CallOptionBottomSheetItem calloptionitemShareFrontCamera = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemShareFrontCamera == null) {
        break missingId;
      }

      id = R.id.calloptionitem_share_image;
      CallOptionBottomSheetItem calloptionitemShareImage = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemShareImage == null) {
        break missingId;
      }

      id = R.id.calloptionitem_share_video;
      CallOptionBottomSheetItem calloptionitemShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemShareVideo == null) {
        break missingId;
      }

      id = R.id.calloptionitem_thermal_camera;
      CallOptionBottomSheetItem calloptionitemThermalCamera = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemThermalCamera == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root fails here with
      // ClassCastException, and only after all seven lookups have passed.
      return new LayoutCallMediaShareBinding((LinearLayout) rootView, calloptionitemScreenShare,
          calloptionitemShareBackCamera, calloptionitemShareExtCamera,
          calloptionitemShareFrontCamera, calloptionitemShareImage, calloptionitemShareVideo,
          calloptionitemThermalCamera);
    }
    // Reached only through a break, so id holds the lookup that came back null; getResourceName
    // turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
