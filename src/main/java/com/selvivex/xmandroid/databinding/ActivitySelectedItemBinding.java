/*
 * Binds the activity_selected_item layout to twenty-three typed final fields plus the LinearLayout
 * root: an app bar with a collapsing toolbar, several buttons and card views, text and image
 * views, a NestedScrollView and a RecyclerView. inflate builds the tree and hands its root to
 * bind; bind may also be called directly on an existing tree. bind looks up every id in the order
 * the fields are declared and leaves its labeled block at the first view it cannot find, throwing
 * an exception that names that id. A binding is therefore only ever returned with every field
 * non-null.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selvivex.xmandroid.R;

public final class ActivitySelectedItemBinding implements ViewBinding {
  /**
   * The root LinearLayout; kept private and exposed through getRoot, which narrows the ViewBinding
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button buttonAddContact;

  @NonNull
  public final Button buttonAddToCall;

  @NonNull
  public final Button buttonRemoveContact;

  @NonNull
  public final CardView cardviewAddContact;

  @NonNull
  public final CardView cardviewRemoveContact;

  @NonNull
  public final CardView cardviewUsercontactContent;

  @NonNull
  public final CardView cardviewUsercontactLoading;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout constraintlayout;

  /**
   * Declared as plain View, so the view with the divider id may be of any class without the lookup
   * failing its cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageviewCallTypeIcon;

  /**
   * Exposed as found; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView participantsRecyclerview;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView userContactCircle;

  @NonNull
  public final TextView userContactEmail;

  @NonNull
  public final RelativeLayout userContactHeader;

  @NonNull
  public final TextView userContactName;

  @NonNull
  public final Button userContactStartRemoteGuidanceButton;

  @NonNull
  public final TextView userContactStatus;

  @NonNull
  public final ImageView userContactStatusCircle;

  @NonNull
  public final Toolbar userContactToolbar;

  @NonNull
  public final TextView viewReturnToCall;

  /**
   * Private, so the only way to get an instance is bind, which passes each view only after
   * checking it is non-null; the arguments follow field declaration order.
   */
  private ActivitySelectedItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button buttonAddContact,
      @NonNull Button buttonAddToCall, @NonNull Button buttonRemoveContact,
      @NonNull CardView cardviewAddContact, @NonNull CardView cardviewRemoveContact,
      @NonNull CardView cardviewUsercontactContent, @NonNull CardView cardviewUsercontactLoading,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout constraintlayout, @NonNull View divider,
      @NonNull ImageView imageviewCallTypeIcon, @NonNull RecyclerView participantsRecyclerview,
      @NonNull NestedScrollView scroll, @NonNull TextView userContactCircle,
      @NonNull TextView userContactEmail, @NonNull RelativeLayout userContactHeader,
      @NonNull TextView userContactName,
      @NonNull Button userContactStartRemoteGuidanceButton, @NonNull TextView userContactStatus,
      @NonNull ImageView userContactStatusCircle, @NonNull Toolbar userContactToolbar,
      @NonNull TextView viewReturnToCall) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonAddContact = buttonAddContact;
    this.buttonAddToCall = buttonAddToCall;
    this.buttonRemoveContact = buttonRemoveContact;
    this.cardviewAddContact = cardviewAddContact;
    this.cardviewRemoveContact = cardviewRemoveContact;
    this.cardviewUsercontactContent = cardviewUsercontactContent;
    this.cardviewUsercontactLoading = cardviewUsercontactLoading;
    this.collapsingToolbar = collapsingToolbar;
    this.constraintlayout = constraintlayout;
    this.divider = divider;
    this.imageviewCallTypeIcon = imageviewCallTypeIcon;
    this.participantsRecyclerview = participantsRecyclerview;
    this.scroll = scroll;
    this.userContactCircle = userContactCircle;
    this.userContactEmail = userContactEmail;
    this.userContactHeader = userContactHeader;
    this.userContactName = userContactName;
    this.userContactStartRemoteGuidanceButton = userContactStartRemoteGuidanceButton;
    this.userContactStatus = userContactStatus;
    this.userContactStatusCircle = userContactStatusCircle;
    this.userContactToolbar = userContactToolbar;
    this.viewReturnToCall = viewReturnToCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object that was passed to bind, so it is the root the caller inflated.
    return rootView;
  }

  @NonNull
  public static ActivitySelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's own layout_ attributes get no parent to apply to and nothing is
    // attached; the caller must add getRoot() to a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater would return the parent;
    // doing the attach with addView keeps bind working on the inflated layout's own root.
    View root = inflater.inflate(R.layout.activity_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectedItemBinding bind(@NonNull View rootView) {

    // Holds the id of the lookup in progress; after a break it names the first view that was not
    // found.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so only one missing view is
      // reported even if several are absent.
      id = R.id.app_bar_layout;
      // The generic result of findChildViewById is cast to the declared type, so a view with the
      // right id but a different class throws ClassCastException here instead of reaching the null
      // check.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_add_contact;
      Button buttonAddContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddContact == null) {
        break missingId;
      }

      id = R.id.button_add_to_call;
      Button buttonAddToCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddToCall == null) {
        break missingId;
      }

      id = R.id.button_remove_contact;
      Button buttonRemoveContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemoveContact == null) {
        break missingId;
      }

      id = R.id.cardview_add_contact;
      CardView cardviewAddContact = ViewBindings.findChildViewById(rootView, id);
      if (cardviewAddContact == null) {
        break missingId;
      }

      id = R.id.cardview_remove_contact;
      CardView cardviewRemoveContact = ViewBindings.findChildViewById(rootView, id);
      if (cardviewRemoveContact == null) {
        break missingId;
      }

      id = R.id.cardview_usercontact_content;
      CardView cardviewUsercontactContent = ViewBindings.findChildViewById(rootView, id);
      if (cardviewUsercontactContent == null) {
        break missingId;
      }

      id = R.id.cardview_usercontact_loading;
      CardView cardviewUsercontactLoading = ViewBindings.findChildViewById(rootView, id);
      if (cardviewUsercontactLoading == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // Whatever view carries the constraintlayout id must be a CoordinatorLayout, or this
      // assignment throws ClassCastException.
      id = R.id.constraintlayout;
      CoordinatorLayout constraintlayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageview_call_type_icon;
      ImageView imageviewCallTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCallTypeIcon == null) {
        break missingId;
      }

      id = R.id.participants_recyclerview;
      RecyclerView participantsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (participantsRecyclerview == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.userContact_circle;
      TextView userContactCircle = ViewBindings.findChildViewById(rootView, id);
      if (userContactCircle == null) {
        break missingId;
      }

      id = R.id.userContact_email;
      TextView userContactEmail = ViewBindings.findChildViewById(rootView, id);
      if (userContactEmail == null) {
        break missingId;
      }

      id = R.id.userContactHeader;
      RelativeLayout userContactHeader = ViewBindings.findChildViewById(rootView, id);
      if (userContactHeader == null) {
        break missingId;
      }

      id = R.id.userContact_name;
      TextView userContactName = ViewBindings.findChildViewById(rootView, id);
      if (userContactName == null) {
        break missingId;
      }

      id = R.id.userContact_startRemoteGuidanceButton;
      Button userContactStartRemoteGuidanceButton = ViewBindings.findChildViewById(rootView, id);
      if (userContactStartRemoteGuidanceButton == null) {
        break missingId;
      }

      id = R.id.userContact_status;
      TextView userContactStatus = ViewBindings.findChildViewById(rootView, id);
      if (userContactStatus == null) {
        break missingId;
      }

      id = R.id.userContact_status_circle;
      ImageView userContactStatusCircle = ViewBindings.findChildViewById(rootView, id);
      if (userContactStatusCircle == null) {
        break missingId;
      }

      id = R.id.userContact_toolbar;
      Toolbar userContactToolbar = ViewBindings.findChildViewById(rootView, id);
      if (userContactToolbar == null) {
        break missingId;
      }

      id = R.id.view_return_to_call;
      TextView viewReturnToCall = ViewBindings.findChildViewById(rootView, id);
      if (viewReturnToCall == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null; the root cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new ActivitySelectedItemBinding((LinearLayout) rootView, appBarLayout, buttonAddContact,
          buttonAddToCall, buttonRemoveContact, cardviewAddContact, cardviewRemoveContact,
          cardviewUsercontactContent, cardviewUsercontactLoading, collapsingToolbar, constraintlayout,
          divider, imageviewCallTypeIcon, participantsRecyclerview, scroll, userContactCircle,
          userContactEmail, userContactHeader, userContactName, userContactStartRemoteGuidanceButton,
          userContactStatus, userContactStatusCircle, userContactToolbar, viewReturnToCall);
    }
    // For example, if every view through divider is found but imageview_call_type_icon is not, id
    // still holds that icon's id and getResourceName yields its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException whose message carries the resource name
    // rather than the number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
