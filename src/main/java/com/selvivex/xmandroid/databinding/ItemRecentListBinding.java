/*
 * Binds the recent-list item layout by looking up its views once and holding them in final fields,
 * so callers reach the call button, three icons, the item row and four text views without further
 * lookups. Either inflate path creates the layout and passes the root to bind. bind checks each
 * required child in a fixed order and fails fast with the missing view's resource name. The root
 * must be a FrameLayout, because bind casts it.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ItemRecentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonRwCall;

  @NonNull
  public final ImageView imageviewCallDirection;

  @NonNull
  public final ImageView imageviewCallType;

  @NonNull
  public final ImageView imageviewStatus;

  @NonNull
  public final LinearLayout linearlayoutActivityItem;

  @NonNull
  public final TextView textviewCircle;

  @NonNull
  public final TextView textviewContent;

  @NonNull
  public final TextView textviewTime;

  @NonNull
  public final TextView textviewTitle;

  private ItemRecentListBinding(@NonNull FrameLayout rootView, @NonNull Button buttonRwCall,
      @NonNull ImageView imageviewCallDirection, @NonNull ImageView imageviewCallType,
      @NonNull ImageView imageviewStatus, @NonNull LinearLayout linearlayoutActivityItem,
      @NonNull TextView textviewCircle, @NonNull TextView textviewContent,
      @NonNull TextView textviewTime, @NonNull TextView textviewTitle) {
    this.rootView = rootView;
    this.buttonRwCall = buttonRwCall;
    this.imageviewCallDirection = imageviewCallDirection;
    this.imageviewCallType = imageviewCallType;
    this.imageviewStatus = imageviewStatus;
    this.linearlayoutActivityItem = linearlayoutActivityItem;
    this.textviewCircle = textviewCircle;
    this.textviewContent = textviewContent;
    this.textviewTime = textviewTime;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent but leaves attaching to the next step. The returned root is therefore the
    // inflated layout rather than parent, which is what bind expects.
    View root = inflater.inflate(R.layout.item_recent_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each step assigns id before searching, so after a break id still names the view that was not
    // found. Lookups run in field order, so the first absent view is reported: if button_rw_call
    // is present but imageview_call_direction is absent, the message names
    // imageview_call_direction.
    missingId: {
      id = R.id.button_rw_call;
      Button buttonRwCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonRwCall == null) {
        break missingId;
      }

      id = R.id.imageview_call_direction;
      ImageView imageviewCallDirection = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCallDirection == null) {
        break missingId;
      }

      id = R.id.imageview_call_type;
      ImageView imageviewCallType = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCallType == null) {
        break missingId;
      }

      id = R.id.imageview_status;
      ImageView imageviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageviewStatus == null) {
        break missingId;
      }

      id = R.id.linearlayout_activity_item;
      LinearLayout linearlayoutActivityItem = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutActivityItem == null) {
        break missingId;
      }

      id = R.id.textview_circle;
      TextView textviewCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewCircle == null) {
        break missingId;
      }

      id = R.id.textview_content;
      TextView textviewContent = ViewBindings.findChildViewById(rootView, id);
      if (textviewContent == null) {
        break missingId;
      }

      id = R.id.textview_time;
      TextView textviewTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewTime == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new ItemRecentListBinding((FrameLayout) rootView, buttonRwCall, imageviewCallDirection,
          imageviewCallType, imageviewStatus, linearlayoutActivityItem, textviewCircle,
          textviewContent, textviewTime, textviewTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the error names the
    // view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
