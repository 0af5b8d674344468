/*
 * Gives typed access to the views of the activity_main layout, whose root is a RelativeLayout with
 * thirteen required descendants. A caller either inflates the layout through one of the inflate
 * methods or passes an already inflated tree to bind. Both paths end in bind, which looks up each
 * child by id in a fixed order. It builds the binding only when every lookup succeeds. The private
 * constructor leaves bind as the only source of instances, and every field is final once built.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.selvivex.xmandroid.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView. bind takes it from the root itself instead of a child
   * lookup, so it is set whenever a binding exists.
   */
  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final FragmentContainerView billboardFragment;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout framelayoutMainNetworkstatus;

  @NonNull
  public final RelativeLayout logoutLayout;

  @NonNull
  public final ProgressBar logoutProgress;

  @NonNull
  public final FragmentContainerView permissionFragment;

  @NonNull
  public final RelativeLayout relativelayoutMainContent;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final TextView textviewMainNetworkStatus;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarContainer;

  @NonNull
  public final TextView viewReturnToCall;

  /**
   * This only stores references and checks nothing; it relies on bind having found every view
   * first.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityMain, @NonNull FragmentContainerView billboardFragment,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout framelayoutMainNetworkstatus, @NonNull RelativeLayout logoutLayout,
      @NonNull ProgressBar logoutProgress, @NonNull FragmentContainerView permissionFragment,
      @NonNull RelativeLayout relativelayoutMainContent, @NonNull MaterialSearchView searchView,
      @NonNull TextView textviewMainNetworkStatus, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout toolbarContainer, @NonNull TextView viewReturnToCall) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.billboardFragment = billboardFragment;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.framelayoutMainNetworkstatus = framelayoutMainNetworkstatus;
    this.logoutLayout = logoutLayout;
    this.logoutProgress = logoutProgress;
    this.permissionFragment = permissionFragment;
    this.relativelayoutMainContent = relativelayoutMainContent;
    this.searchView = searchView;
    this.textviewMainNetworkStatus = textviewMainNetworkStatus;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.viewReturnToCall = viewReturnToCall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container and is not attached.
    // The caller has to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root instead of parent. A
    // non-null parent only supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the binding rooted at the inflated view. attachToParent true with
      // a null parent throws here, so that case needs a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      // No lookup is made for this view. A root that is not a RelativeLayout fails this cast with
      // ClassCastException before any child is searched.
      RelativeLayout activityMain = (RelativeLayout) rootView;

      id = R.id.billboard_fragment;
      FragmentContainerView billboardFragment = ViewBindings.findChildViewById(rootView, id);
      if (billboardFragment == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // Example: if billboard_fragment and bottom_navigation are found but fragment_container is
      // absent, the break runs with id equal to R.id.fragment_container. The ten later lookups
      // never run, and the message names fragment_container.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.framelayout_main_networkstatus;
      FrameLayout framelayoutMainNetworkstatus = ViewBindings.findChildViewById(rootView, id);
      if (framelayoutMainNetworkstatus == null) {
        break missingId;
      }

      id = R.id.logout_layout;
      RelativeLayout logoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoutLayout == null) {
        break missingId;
      }

      id = R.id.logout_progress;
      ProgressBar logoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (logoutProgress == null) {
        break missingId;
      }

      id = R.id.permission_fragment;
      FragmentContainerView permissionFragment = ViewBindings.findChildViewById(rootView, id);
      if (permissionFragment == null) {
        break missingId;
      }

      id = R.id.relativelayout_main_content;
      RelativeLayout relativelayoutMainContent = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutMainContent == null) {
        break missingId;
      }

      id = R.id.search_view;
      MaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.textview_main_network_status;
      TextView textviewMainNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewMainNetworkStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      RelativeLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.view_return_to_call;
      TextView viewReturnToCall = ViewBindings.findChildViewById(rootView, id);
      if (viewReturnToCall == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups succeed. rootView is cast again for the
      // private root field.
      return new ActivityMainBinding((RelativeLayout) rootView, activityMain, billboardFragment,
          bottomNavigation, fragmentContainer, framelayoutMainNetworkstatus, logoutLayout,
          logoutProgress, permissionFragment, relativelayoutMainContent, searchView,
          textviewMainNetworkStatus, toolbar, toolbarContainer, viewReturnToCall);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
