/*
 * Gives typed access to the views of the activity_profile layout, rooted at a CoordinatorLayout
 * with thirteen required descendants. These include an app bar with a collapsing toolbar and a
 * nested scroll view. Both inflate methods inflate the layout and pass it to bind. bind looks up
 * each id in a fixed order, stops at the first one that is absent and throws a
 * NullPointerException naming it. Otherwise it builds the binding through the private constructor.
 * Each field is final, so a binding always refers to the one tree it was built from.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selvivex.xmandroid.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The root passed to bind and returned by getRoot. It is cast rather than looked up, so it has
   * no step among the lookups.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutProfile;

  @NonNull
  public final Button buttonChangePasswordDialog;

  @NonNull
  public final Button buttonCreateQrCode;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarProfile;

  @NonNull
  public final ImageView profileStatusCircle;

  @NonNull
  public final Toolbar profileToolbar;

  @NonNull
  public final RelativeLayout relativelayoutProfileHeader;

  @NonNull
  public final RelativeLayout relativelayoutProfileSettings;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView textviewProfileCircle;

  @NonNull
  public final TextView textviewProfileEmail;

  @NonNull
  public final TextView textviewProfileLicenseType;

  @NonNull
  public final TextView textviewProfileName;

  /**
   * Private, so bind is the only caller. It stores the fourteen references as given, without
   * checks.
   */
  private ActivityProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayoutProfile, @NonNull Button buttonChangePasswordDialog,
      @NonNull Button buttonCreateQrCode, @NonNull CollapsingToolbarLayout collapsingToolbarProfile,
      @NonNull ImageView profileStatusCircle, @NonNull Toolbar profileToolbar,
      @NonNull RelativeLayout relativelayoutProfileHeader,
      @NonNull RelativeLayout relativelayoutProfileSettings, @NonNull NestedScrollView scroll,
      @NonNull TextView textviewProfileCircle, @NonNull TextView textviewProfileEmail,
      @NonNull TextView textviewProfileLicenseType, @NonNull TextView textviewProfileName) {
    this.rootView = rootView;
    this.appBarLayoutProfile = appBarLayoutProfile;
    this.buttonChangePasswordDialog = buttonChangePasswordDialog;
    this.buttonCreateQrCode = buttonCreateQrCode;
    this.collapsingToolbarProfile = collapsingToolbarProfile;
    this.profileStatusCircle = profileStatusCircle;
    this.profileToolbar = profileToolbar;
    this.relativelayoutProfileHeader = relativelayoutProfileHeader;
    this.relativelayoutProfileSettings = relativelayoutProfileSettings;
    this.scroll = scroll;
    this.textviewProfileCircle = textviewProfileCircle;
    this.textviewProfileEmail = textviewProfileEmail;
    this.textviewProfileLicenseType = textviewProfileLicenseType;
    this.textviewProfileName = textviewProfileName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the inflated root gets no layout params from a container and is not
    // attached. The caller adds it wherever needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root. parent, when
    // non-null, only informs the root's layout params.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // Attaching here needs a non-null parent, because addView on null throws. The binding is
      // built only afterwards, so a missing view is reported after the root is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view present under an id but of a different class fails its typed assignment with
   * ClassCastException instead of the missing-view error. Only absent ids take the break path.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // Each break exits with id still holding the failing lookup. The return inside is the only
    // other exit.
    missingId: {
      id = R.id.app_bar_layout_profile;
      AppBarLayout appBarLayoutProfile = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutProfile == null) {
        break missingId;
      }

      id = R.id.button_change_password_dialog;
      Button buttonChangePasswordDialog = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePasswordDialog == null) {
        break missingId;
      }

      id = R.id.button_create_qr_code;
      Button buttonCreateQrCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateQrCode == null) {
        break missingId;
      }

      // Example: if the app bar and both buttons are found but collapsing_toolbar_profile is
      // absent, id holds R.id.collapsing_toolbar_profile at the break. The nine later lookups
      // never run, and the message ends with that entry's name.
      id = R.id.collapsing_toolbar_profile;
      CollapsingToolbarLayout collapsingToolbarProfile = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarProfile == null) {
        break missingId;
      }

      id = R.id.profile_status_circle;
      ImageView profileStatusCircle = ViewBindings.findChildViewById(rootView, id);
      if (profileStatusCircle == null) {
        break missingId;
      }

      id = R.id.profile_toolbar;
      Toolbar profileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (profileToolbar == null) {
        break missingId;
      }

      id = R.id.relativelayout_profile_header;
      RelativeLayout relativelayoutProfileHeader = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutProfileHeader == null) {
        break missingId;
      }

      id = R.id.relativelayout_profile_settings;
      RelativeLayout relativelayoutProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutProfileSettings == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.textview_profile_circle;
      TextView textviewProfileCircle = ViewBindings.findChildViewById(rootView, id);
      if (textviewProfileCircle == null) {
        break missingId;
      }

      id = R.id.textview_profile_email;
      TextView textviewProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (textviewProfileEmail == null) {
        break missingId;
      }

      id = R.id.textview_profile_license_type;
      TextView textviewProfileLicenseType = ViewBindings.findChildViewById(rootView, id);
      if (textviewProfileLicenseType == null) {
        break missingId;
      }

      id = R.id.textview_profile_name;
      TextView textviewProfileName = ViewBindings.findChildViewById(rootView, id);
      if (textviewProfileName == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups succeed. The root cast to CoordinatorLayout
      // fails with ClassCastException for any other root type.
      return new ActivityProfileBinding((CoordinatorLayout) rootView, appBarLayoutProfile,
          buttonChangePasswordDialog, buttonCreateQrCode, collapsingToolbarProfile,
          profileStatusCircle, profileToolbar, relativelayoutProfileHeader,
          relativelayoutProfileSettings, scroll, textviewProfileCircle, textviewProfileEmail,
          textviewProfileLicenseType, textviewProfileName);
    }
    // getResourceName gives the failing id's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly built binding is ever returned: any absent view ends bind here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
