/*
 * Binds the views of the activity_create_web_link layout. inflate builds the tree from the layout
 * resource and passes its root to bind, which resolves the app bar, the collapsing toolbar and the
 * toolbar by ID. All three must be present: the first absent one is named in a
 * NullPointerException, and a complete match returns a binding over the CoordinatorLayout root.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selvivex.xmandroid.R;

public final class ActivityCreateWebLinkBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarCreateWebLink;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarCreateWebLink;

  @NonNull
  public final Toolbar createWebLinkToolbar;

  private ActivityCreateWebLinkBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarCreateWebLink,
      @NonNull CollapsingToolbarLayout collapsingToolbarCreateWebLink,
      @NonNull Toolbar createWebLinkToolbar) {
    this.rootView = rootView;
    this.appBarCreateWebLink = appBarCreateWebLink;
    this.collapsingToolbarCreateWebLink = collapsingToolbarCreateWebLink;
    this.createWebLinkToolbar = createWebLinkToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateWebLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateWebLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_web_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateWebLinkBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before searching, so a break carries the unresolved ID to the
    // message. For example, if the app bar is found but the collapsing toolbar is not, the
    // collapsing toolbar's ID is reported.
    missingId: {
      id = R.id.app_bar_create_web_link;
      AppBarLayout appBarCreateWebLink = ViewBindings.findChildViewById(rootView, id);
      if (appBarCreateWebLink == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_create_web_link;
      CollapsingToolbarLayout collapsingToolbarCreateWebLink = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarCreateWebLink == null) {
        break missingId;
      }

      id = R.id.create_web_link_toolbar;
      Toolbar createWebLinkToolbar = ViewBindings.findChildViewById(rootView, id);
      if (createWebLinkToolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, which throws ClassCastException for a root of
      // another type.
      return new ActivityCreateWebLinkBinding((CoordinatorLayout) rootView, appBarCreateWebLink,
          collapsingToolbarCreateWebLink, createWebLinkToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
