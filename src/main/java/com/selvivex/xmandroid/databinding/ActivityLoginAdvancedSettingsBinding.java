/*
 * Connects the activity_login_advanced_settings layout to typed fields, so callers reach its
 * widgets without searching by ID themselves. A caller either uses inflate, which builds the view
 * tree from the layout and hands its root to bind, or calls bind directly on a tree inflated
 * elsewhere. bind looks up each required child in a fixed order and constructs the object only
 * after every lookup has succeeded. The private constructor just stores what bind found. The
 * object's references are final and never reassigned, so they stay tied to that one view tree.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivex.xmandroid.R;

/**
 * Holds one final reference per required view of the layout. Instances come only from bind, so
 * every field is non-null once an object is handed out.
 */
public final class ActivityLoginAdvancedSettingsBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot. It is the same object as coordlayoutLoginSettings.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView asdf;

  @NonNull
  public final Button buttonLoginAdvancedSettingsCancel;

  @NonNull
  public final Button buttonLoginAdvancedSettingsResetSettings;

  @NonNull
  public final Button buttonLoginAdvancedSettingsSave;

  @NonNull
  public final Button buttonLoginAdvancedSettingsTestConnection;

  @NonNull
  public final Button buttonQrScan;

  @NonNull
  public final Button buttonShareLogs;

  /**
   * Typed as a ProgressBar, not a Button. bind finds it under R.id.button_spinner like any other
   * child.
   */
  @NonNull
  public final ProgressBar buttonSpinner;

  @NonNull
  public final CheckBox checkboxLoginIsSecureProtocol;

  /**
   * Not looked up by ID. bind fills it by casting the root view, so it and rootView refer to the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout coordlayoutLoginSettings;

  @NonNull
  public final EditText edittextLoginProxyHost;

  @NonNull
  public final EditText edittextLoginProxyPassword;

  @NonNull
  public final EditText edittextLoginProxyPort;

  @NonNull
  public final EditText edittextLoginProxyUsername;

  @NonNull
  public final EditText edittextLoginServer;

  @NonNull
  public final EditText edittextLoginServerPort;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A LinearLayout found by ID beneath the root, separate from the root layout itself.
   */
  @NonNull
  public final LinearLayout proxySettings;

  @NonNull
  public final Spinner spinnerDebugServer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textviewLoginVersion;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind can create an instance, and only after checking every view. It stores
   * its arguments without validating them again.
   */
  private ActivityLoginAdvancedSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView asdf, @NonNull Button buttonLoginAdvancedSettingsCancel,
      @NonNull Button buttonLoginAdvancedSettingsResetSettings,
      @NonNull Button buttonLoginAdvancedSettingsSave,
      @NonNull Button buttonLoginAdvancedSettingsTestConnection, @NonNull Button buttonQrScan,
      @NonNull Button buttonShareLogs, @NonNull ProgressBar buttonSpinner,
      @NonNull CheckBox checkboxLoginIsSecureProtocol, @NonNull LinearLayout coordlayoutLoginSettings,
      @NonNull EditText edittextLoginProxyHost, @NonNull EditText edittextLoginProxyPassword,
      @NonNull EditText edittextLoginProxyPort, @NonNull EditText edittextLoginProxyUsername,
      @NonNull EditText edittextLoginServer, @NonNull EditText edittextLoginServerPort,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout proxySettings,
      @NonNull Spinner spinnerDebugServer, @NonNull TextView textView,
      @NonNull TextView textviewLoginVersion, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.asdf = asdf;
    this.buttonLoginAdvancedSettingsCancel = buttonLoginAdvancedSettingsCancel;
    this.buttonLoginAdvancedSettingsResetSettings = buttonLoginAdvancedSettingsResetSettings;
    this.buttonLoginAdvancedSettingsSave = buttonLoginAdvancedSettingsSave;
    this.buttonLoginAdvancedSettingsTestConnection = buttonLoginAdvancedSettingsTestConnection;
    this.buttonQrScan = buttonQrScan;
    this.buttonShareLogs = buttonShareLogs;
    this.buttonSpinner = buttonSpinner;
    this.checkboxLoginIsSecureProtocol = checkboxLoginIsSecureProtocol;
    this.coordlayoutLoginSettings = coordlayoutLoginSettings;
    this.edittextLoginProxyHost = edittextLoginProxyHost;
    this.edittextLoginProxyPassword = edittextLoginProxyPassword;
    this.edittextLoginProxyPort = edittextLoginProxyPort;
    this.edittextLoginProxyUsername = edittextLoginProxyUsername;
    this.edittextLoginServer = edittextLoginServer;
    this.edittextLoginServerPort = edittextLoginServerPort;
    this.progressBar = progressBar;
    this.proxySettings = proxySettings;
    this.spinnerDebugServer = spinnerDebugServer;
    this.textView = textView;
    this.textviewLoginVersion = textviewLoginVersion;
    this.toolbar = toolbar;
  }

  /**
   * Satisfies ViewBinding by returning the top of the inflated tree, the view to place on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityLoginAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityLoginAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent. parent
    // still supplies layout parameters, and the attach happens by hand below only if asked.
    View root = inflater.inflate(R.layout.activity_login_advanced_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a tree inflated from this layout. rootView must be a LinearLayout, or the cast further
   * down throws ClassCastException.
   */
  @NonNull
  public static ActivityLoginAdvancedSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a failed lookup leaves exactly that ID behind for
    // the error message.
    int id;
    // A null lookup breaks out of this labeled block, which skips the constructor and falls
    // through to the exception below. Lookups run in field order, so if both R.id.textView and
    // R.id.toolbar are absent, the message names textView, the earlier one.
    missingId: {
      id = R.id.asdf;
      ScrollView asdf = ViewBindings.findChildViewById(rootView, id);
      if (asdf == null) {
        break missingId;
      }

      id = R.id.button_login_advanced_settings_cancel;
      Button buttonLoginAdvancedSettingsCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginAdvancedSettingsCancel == null) {
        break missingId;
      }

      id = R.id.button_login_advanced_settings_reset_settings;
      Button buttonLoginAdvancedSettingsResetSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginAdvancedSettingsResetSettings == null) {
        break missingId;
      }

      id = R.id.button_login_advanced_settings_save;
      Button buttonLoginAdvancedSettingsSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginAdvancedSettingsSave == null) {
        break missingId;
      }

      id = R.id.button_login_advanced_settings_test_connection;
      Button buttonLoginAdvancedSettingsTestConnection = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginAdvancedSettingsTestConnection == null) {
        break missingId;
      }

      id = R.id.button_qr_scan;
      Button buttonQrScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonQrScan == null) {
        break missingId;
      }

      id = R.id.button_share_logs;
      Button buttonShareLogs = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareLogs == null) {
        break missingId;
      }

      id = R.id.button_spinner;
      ProgressBar buttonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpinner == null) {
        break missingId;
      }

      id = R.id.checkbox_login_is_secure_protocol;
      CheckBox checkboxLoginIsSecureProtocol = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLoginIsSecureProtocol == null) {
        break missingId;
      }

      // The root itself is used here instead of a lookup, so id is not updated and this step
      // cannot take the missing-ID path. A root of another type fails with ClassCastException
      // instead.
      LinearLayout coordlayoutLoginSettings = (LinearLayout) rootView;

      id = R.id.edittext_login_proxy_host;
      EditText edittextLoginProxyHost = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginProxyHost == null) {
        break missingId;
      }

      id = R.id.edittext_login_proxy_password;
      EditText edittextLoginProxyPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginProxyPassword == null) {
        break missingId;
      }

      id = R.id.edittext_login_proxy_port;
      EditText edittextLoginProxyPort = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginProxyPort == null) {
        break missingId;
      }

      id = R.id.edittext_login_proxy_username;
      EditText edittextLoginProxyUsername = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginProxyUsername == null) {
        break missingId;
      }

      id = R.id.edittext_login_server;
      EditText edittextLoginServer = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginServer == null) {
        break missingId;
      }

      id = R.id.edittext_login_server_port;
      EditText edittextLoginServerPort = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginServerPort == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.proxy_settings;
      LinearLayout proxySettings = ViewBindings.findChildViewById(rootView, id);
      if (proxySettings == null) {
        break missingId;
      }

      id = R.id.spinner_debug_server;
      Spinner spinnerDebugServer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDebugServer == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textview_login_version;
      TextView textviewLoginVersion = ViewBindings.findChildViewById(rootView, id);
      if (textviewLoginVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all 21 lookups returned a view. The root is cast again for the rootView
      // field.
      return new ActivityLoginAdvancedSettingsBinding((LinearLayout) rootView, asdf,
          buttonLoginAdvancedSettingsCancel, buttonLoginAdvancedSettingsResetSettings,
          buttonLoginAdvancedSettingsSave, buttonLoginAdvancedSettingsTestConnection,
          buttonQrScan, buttonShareLogs, buttonSpinner, checkboxLoginIsSecureProtocol,
          coordlayoutLoginSettings, edittextLoginProxyHost, edittextLoginProxyPassword,
          edittextLoginProxyPort, edittextLoginProxyUsername, edittextLoginServer,
          edittextLoginServerPort, progressBar, proxySettings, spinnerDebugServer, textView,
          textviewLoginVersion, toolbar);
    }
    // id still holds the failed lookup's ID. getResourceName turns it into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, in keeping with the non-null contract on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
