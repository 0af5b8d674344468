/*
 * Binds the activity_settings layout: a RelativeLayout root, a toolbar inside a toolbar container,
 * a main content area and a FrameLayout container, all exposed as final fields. inflate creates
 * the tree and passes its root to bind, which takes the root itself as activitySettings and then
 * looks up the four remaining views in order, throwing on the first one missing.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always the same object as the private rootView, since bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout activitySettings;

  @NonNull
  public final FrameLayout settingsFragmentContainer;

  @NonNull
  public final RelativeLayout settingsMainContent;

  @NonNull
  public final Toolbar settingsToolbar;

  @NonNull
  public final RelativeLayout settingsToolbarContainer;

  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activitySettings, @NonNull FrameLayout settingsFragmentContainer,
      @NonNull RelativeLayout settingsMainContent, @NonNull Toolbar settingsToolbar,
      @NonNull RelativeLayout settingsToolbarContainer) {
    this.rootView = rootView;
    this.activitySettings = activitySettings;
    this.settingsFragmentContainer = settingsFragmentContainer;
    this.settingsMainContent = settingsMainContent;
    this.settingsToolbar = settingsToolbar;
    this.settingsToolbarContainer = settingsToolbarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the inflated root rather than the parent; adding
    // to parent is left to the next step.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      // The root view itself is the activity_settings layout
      RelativeLayout activitySettings = (RelativeLayout) rootView;

      // The root is cast above rather than looked up because findChildViewById searches only below
      // rootView and would not return it; so this lookup is the first that can fail.
      id = R.id.settings_fragment_container;
      FrameLayout settingsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.settings_main_content;
      RelativeLayout settingsMainContent = ViewBindings.findChildViewById(rootView, id);
      if (settingsMainContent == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      Toolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      id = R.id.settings_toolbar_container;
      RelativeLayout settingsToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbarContainer == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as activitySettings; the same
      // cast already ran at the top of the block, so a wrong root type fails there first.
      return new ActivitySettingsBinding((RelativeLayout) rootView, activitySettings,
          settingsFragmentContainer, settingsMainContent, settingsToolbar, settingsToolbarContainer);
    }
    // Reached only through a break; for example, if settings_toolbar is absent, id holds its value
    // and the message names settings_toolbar rather than the container checked after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
