/*
 * Wraps the views of the call option item layout so callers reach them through typed fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands it to bind,
 * which finds six required children under the root and fails on the first one absent. bind can
 * also be called alone on a tree that is already inflated. The root must be a RelativeLayout,
 * since bind casts it.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ViewCallOptionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView iconCheck;

  /**
   * Holds the LinearLayout found with R.id.layout, not a view with an ID named layout_2.
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final ImageView shareVideo;

  @NonNull
  public final LinearLayout text;

  @NonNull
  public final TextView title;

  private ViewCallOptionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull ImageView iconCheck, @NonNull LinearLayout layout_2,
      @NonNull ImageView shareVideo, @NonNull LinearLayout text, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.iconCheck = iconCheck;
    this.layout_2 = layout_2;
    this.shareVideo = shareVideo;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout parameters, and the
    // view is added by hand below; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_call_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCallOptionItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so the missing one can be named in the exception
    int id;
    // Any break leaves this block with id still holding the lookup that failed, and the code after
    // the block turns it into a resource name for the message.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon_check;
      ImageView iconCheck = ViewBindings.findChildViewById(rootView, id);
      if (iconCheck == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.share_video;
      ImageView shareVideo = ViewBindings.findChildViewById(rootView, id);
      if (shareVideo == null) {
        break missingId;
      }

      id = R.id.text;
      LinearLayout text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six views were found; the cast throws ClassCastException if the root
      // is another view type.
      return new ViewCallOptionItemBinding((RelativeLayout) rootView, description, iconCheck,
          layout, shareVideo, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
