/*
 * Binds a player control bar made of play and pause buttons plus a placeholder view. inflate
 * creates the tree and passes it to bind, which finds the three children and throws naming the
 * first missing ID. The root must be a LinearLayout, since bind casts it.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class XmExoPlayerControlViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, because bind looks it up with no narrower type.
   */
  @NonNull
  public final View exoProgressPlaceholder;

  @NonNull
  public final ImageButton xmExoPause;

  @NonNull
  public final ImageButton xmExoPlay;

  private XmExoPlayerControlViewBinding(@NonNull LinearLayout rootView,
      @NonNull View exoProgressPlaceholder, @NonNull ImageButton xmExoPause,
      @NonNull ImageButton xmExoPlay) {
    this.rootView = rootView;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.xmExoPause = xmExoPause;
    this.xmExoPlay = xmExoPlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XmExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XmExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; when attachToParent is true it must be
    // non-null, and the view is added after inflation.
    View root = inflater.inflate(R.layout.xm_exo_player_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XmExoPlayerControlViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so the missing one can be named in the exception
    int id;
    missingId: {
      // This ID comes from the media3 UI library's resources rather than the app's own R, so the
      // layout must use that library's ID for the placeholder.
      id = androidx.media3.ui.R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.xm_exo_pause;
      ImageButton xmExoPause = ViewBindings.findChildViewById(rootView, id);
      if (xmExoPause == null) {
        break missingId;
      }

      id = R.id.xm_exo_play;
      ImageButton xmExoPlay = ViewBindings.findChildViewById(rootView, id);
      if (xmExoPlay == null) {
        break missingId;
      }

      // Runs only when all three lookups succeeded; otherwise the block is left and the stored id
      // becomes the exception message.
      return new XmExoPlayerControlViewBinding((LinearLayout) rootView, exoProgressPlaceholder,
          xmExoPause, xmExoPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
