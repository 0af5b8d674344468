/*
 * Connects the activity_login layout to typed fields, including a nested binding for a sub-layout.
 * inflate builds the tree from the layout and passes its root to bind. bind finds each required
 * child by ID in a fixed order and wraps the view under R.id.layout_login_main_form in its own
 * LayoutLoginMainFormBinding before calling the private constructor. The first lookup that returns
 * null ends the search with a NullPointerException naming that ID, so an instance never holds a
 * null field.
 */
package com.selvivex.xmandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvivex.xmandroid.R;

/**
 * One final reference per required view of the login layout, plus a binding object for the nested
 * form. Instances come only from bind.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top of the tree and the value of getRoot. It is the same object as coordlayoutLogin.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView advancedMenuButton;

  @NonNull
  public final Button buttonEmailCancel;

  @NonNull
  public final Button buttonEmailNext;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonPasswordBack;

  /**
   * Filled from the root by cast, not by lookup, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout coordlayoutLogin;

  /**
   * Typed as AutoCompleteTextView, unlike the password field, which is a plain EditText.
   */
  @NonNull
  public final AutoCompleteTextView edittextLoginEmail;

  @NonNull
  public final EditText edittextLoginPassword;

  @NonNull
  public final ConstraintLayout emailForm;

  @NonNull
  public final ProgressBar emailNextProgressBar;

  @NonNull
  public final ProgressBar emailSignInProgressBar;

  @NonNull
  public final LinearLayout greyBackgroundView;

  @NonNull
  public final ImageView imageXmlogo;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  /**
   * A binding object rather than a view, built by LayoutLoginMainFormBinding.bind from the child
   * found under R.id.layout_login_main_form.
   */
  @NonNull
  public final LayoutLoginMainFormBinding layoutLoginMainForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final ConstraintLayout passwordForm;

  @NonNull
  public final TextView textViewEmailTitle;

  @NonNull
  public final TextView textViewPasswordTitle;

  @NonNull
  public final TextView textviewLoginForgotPassword;

  /**
   * Private, so bind is the only way to obtain an instance. It stores references exactly as bind
   * passes them.
   */
  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView advancedMenuButton, @NonNull Button buttonEmailCancel,
      @NonNull Button buttonEmailNext, @NonNull Button buttonLogin,
      @NonNull Button buttonPasswordBack, @NonNull CoordinatorLayout coordlayoutLogin,
      @NonNull AutoCompleteTextView edittextLoginEmail, @NonNull EditText edittextLoginPassword,
      @NonNull ConstraintLayout emailForm, @NonNull ProgressBar emailNextProgressBar,
      @NonNull ProgressBar emailSignInProgressBar, @NonNull LinearLayout greyBackgroundView,
      @NonNull ImageView imageXmlogo, @NonNull TextInputLayout inputLayoutEmail,
      @NonNull TextInputLayout inputLayoutPassword,
      @NonNull LayoutLoginMainFormBinding layoutLoginMainForm, @NonNull ProgressBar loginProgress,
      @NonNull ConstraintLayout passwordForm, @NonNull TextView textViewEmailTitle,
      @NonNull TextView textViewPasswordTitle, @NonNull TextView textviewLoginForgotPassword) {
    this.rootView = rootView;
    this.advancedMenuButton = advancedMenuButton;
    this.buttonEmailCancel = buttonEmailCancel;
    this.buttonEmailNext = buttonEmailNext;
    this.buttonLogin = buttonLogin;
    this.buttonPasswordBack = buttonPasswordBack;
    this.coordlayoutLogin = coordlayoutLogin;
    this.edittextLoginEmail = edittextLoginEmail;
    this.edittextLoginPassword = edittextLoginPassword;
    this.emailForm = emailForm;
    this.emailNextProgressBar = emailNextProgressBar;
    this.emailSignInProgressBar = emailSignInProgressBar;
    this.greyBackgroundView = greyBackgroundView;
    this.imageXmlogo = imageXmlogo;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutPassword = inputLayoutPassword;
    this.layoutLoginMainForm = layoutLoginMainForm;
    this.loginProgress = loginProgress;
    this.passwordForm = passwordForm;
    this.textViewEmailTitle = textViewEmailTitle;
    this.textViewPasswordTitle = textViewPasswordTitle;
    this.textviewLoginForgotPassword = textviewLoginForgotPassword;
  }

  /**
   * Returns the CoordinatorLayout at the top of the inflated tree, as ViewBinding requires.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root receives no container layout parameters and stays
   * detached.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because parent.addView is called
   * otherwise.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the layout root itself. That root is
    // what bind needs, and addView below attaches it only when requested.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a tree inflated from activity_login. rootView must be a CoordinatorLayout, or the cast
   * after the fifth lookup throws ClassCastException.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up. After a break it still names the view that was not
    // found.
    int id;
    // Any null result breaks out of this labeled block to the exception below. The checks follow
    // field order, so when several views are missing, the one checked first is reported, for
    // example advanced_menu_button before button_login.
    missingId: {
      id = R.id.advanced_menu_button;
      ImageView advancedMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (advancedMenuButton == null) {
        break missingId;
      }

      id = R.id.button_email_cancel;
      Button buttonEmailCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailCancel == null) {
        break missingId;
      }

      id = R.id.button_email_next;
      Button buttonEmailNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailNext == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.button_password_back;
      Button buttonPasswordBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonPasswordBack == null) {
        break missingId;
      }

      // Taken from the root by cast and not searched for, so id is left unchanged and this step
      // never reaches the missing-ID path.
      CoordinatorLayout coordlayoutLogin = (CoordinatorLayout) rootView;

      id = R.id.edittext_login_email;
      AutoCompleteTextView edittextLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginEmail == null) {
        break missingId;
      }

      id = R.id.edittext_login_password;
      EditText edittextLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextLoginPassword == null) {
        break missingId;
      }

      id = R.id.email_form;
      ConstraintLayout emailForm = ViewBindings.findChildViewById(rootView, id);
      if (emailForm == null) {
        break missingId;
      }

      id = R.id.email_next_progress_bar;
      ProgressBar emailNextProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (emailNextProgressBar == null) {
        break missingId;
      }

      id = R.id.email_sign_in_progress_bar;
      ProgressBar emailSignInProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (emailSignInProgressBar == null) {
        break missingId;
      }

      id = R.id.grey_background_view;
      LinearLayout greyBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (greyBackgroundView == null) {
        break missingId;
      }

      id = R.id.image_xmlogo;
      ImageView imageXmlogo = ViewBindings.findChildViewById(rootView, id);
      if (imageXmlogo == null) {
        break missingId;
      }

      id = R.id.input_layout_email;
      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.input_layout_password;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.layout_login_main_form;
      // Looked up as a plain View, because it only needs to exist here. Its contents are typed by
      // the nested binding on the next step.
      View layoutLoginMainForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginMainForm == null) {
        break missingId;
      }
      // Runs only once the included view is found. Anything this call throws is not caught here
      // and leaves bind directly, not through the missing-ID message below.
      LayoutLoginMainFormBinding binding_layoutLoginMainForm = LayoutLoginMainFormBinding.bind(layoutLoginMainForm);

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.password_form;
      ConstraintLayout passwordForm = ViewBindings.findChildViewById(rootView, id);
      if (passwordForm == null) {
        break missingId;
      }

      id = R.id.text_view_email_title;
      TextView textViewEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmailTitle == null) {
        break missingId;
      }

      id = R.id.text_view_password_title;
      TextView textViewPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPasswordTitle == null) {
        break missingId;
      }

      id = R.id.textview_login_forgot_password;
      TextView textviewLoginForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (textviewLoginForgotPassword == null) {
        break missingId;
      }

      // Reached only when all 20 lookups and the nested bind succeeded. It hands the nested
      // binding, not the raw view, to the constructor.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, advancedMenuButton,
          buttonEmailCancel, buttonEmailNext, buttonLogin, buttonPasswordBack, coordlayoutLogin,
          edittextLoginEmail, edittextLoginPassword, emailForm, emailNextProgressBar,
          emailSignInProgressBar, greyBackgroundView, imageXmlogo, inputLayoutEmail,
          inputLayoutPassword, binding_layoutLoginMainForm, loginProgress, passwordForm,
          textViewEmailTitle, textViewPasswordTitle, textviewLoginForgotPassword);
    }
    // id still holds the ID whose lookup failed. getResourceName expands it into the resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, matching the non-null annotations on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
