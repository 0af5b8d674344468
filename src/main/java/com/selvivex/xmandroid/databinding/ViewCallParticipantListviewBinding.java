/*
 * Gives typed access to the participant list layout: a header, an add button, a RecyclerView and
 * an inner ConstraintLayout. The inflate methods build the tree from that layout and pass it to
 * bind, which looks up the four children in a fixed order and throws naming the first ID it cannot
 * find. bind requires a ConstraintLayout root because it casts the view it is given.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ViewCallParticipantListviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addParticipantButton;

  @NonNull
  public final TextView header;

  /**
   * Found beneath the root by its own ID; the root itself is held separately in rootView.
   */
  @NonNull
  public final ConstraintLayout participantlist;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewCallParticipantListviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addParticipantButton, @NonNull TextView header,
      @NonNull ConstraintLayout participantlist, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addParticipantButton = addParticipantButton;
    this.header = header;
    this.participantlist = participantlist;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallParticipantListviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, leaving the root without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallParticipantListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout parameters here; adding to it happens
    // separately, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_call_participant_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCallParticipantListviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so the missing one can be named in the exception
    int id;
    // A break from any failed lookup skips the constructor call, leaving id on the missing view;
    // lookups run in the order add button, header, participant list, recycler view.
    missingId: {
      id = R.id.add_participant_button;
      ImageButton addParticipantButton = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantButton == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.participantlist;
      ConstraintLayout participantlist = ViewBindings.findChildViewById(rootView, id);
      if (participantlist == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ViewCallParticipantListviewBinding((ConstraintLayout) rootView, addParticipantButton,
          header, participantlist, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
