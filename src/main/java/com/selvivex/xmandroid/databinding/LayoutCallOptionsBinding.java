/*
 * Binds the call options layout, a LinearLayout root with eight CallOptionBottomSheetItem entries,
 * and exposes each entry as a final field alongside the root. inflate creates the view tree from
 * R.layout.layout_call_options and hands it to bind. bind looks up the eight items in a fixed
 * order and stops at the first one it cannot find, throwing with that item's resource name. bind
 * does not look up linearlayoutCallOptions; it takes that field from the root view, so the field
 * and getRoot() return the same object.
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

public final class LayoutCallOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemFlashlight;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemHandsoverlay;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemTellatecLaserPointer;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemPointer;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemRecordVideo;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemScreenshot;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemStatistics;

  @NonNull
  public final CallOptionBottomSheetItem calloptionitemTelestration;

  /**
   * Holds the same LinearLayout as rootView, because bind assigns it from the root instead of
   * searching for it.
   */
  @NonNull
  public final LinearLayout linearlayoutCallOptions;

  /**
   * Private, so the only caller is bind, which checks every lookup first.
   */
  private LayoutCallOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull CallOptionBottomSheetItem calloptionitemFlashlight,
      @NonNull CallOptionBottomSheetItem calloptionitemHandsoverlay,
      @NonNull CallOptionBottomSheetItem calloptionitemTellatecLaserPointer,
      @NonNull CallOptionBottomSheetItem calloptionitemPointer,
      @NonNull CallOptionBottomSheetItem calloptionitemRecordVideo,
      @NonNull CallOptionBottomSheetItem calloptionitemScreenshot,
      @NonNull CallOptionBottomSheetItem calloptionitemStatistics,
      @NonNull CallOptionBottomSheetItem calloptionitemTelestration,
      @NonNull LinearLayout linearlayoutCallOptions) {
    this.rootView = rootView;
    this.calloptionitemFlashlight = calloptionitemFlashlight;
    this.calloptionitemHandsoverlay = calloptionitemHandsoverlay;
    this.calloptionitemTellatecLaserPointer = calloptionitemTellatecLaserPointer;
    this.calloptionitemPointer = calloptionitemPointer;
    this.calloptionitemRecordVideo = calloptionitemRecordVideo;
    this.calloptionitemScreenshot = calloptionitemScreenshot;
    this.calloptionitemStatistics = calloptionitemStatistics;
    this.calloptionitemTelestration = calloptionitemTelestration;
    this.linearlayoutCallOptions = linearlayoutCallOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attach, so the caller must place getRoot() into a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root the parent's layout params without
    // adding it. The root is attached only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_call_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before it searches, so at any break id names exactly the view that
   * was missing.
   */
  @NonNull
  public static LayoutCallOptionsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Lookups run flashlight, handsoverlay, calloptionitem_tellatec_laser_pointer, pointer,
      // record video, screenshot, statistics and then telestration. If both pointer and screenshot
      // were absent, only pointer would be reported, because the break ends the block at the first
      // null.
      id = R.id.calloptionitem_flashlight;
      CallOptionBottomSheetItem calloptionitemFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemFlashlight == null) {
        break missingId;
      }

      id = R.id.calloptionitem_handsoverlay;
      CallOptionBottomSheetItem calloptionitemHandsoverlay = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemHandsoverlay == null) {
        break missingId;
      }

      id = R.id.calloptionitem_tellatec_laser_pointer;
      CallOptionBottomSheetItem calloptionitemTellatecLaserPointer = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemTellatecLaserPointer == null) {
        break missingId;
      }

      id = R.id.calloptionitem_pointer;
      CallOptionBottomSheetItem calloptionitemPointer = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemPointer == null) {
        break missingId;
      }

      id = R.id.calloptionitem_record_video;
      CallOptionBottomSheetItem calloptionitemRecordVideo = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemRecordVideo == null) {
        break missingId;
      }

      id = R.id.calloptionitem_screenshot;
      CallOptionBottomSheetItem calloptionitemScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemScreenshot == null) {
        break missingId;
      }

      id = R.id.calloptionitem_statistics;
      CallOptionBottomSheetItem calloptionitemStatistics = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemStatistics == null) {
        break missingId;
      }

      id = R.id.calloptionitem_telestration;
      CallOptionBottomSheetItem calloptionitemTelestration = ViewBindings.findChildViewById(rootView, id);
      if (calloptionitemTelestration == null) {
        break missingId;
      }

      // The root doubles as this field, so it needs no lookup and can never be the missing view.
      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      LinearLayout linearlayoutCallOptions = (LinearLayout) rootView;

      return new LayoutCallOptionsBinding((LinearLayout) rootView, calloptionitemFlashlight,
          calloptionitemHandsoverlay, calloptionitemTellatecLaserPointer, calloptionitemPointer,
          calloptionitemRecordVideo, calloptionitemScreenshot, calloptionitemStatistics,
          calloptionitemTelestration, linearlayoutCallOptions);
    }
    // Reached only through a break, with id still set to the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
