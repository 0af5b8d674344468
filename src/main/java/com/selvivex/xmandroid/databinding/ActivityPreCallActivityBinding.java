/*
 * Binds the activity_pre_call_activity layout, a ConstraintLayout root with one required image,
 * imageviewXmlogo. Both inflate methods end in bind. bind returns a binding when that image is
 * found among the root's descendants and otherwise throws a NullPointerException naming its id.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivityPreCallActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageviewXmlogo;

  private ActivityPreCallActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageviewXmlogo) {
    this.rootView = rootView;
    this.imageviewXmlogo = imageviewXmlogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the layout root is returned, not parent. A true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pre_call_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreCallActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // With a single lookup, the break can only report imageview_xmlogo, so the message always
    // names that id.
    missingId: {
      id = R.id.imageview_xmlogo;
      ImageView imageviewXmlogo = ViewBindings.findChildViewById(rootView, id);
      if (imageviewXmlogo == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the tree's root is not a ConstraintLayout.
      return new ActivityPreCallActivityBinding((ConstraintLayout) rootView, imageviewXmlogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
