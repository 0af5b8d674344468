/*
 * Gives typed access to the views of the activity_onboarding layout, a ConstraintLayout root with
 * fifteen required descendants. Inflation through either inflate method ends in bind, which
 * searches the descendants id by id in a fixed order. The first one not found stops the search and
 * is named in a NullPointerException. Only a complete set reaches the private constructor. The
 * resulting object holds final references, so its views are those of one inflated tree for as long
 * as it lives.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  /**
   * This is held privately and returned by getRoot. Unlike the other fields, it is not found by
   * id; it is whatever view bind was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the ScrollView under the id asdf. bind requires it like every other field, so a layout
   * without it cannot be bound.
   */
  @NonNull
  public final ScrollView asdf;

  @NonNull
  public final Button buttonGetStarted;

  @NonNull
  public final ImageView imageviewOnboardingCallLink;

  @NonNull
  public final ImageView imageviewOnboardingHandsOverlay;

  @NonNull
  public final ImageView imageviewOnboardingUsers;

  @NonNull
  public final LinearLayout layoutCallUsers;

  @NonNull
  public final TextView textviewOnboardingCallLinks;

  @NonNull
  public final TextView textviewOnboardingCallLinksHeader;

  @NonNull
  public final TextView textviewOnboardingCallLinksLink;

  @NonNull
  public final TextView textviewOnboardingHandsOverlay;

  @NonNull
  public final TextView textviewOnboardingHandsOverlayHeader;

  @NonNull
  public final TextView textviewOnboardingHandsOverlayLink;

  @NonNull
  public final TextView textviewOnboardingHeader;

  @NonNull
  public final TextView textviewOnboardingUsers;

  @NonNull
  public final TextView textviewOnboardingUsersHeader;

  /**
   * Private, so instances come only from bind. It assigns the sixteen references without checking
   * them.
   */
  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull ScrollView asdf,
      @NonNull Button buttonGetStarted, @NonNull ImageView imageviewOnboardingCallLink,
      @NonNull ImageView imageviewOnboardingHandsOverlay,
      @NonNull ImageView imageviewOnboardingUsers, @NonNull LinearLayout layoutCallUsers,
      @NonNull TextView textviewOnboardingCallLinks,
      @NonNull TextView textviewOnboardingCallLinksHeader,
      @NonNull TextView textviewOnboardingCallLinksLink,
      @NonNull TextView textviewOnboardingHandsOverlay,
      @NonNull TextView textviewOnboardingHandsOverlayHeader,
      @NonNull TextView textviewOnboardingHandsOverlayLink,
      @NonNull TextView textviewOnboardingHeader, @NonNull TextView textviewOnboardingUsers,
      @NonNull TextView textviewOnboardingUsersHeader) {
    this.rootView = rootView;
    this.asdf = asdf;
    this.buttonGetStarted = buttonGetStarted;
    this.imageviewOnboardingCallLink = imageviewOnboardingCallLink;
    this.imageviewOnboardingHandsOverlay = imageviewOnboardingHandsOverlay;
    this.imageviewOnboardingUsers = imageviewOnboardingUsers;
    this.layoutCallUsers = layoutCallUsers;
    this.textviewOnboardingCallLinks = textviewOnboardingCallLinks;
    this.textviewOnboardingCallLinksHeader = textviewOnboardingCallLinksHeader;
    this.textviewOnboardingCallLinksLink = textviewOnboardingCallLinksLink;
    this.textviewOnboardingHandsOverlay = textviewOnboardingHandsOverlay;
    this.textviewOnboardingHandsOverlayHeader = textviewOnboardingHandsOverlayHeader;
    this.textviewOnboardingHandsOverlayLink = textviewOnboardingHandsOverlayLink;
    this.textviewOnboardingHeader = textviewOnboardingHeader;
    this.textviewOnboardingUsers = textviewOnboardingUsers;
    this.textviewOnboardingUsersHeader = textviewOnboardingUsersHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach are used, so the root is inflated without parent-derived layout
    // params and left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root itself rather than
    // parent. bind needs that root to find the children.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      // Manual attach on request. This needs a non-null parent, since a null one makes addView
      // throw.
      parent.addView(root);
    }
    // Binding happens after any attach. If a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout, not only ones from inflate. Lookups search
   * only rootView's descendants, so rootView's own id plays no part.
   */
  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // Every break leaves the block with id naming the lookup that failed. The return inside is the
    // only other way out.
    missingId: {
      id = R.id.asdf;
      // A view found under an id but of another class fails this typed assignment with
      // ClassCastException, not the missing-view exception.
      ScrollView asdf = ViewBindings.findChildViewById(rootView, id);
      if (asdf == null) {
        break missingId;
      }

      id = R.id.button_get_started;
      Button buttonGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetStarted == null) {
        break missingId;
      }

      id = R.id.imageview_onboarding_call_link;
      ImageView imageviewOnboardingCallLink = ViewBindings.findChildViewById(rootView, id);
      if (imageviewOnboardingCallLink == null) {
        break missingId;
      }

      id = R.id.imageview_onboarding_hands_overlay;
      ImageView imageviewOnboardingHandsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageviewOnboardingHandsOverlay == null) {
        break missingId;
      }

      id = R.id.imageview_onboarding_users;
      ImageView imageviewOnboardingUsers = ViewBindings.findChildViewById(rootView, id);
      if (imageviewOnboardingUsers == null) {
        break missingId;
      }

      id = R.id.layout_call_users;
      LinearLayout layoutCallUsers = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallUsers == null) {
        break missingId;
      }

      // Example: if the first six views are present and textview_onboarding_call_links is absent,
      // the break occurs here with id set to that entry. The last eight lookups are skipped, and
      // the message names textview_onboarding_call_links.
      id = R.id.textview_onboarding_call_links;
      TextView textviewOnboardingCallLinks = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingCallLinks == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_call_links_header;
      TextView textviewOnboardingCallLinksHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingCallLinksHeader == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_call_links_link;
      TextView textviewOnboardingCallLinksLink = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingCallLinksLink == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_hands_overlay;
      TextView textviewOnboardingHandsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingHandsOverlay == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_hands_overlay_header;
      TextView textviewOnboardingHandsOverlayHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingHandsOverlayHeader == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_hands_overlay_link;
      TextView textviewOnboardingHandsOverlayLink = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingHandsOverlayLink == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_header;
      TextView textviewOnboardingHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingHeader == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_users;
      TextView textviewOnboardingUsers = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingUsers == null) {
        break missingId;
      }

      id = R.id.textview_onboarding_users_header;
      TextView textviewOnboardingUsersHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnboardingUsersHeader == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups succeed. The root cast to ConstraintLayout
      // fails with ClassCastException if the tree has another root type.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, asdf, buttonGetStarted,
          imageviewOnboardingCallLink, imageviewOnboardingHandsOverlay, imageviewOnboardingUsers,
          layoutCallUsers, textviewOnboardingCallLinks, textviewOnboardingCallLinksHeader,
          textviewOnboardingCallLinksLink, textviewOnboardingHandsOverlay,
          textviewOnboardingHandsOverlayHeader, textviewOnboardingHandsOverlayLink,
          textviewOnboardingHeader, textviewOnboardingUsers, textviewOnboardingUsersHeader);
    }
    // getResourceName yields the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
