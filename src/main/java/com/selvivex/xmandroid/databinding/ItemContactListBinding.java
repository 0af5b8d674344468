/*
 * Gives typed access to seven child views of the contact-list row layout, whose root is a
 * FrameLayout. inflate builds the tree from R.layout.item_contact_list and passes it to bind,
 * which resolves each child id in a fixed order. bind throws a NullPointerException naming the
 * first absent one, so a returned binding never carries null fields. bind can also be used on a
 * row view that has already been inflated elsewhere.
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

public final class ItemContactListBinding implements ViewBinding {
  /**
   * Not one of the seven looked-up views; bind takes it from the argument itself, and getRoot
   * returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonContactlistRwCall;

  @NonNull
  public final ImageView imageviewContactlistStatus;

  /**
   * Bound by R.id.linearlayout_contactlist, a different id from textviewContactlistItem even
   * though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearlayoutContactlist;

  @NonNull
  public final TextView textviewContactlistCircle;

  /**
   * Typed as LinearLayout, so TextView calls will not compile against this field whatever its name
   * suggests.
   */
  @NonNull
  public final LinearLayout textviewContactlistItem;

  @NonNull
  public final TextView textviewContactlistSubtitle;

  @NonNull
  public final TextView textviewContactlistTitle;

  private ItemContactListBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonContactlistRwCall, @NonNull ImageView imageviewContactlistStatus,
      @NonNull LinearLayout linearlayoutContactlist, @NonNull TextView textviewContactlistCircle,
      @NonNull LinearLayout textviewContactlistItem, @NonNull TextView textviewContactlistSubtitle,
      @NonNull TextView textviewContactlistTitle) {
    this.rootView = rootView;
    this.buttonContactlistRwCall = buttonContactlistRwCall;
    this.imageviewContactlistStatus = imageviewContactlistStatus;
    this.linearlayoutContactlist = linearlayoutContactlist;
    this.textviewContactlistCircle = textviewContactlistCircle;
    this.textviewContactlistItem = textviewContactlistItem;
    this.textviewContactlistSubtitle = textviewContactlistSubtitle;
    this.textviewContactlistTitle = textviewContactlistTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row is returned detached, and its root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the row's own root instead of parent, which bind relies on;
    // parent still supplies layout params, and the addView below attaches only on request.
    View root = inflater.inflate(R.layout.item_contact_list, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Only the first absent id is reported: missing both textview_contactlist_circle and
    // textview_contactlist_title yields a message naming the circle id.
    missingId: {
      id = R.id.button_contactlist_rw_call;
      Button buttonContactlistRwCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactlistRwCall == null) {
        break missingId;
      }

      id = R.id.imageview_contactlist_status;
      ImageView imageviewContactlistStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageviewContactlistStatus == null) {
        break missingId;
      }

      id = R.id.linearlayout_contactlist;
      LinearLayout linearlayoutContactlist = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutContactlist == null) {
        break missingId;
      }

      id = R.id.textview_contactlist_circle;
      TextView textviewContactlistCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistCircle == null) {
        break missingId;
      }

      id = R.id.textview_contactlist_item;
      LinearLayout textviewContactlistItem = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistItem == null) {
        break missingId;
      }

      id = R.id.textview_contactlist_subtitle;
      TextView textviewContactlistSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistSubtitle == null) {
        break missingId;
      }

      id = R.id.textview_contactlist_title;
      TextView textviewContactlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewContactlistTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs after every lookup succeeds, so a root of another type throws
      // ClassCastException rather than the missing-view exception.
      return new ItemContactListBinding((FrameLayout) rootView, buttonContactlistRwCall,
          imageviewContactlistStatus, linearlayoutContactlist, textviewContactlistCircle,
          textviewContactlistItem, textviewContactlistSubtitle, textviewContactlistTitle);
    }
    // Example message: "Missing required view with ID:
    // com.selvivex.xmandroid:id/textview_contactlist_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
