/*
 * Binds the no-video call layout, whose FrameLayout root contains a single required FrameLayout
 * child exposed as layoutNoVideo. inflate builds the view tree, and bind either resolves the child
 * or throws.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class LayoutCallNoVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutNoVideo;

  private LayoutCallNoVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutNoVideo) {
    this.rootView = rootView;
    this.layoutNoVideo = layoutNoVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallNoVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallNoVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attachment happens separately and only when
    // attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.layout_call_no_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallNoVideoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.layout_no_video;
      // A null result means no view with this id sits under the root; the break leaves id set so
      // the message can name it.
      FrameLayout layoutNoVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoVideo == null) {
        break missingId;
      }

      // Reached only when the child exists; the root must itself be a FrameLayout or the cast
      // throws ClassCastException.
      return new LayoutCallNoVideoBinding((FrameLayout) rootView, layoutNoVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
