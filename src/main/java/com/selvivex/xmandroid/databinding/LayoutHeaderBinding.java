/*
 * Binds the call header layout, whose root is a Header view holding four buttons and two
 * TextViews. inflate builds R.layout.layout_header and passes the root to bind. bind resolves the
 * six children in a fixed order and throws naming the first id it cannot find. On success it
 * returns a binding whose getRoot() is typed as Header, so callers need no cast.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.call.Header;

public final class LayoutHeaderBinding implements ViewBinding {
  /**
   * Typed as Header instead of a plain View; bind casts the inflated root to that type.
   */
  @NonNull
  private final Header rootView;

  @NonNull
  public final ImageButton buttonAddParticipant;

  @NonNull
  public final ImageButton buttonAudioOutputDevice;

  @NonNull
  public final ImageButton buttonParticipantGroup;

  /**
   * Declared as Button, unlike the three ImageButton fields, so the view found for this id must be
   * a Button or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button buttonParticipantUser;

  @NonNull
  public final TextView textviewCallDuration;

  @NonNull
  public final TextView textviewHeader;

  private LayoutHeaderBinding(@NonNull Header rootView,
      @NonNull ImageButton buttonAddParticipant,
      @NonNull ImageButton buttonAudioOutputDevice,
      @NonNull ImageButton buttonParticipantGroup,
      @NonNull Button buttonParticipantUser,
      @NonNull TextView textviewCallDuration,
      @NonNull TextView textviewHeader) {
    this.rootView = rootView;
    this.buttonAddParticipant = buttonAddParticipant;
    this.buttonAudioOutputDevice = buttonAudioOutputDevice;
    this.buttonParticipantGroup = buttonParticipantGroup;
    this.buttonParticipantUser = buttonParticipantUser;
    this.textviewCallDuration = textviewCallDuration;
    this.textviewHeader = textviewHeader;
  }

  @Override
  @NonNull
  public Header getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params at this point; it is added to separately and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // If button_participant_user alone is missing, the three ImageButtons resolve and id is left
      // at R.id.button_participant_user. The message names that id, and the two TextViews are
      // never looked up.
      id = R.id.button_add_participant;
      ImageButton buttonAddParticipant = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddParticipant == null) {
        break missingId;
      }

      id = R.id.button_audio_output_device;
      ImageButton buttonAudioOutputDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudioOutputDevice == null) {
        break missingId;
      }

      id = R.id.button_participant_group;
      ImageButton buttonParticipantGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonParticipantGroup == null) {
        break missingId;
      }

      id = R.id.button_participant_user;
      Button buttonParticipantUser = ViewBindings.findChildViewById(rootView, id);
      if (buttonParticipantUser == null) {
        break missingId;
      }

      id = R.id.textview_call_duration;
      TextView textviewCallDuration = ViewBindings.findChildViewById(rootView, id);
      if (textviewCallDuration == null) {
        break missingId;
      }

      id = R.id.textview_header;
      TextView textviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewHeader == null) {
        break missingId;
      }

      // The cast requires the layout root to be a Header; a root of another class fails with
      // ClassCastException only after all six lookups succeed.
      return new LayoutHeaderBinding((Header) rootView, buttonAddParticipant,
          buttonAudioOutputDevice, buttonParticipantGroup, buttonParticipantUser,
          textviewCallDuration, textviewHeader);
    }
    // Reached only through a break, so id still names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
