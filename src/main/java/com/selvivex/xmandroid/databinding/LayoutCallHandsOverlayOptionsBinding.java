/*
 * Binds the hands-overlay options layout: two CallOptionBottomSheetItem rows under a LinearLayout
 * root that also serves as linearlayoutHandsOverlayOptions. inflate produces the layout, and bind
 * resolves the two rows by id, failing with the resource name of the first one missing. Only the
 * two rows are looked up; the options container is the root itself.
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

public final class LayoutCallHandsOverlayOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemOverlayDarkBackdrop;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemOverlayLightBackdrop;

  @NonNull
  public final LinearLayout linearlayoutHandsOverlayOptions;

  private LayoutCallHandsOverlayOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull CallOptionBottomSheetItem calloptionitemOverlayDarkBackdrop,
      @NonNull CallOptionBottomSheetItem calloptionitemOverlayLightBackdrop,
      @NonNull LinearLayout linearlayoutHandsOverlayOptions) {
    this.rootView = rootView;
    this.calloptionitemOverlayDarkBackdrop = calloptionitemOverlayDarkBackdrop;
    this.calloptionitemOverlayLightBackdrop = calloptionitemOverlayLightBackdrop;
    this.linearlayoutHandsOverlayOptions = linearlayoutHandsOverlayOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallHandsOverlayOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallHandsOverlayOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root without attaching it, so bind receives the
    // inflated layout rather than parent; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_call_hands_overlay_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallHandsOverlayOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The dark backdrop row is checked before the light one, so if both are missing the message
    // names the dark one.
    missingId: {
      id = R.id.calloptionitem_overlay_dark_backdrop;
      // The lookup result is typed by the target variable, so a view with this id that is not a
      // CallOptionBottomSheetItem fails with ClassCastException.
      CallOptionBottomSheetItem calloptionitemOverlayDarkBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemOverlayDarkBackdrop == null) {
        break missingId;
      }

      id = R.id.calloptionitem_overlay_light_backdrop;
      CallOptionBottomSheetItem calloptionitemOverlayLightBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemOverlayLightBackdrop == null) {
        break missingId;
      }

      // The root is reused rather than looked up, because the lookups search only below it; it
      // must be a LinearLayout.
      LinearLayout linearlayoutHandsOverlayOptions = (LinearLayout) rootView;

      return new LayoutCallHandsOverlayOptionsBinding((LinearLayout) rootView,
          calloptionitemOverlayDarkBackdrop, calloptionitemOverlayLightBackdrop,
          linearlayoutHandsOverlayOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
