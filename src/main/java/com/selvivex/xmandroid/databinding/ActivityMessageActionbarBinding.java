/*
 * Binds the activity_message_actionbar layout, whose root is a TableLayout, to its two required
 * child views. Either inflate method builds the tree and passes it to bind. bind looks up the
 * status image and then the name text by id, returning a binding only when both exist. Otherwise
 * it throws, naming the first absent id.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivityMessageActionbarBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final ImageView messageContactStatusCircle;

  @NonNull
  public final TextView messageContactUserName;

  private ActivityMessageActionbarBinding(@NonNull TableLayout rootView,
      @NonNull ImageView messageContactStatusCircle, @NonNull TextView messageContactUserName) {
    this.rootView = rootView;
    this.messageContactStatusCircle = messageContactStatusCircle;
    this.messageContactUserName = messageContactUserName;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so its own root is returned. parent only supplies
    // layout params. It is added to by hand when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_message_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageActionbarBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      // This is searched first, so when both views are absent the message names the status circle.
      id = R.id.messageContact_status_circle;
      ImageView messageContactStatusCircle = ViewBindings.findChildViewById(rootView, id);
      if (messageContactStatusCircle == null) {
        break missingId;
      }

      id = R.id.messageContact_user_name;
      TextView messageContactUserName = ViewBindings.findChildViewById(rootView, id);
      if (messageContactUserName == null) {
        break missingId;
      }

      // The root is cast without a lookup. A root that is not a TableLayout fails here with
      // ClassCastException even after both children were found.
      return new ActivityMessageActionbarBinding((TableLayout) rootView, messageContactStatusCircle,
          messageContactUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
