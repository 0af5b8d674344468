/*
 * Gives typed access to the nine child views of the call-participant layout under a
 * ConstraintLayout root. inflate loads R.layout.item_call_participant and delegates to bind, which
 * checks the nine child ids in a fixed order and throws on the first one absent. A returned
 * binding therefore has all nine fields set. The three-argument inflate takes a parent so the root
 * gets that container's layout params.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ItemCallParticipantBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final ImageView connectionQuality;

  /**
   * One of three GridLayout fields; each is matched only by its own id, so swapping those ids in
   * the layout would bind the wrong grid without any error.
   */
  @NonNull
  public final GridLayout connectionStats;

  @NonNull
  public final GridLayout gridHolderParticipantName;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView mutedStatus;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final TextView status;

  private ItemCallParticipantBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView circle,
      @NonNull ImageView connectionQuality, @NonNull GridLayout connectionStats,
      @NonNull GridLayout gridHolderParticipantName, @NonNull GridLayout gridLayout,
      @NonNull ProgressBar loadingBar, @NonNull ImageView mutedStatus,
      @NonNull TextView participantName, @NonNull TextView status) {
    this.rootView = rootView;
    this.circle = circle;
    this.connectionQuality = connectionQuality;
    this.connectionStats = connectionStats;
    this.gridHolderParticipantName = gridHolderParticipantName;
    this.gridLayout = gridLayout;
    this.loadingBar = loadingBar;
    this.mutedStatus = mutedStatus;
    this.participantName = participantName;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a container, since no parent is
    // given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than parent, so bind inspects the
    // correct view while parent still shapes the layout params.
    View root = inflater.inflate(R.layout.item_call_participant, parent, false);
    // Setting attachToParent to true needs a non-null parent, which is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallParticipantBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Lookups run in the declared order; if gridLayout and status are both absent, the message
    // names gridLayout.
    missingId: {
      id = R.id.circle;
      ImageView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.connection_quality;
      ImageView connectionQuality = ViewBindings.findChildViewById(rootView, id);
      if (connectionQuality == null) {
        break missingId;
      }

      id = R.id.connection_stats;
      GridLayout connectionStats = ViewBindings.findChildViewById(rootView, id);
      if (connectionStats == null) {
        break missingId;
      }

      id = R.id.grid_holder_participant_name;
      GridLayout gridHolderParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (gridHolderParticipantName == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      // Resolved by id within this root only, so the same id name used in another layout does not
      // interfere.
      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.muted_status;
      ImageView mutedStatus = ViewBindings.findChildViewById(rootView, id);
      if (mutedStatus == null) {
        break missingId;
      }

      id = R.id.participant_name;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine lookups succeed; a root of
      // another type then throws ClassCastException.
      return new ItemCallParticipantBinding((ConstraintLayout) rootView, circle, connectionQuality,
          connectionStats, gridHolderParticipantName, gridLayout, loadingBar, mutedStatus,
          participantName, status);
    }
    // id holds the last id tried, which is the one that was missing, e.g. "Missing required view
    // with ID: com.selvivex.xmandroid:id/status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
