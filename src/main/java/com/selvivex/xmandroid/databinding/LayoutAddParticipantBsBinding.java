/*
 * Binds the add-participant layout, which holds a title and three buttons under a LinearLayout
 * root. inflate builds the layout and hands the root to bind. bind resolves the four children in a
 * fixed order and throws with the resource name of the first missing one. On success the binding
 * keeps them in final fields for the caller.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutAddParticipantBsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addParticipantBsTitle;

  @NonNull
  public final Button buttonAddLinkUser;

  @NonNull
  public final Button buttonAddUser;

  @NonNull
  public final Button buttonCancel;

  private LayoutAddParticipantBsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addParticipantBsTitle, @NonNull Button buttonAddLinkUser,
      @NonNull Button buttonAddUser, @NonNull Button buttonCancel) {
    this.rootView = rootView;
    this.addParticipantBsTitle = addParticipantBsTitle;
    this.buttonAddLinkUser = buttonAddLinkUser;
    this.buttonAddUser = buttonAddUser;
    this.buttonCancel = buttonCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddParticipantBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddParticipantBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent so the root gets its layout params, but attached only by the
    // following step; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_add_participant_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddParticipantBsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The title is checked first and button_cancel last. Whichever lookup fails first leaves its
    // id for the message, so a layout lacking both add buttons reports button_add_link_user.
    missingId: {
      id = R.id.add_participant_bs_title;
      TextView addParticipantBsTitle = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantBsTitle == null) {
        break missingId;
      }

      id = R.id.button_add_link_user;
      Button buttonAddLinkUser = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddLinkUser == null) {
        break missingId;
      }

      id = R.id.button_add_user;
      Button buttonAddUser = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddUser == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      // Reached only when all four children were found; the root must be a LinearLayout for this
      // cast.
      return new LayoutAddParticipantBsBinding((LinearLayout) rootView, addParticipantBsTitle,
          buttonAddLinkUser, buttonAddUser, buttonCancel);
    }
    // The id is turned into its full resource name so the error names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
