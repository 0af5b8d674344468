/*
 * Builds typed access to a sound-options list: a LinearLayout root holding four
 * CallOptionBottomSheetItem entries for bluetooth, earpiece, headset and speaker. The inflate
 * overloads create the tree and hand its root to bind. bind aliases the root as
 * linearlayoutSoundOptions, then resolves the four items by ID in that order. It throws a
 * NullPointerException with the resource name of the first item it cannot find.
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

public final class LayoutSoundOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root returned by getRoot(), exposed under its layout ID name.
   */
  @NonNull
  public final LinearLayout linearlayoutSoundOptions;

  @NonNull
  public final CallOptionBottomSheetItem soundoptionitemBluetooth;

  @NonNull
  public final CallOptionBottomSheetItem soundoptionitemEarpiece;

  @NonNull
  public final CallOptionBottomSheetItem soundoptionitemHeadset;

  @NonNull
  public final CallOptionBottomSheetItem soundoptionitemSpeaker;

  private LayoutSoundOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearlayoutSoundOptions,
      @NonNull CallOptionBottomSheetItem soundoptionitemBluetooth,
      @NonNull CallOptionBottomSheetItem soundoptionitemEarpiece,
      @NonNull CallOptionBottomSheetItem soundoptionitemHeadset,
      @NonNull CallOptionBottomSheetItem soundoptionitemSpeaker) {
    this.rootView = rootView;
    this.linearlayoutSoundOptions = linearlayoutSoundOptions;
    this.soundoptionitemBluetooth = soundoptionitemBluetooth;
    this.soundoptionitemEarpiece = soundoptionitemEarpiece;
    this.soundoptionitemHeadset = soundoptionitemHeadset;
    this.soundoptionitemSpeaker = soundoptionitemSpeaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSoundOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSoundOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the view handed to bind is the LinearLayout root itself, even when a
    // parent is given for layout parameters.
    View root = inflater.inflate(R.layout.layout_sound_options, parent, false);
    // Attaching needs a non-null parent; a null parent with true here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSoundOptionsBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the ID that is reported.
    int id;
    missingId: {
      // This cast runs before any lookup. A root of another type throws ClassCastException here,
      // before any missing-item check can report an ID.
      LinearLayout linearlayoutSoundOptions = (LinearLayout) rootView;

      // The items are checked in the order bluetooth, earpiece, headset, speaker. For example, if
      // earpiece and speaker are both absent, only soundoptionitem_earpiece appears in the
      // exception.
      id = R.id.soundoptionitem_bluetooth;
      // findChildViewById is generic, so the result is typed by the variable. A child with this ID
      // but a different class fails at this assignment with ClassCastException rather than
      // returning null.
      CallOptionBottomSheetItem soundoptionitemBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (soundoptionitemBluetooth == null) {
        break missingId;
      }

      id = R.id.soundoptionitem_earpiece;
      CallOptionBottomSheetItem soundoptionitemEarpiece = ViewBindings.findChildViewById(rootView, id);
      if (soundoptionitemEarpiece == null) {
        break missingId;
      }

      id = R.id.soundoptionitem_headset;
      CallOptionBottomSheetItem soundoptionitemHeadset = ViewBindings.findChildViewById(rootView, id);
      if (soundoptionitemHeadset == null) {
        break missingId;
      }

      id = R.id.soundoptionitem_speaker;
      CallOptionBottomSheetItem soundoptionitemSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (soundoptionitemSpeaker == null) {
        break missingId;
      }

      // The first two arguments are the same LinearLayout, so rootView and
      // linearlayoutSoundOptions alias one view.
      return new LayoutSoundOptionsBinding((LinearLayout) rootView, linearlayoutSoundOptions,
          soundoptionitemBluetooth, soundoptionitemEarpiece, soundoptionitemHeadset,
          soundoptionitemSpeaker);
    }
    // Reached only through a break. id then holds the item ID whose lookup returned null, and the
    // message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
