/*
 * Runs the sign-in screen, which moves from a main form to an email form and then either to a
 * password form or to a federated browser flow, depending on what LoginService reports for the
 * entered email. User actions start LoginService with an "Action" extra. Results come back as
 * broadcasts to mReceiver, which is registered in onResume and unregistered in onPause, so replies
 * are handled only while the screen is resumed. The flags mShouldAttemptLogin, mHandledEmail,
 * mNextButtonClicked and mLoggingIn are shared by the click handlers and the receiver to block
 * repeated requests and to choose the next form. onCreate also handles redirect intents that carry
 * tokens or errors, and onResume restarts a remembered session when both stored tokens are
 * present.
 */
package com.selvivex.xmandroid.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMErrorException;
import com.selvivex.xmandroid.databinding.ActivityLoginBinding;
import com.selvivex.xmandroid.domain.models.LoginStatus;
import com.selvivex.xmandroid.helpers.KeyboardHeightObserver;
import com.selvivex.xmandroid.helpers.KeyboardHeightProvider;
import com.selvivex.xmandroid.helpers.KeyboardHelper;
import com.selvivex.xmandroid.helpers.LoginErrorHandling;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.ProxyHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Also receives keyboard height changes, so the three forms keep their bottom margins above the
 * soft keyboard.
 */
public class LoginActivity extends BaseLoginActivity implements KeyboardHeightObserver {
    /**
     * Intent extra key: when it is true, onResume does not forward smart-glasses devices to
     * SmartGlassesLoginActivity.
     */
    public static final String MANUAL_LOGIN = "ManualLogin";
    private static final String DEBUG_PASSWORD = "passwd";
    /**
     * Minimum time, in milliseconds, that the Next button spinner stays up before a federated
     * answer is acted on.
     */
    private static final int MIN_SPIN_TIMER = 1000;
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Mirrors the progress state set by showLoginProgress; while true, back navigation, closing
     * the overlay and the forgot-password link do nothing.
     */
    private boolean mLoggingIn = false;
    /**
     * Count of taps on the advanced menu button, used by secretServerSettings.
     */
    private int mNumberOfClicks = 0;
    private ActivityLoginBinding loginBinding;
    /**
     * Cleared only by emailCancel; while false, attemptLogin returns at once and auth-method
     * answers do not move the user forward.
     */
    private boolean mShouldAttemptLogin = true;
    /**
     * Set when the Next button, not the keyboard action, started the auth-method query;
     * showPasswordForm uses it to return to the main form after a cancel.
     */
    private boolean mNextButtonClicked = false;
    /**
     * Prevents a second auth-method query for the same email entry; reset whenever the user goes
     * back to the main or email form.
     */
    private boolean mHandledEmail = false;
    /**
     * Full display height in pixels, used as the slide distance for the form animations.
     */
    private int mScreenHeight;
    /**
     * Main-looper handler, so delayed federated answers run on the UI thread.
     */
    private Handler handler;
    /**
     * Wall-clock time at which checkEmail sent the auth-method query, read back when the answer
     * arrives.
     */
    private long mCheckAuthMethodsTimer;

    @Inject
    NotificationManager mNotificationManager;

    @Inject
    ApplicationSharedPreferences mSharedPreferences;

    /**
     * One receiver serves all three registered actions and tells them apart by extras: an
     * auth-method answer, a federated URL, or a login result.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Auth-method answer: an empty ResponseMessage means the query succeeded, and a
                // non-empty one is treated as a network failure by both handlers.
                if (extras.containsKey("IsFederatedLogin") && extras.containsKey("ResponseMessage")) {
                    boolean isFederated = extras.getBoolean("IsFederatedLogin");
                    String responseMessage = extras.getString("ResponseMessage");

                    long currentTimeMillis = System.currentTimeMillis();
                    // For example, if the answer arrives 400 ms after checkEmail, elapsedMillis is
                    // 400 and the federated handling is posted 600 ms later, so the spinner shows
                    // for 1000 ms in total.
                    long elapsedMillis = currentTimeMillis - mCheckAuthMethodsTimer;

                    if (isFederated) {
                        // Keep the spinner visible for at least MIN_SPIN_TIMER milliseconds
                        if (elapsedMillis < MIN_SPIN_TIMER) {
                            handler.postDelayed(() -> {
                                if (responseMessage != null) gotIsFederatedLoginResponse(responseMessage);
                            }, MIN_SPIN_TIMER - elapsedMillis);
                        } else if (responseMessage != null) {
                            gotIsFederatedLoginResponse(responseMessage);
                        }
                    } else {
                        // Non-federated accounts skip the minimum spinner time and go straight to
                        // the password form.
                        if (responseMessage != null) showPasswordForm(responseMessage);
                    }

                }
                else if (extras.containsKey("FederatedUrl")) {
                    // The federated URL is handed to AuthorizationHandlerActivity under the "URL"
                    // extra; this screen stays in the back stack.
                    String federatedUrl = extras.getString("FederatedUrl");

                    Intent authHandleActivityIntent = new Intent(LoginActivity.this, AuthorizationHandlerActivity.class);
                    authHandleActivityIntent.putExtra("URL", federatedUrl);
                    startActivity(authHandleActivityIntent);
                }
                else if (extras.containsKey("LoginSuccess")) {

                    // Progress is set to true first, so mLoggingIn is true while the result is
                    // handled; the failure branch clears it again.
                    showLoginProgress(true);

                    if (extras.getBoolean("LoginSuccess")) {
                        KeyboardHelper.hideKeyboard(loginBinding.emailForm);
                        startMainActivity();
                    }
                    else {
                        // When no error object is attached, no dialog is shown, but progress is
                        // still cleared and a form restored.
                        XMErrorException errorObject = (XMErrorException)extras.getSerializable("ErrorObject");
                        if (errorObject != null) {
                            showErrorMessage(errorObject.getErrorMessage(), errorObject.getErrorCode());
                        }

                        showLoginProgress(false);
                        // Needed because the full-screen progress branch of showLoginProgress
                        // hides the main form, which would otherwise leave the screen empty.
                        showMainFormIfNoFormVisible();
                    }
                }
            }
        }
    };

    /**
     * Restores the main form only when all three forms are GONE; if any form is visible, the
     * current form is kept.
     */
    private void showMainFormIfNoFormVisible() {
        if (loginBinding.layoutLoginMainForm.mainForm.getVisibility() == View.GONE &&
                loginBinding.emailForm.getVisibility() == View.GONE &&
                loginBinding.passwordForm.getVisibility() == View.GONE
        ) {
            runOnUiThread(() -> {
                loginBinding.layoutLoginMainForm.mainForm.setVisibility(View.VISIBLE);
                mHandledEmail = false;
                loginBinding.emailForm.setVisibility(View.GONE);
                loginBinding.passwordForm.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Slides the email form up from one screen height below its place to its final position,
     * raises the keyboard on the email field and fades in the grey overlay.
     */
    private void mainFormToEmailForm() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, mScreenHeight, 0.0f);
        KeyboardHelper.showKeyboard(loginBinding.edittextLoginEmail);
        // Restores the email input type, which showPasswordForm sets to TYPE_NULL to lock the
        // field.
        loginBinding.edittextLoginEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginBinding.edittextLoginEmail.requestFocus();

        translateAnimation.setDuration(300);
        translateAnimation.setStartOffset(-100);
        translateAnimation.setInterpolator(new AccelerateInterpolator(2));

        runOnUiThread(() -> {
            loginBinding.emailForm.setVisibility(View.VISIBLE);
            loginBinding.layoutLoginMainForm.mainForm.setVisibility(View.GONE);
            loginBinding.emailForm.startAnimation(translateAnimation);
            fadeInGreyBackground();
        });
    }

    /**
     * Swaps two forms in place without animation, stops the Next spinner and copies the trimmed
     * email into the password form title, so the title always matches the email being signed in.
     */
    private void fromFormToForm(@NonNull View formFrom, @NonNull View formTo) {
        runOnUiThread(() -> {
            setNextButtonSpinner(false);
            loginBinding.textViewPasswordTitle.setText(loginBinding.edittextLoginEmail.getText().toString().trim());
            formFrom.setVisibility(View.GONE);
            formTo.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Slides the given form down by the screen height. At animation start, both sub-forms are set
     * GONE and the main form VISIBLE, so the main form appears as soon as the slide begins.
     */
    private void formToMainForm(@NonNull View formGoing) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, mScreenHeight);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateInterpolator(1));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                runOnUiThread(() -> {
                    loginBinding.emailForm.setVisibility(View.GONE);
                    loginBinding.passwordForm.setVisibility(View.GONE);
                    loginBinding.layoutLoginMainForm.mainForm.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        runOnUiThread(() -> {
            formGoing.startAnimation(translateAnimation);
            fadeOutGreyBackground();
            KeyboardHelper.hideKeyboard(loginBinding.edittextLoginEmail);
        });

        // Reset so that the next Next press or keyboard action sends a new auth-method query.
        mHandledEmail = false;
    }

    /**
     * The overlay is made visible before the fade, so the alpha animation has a view to draw.
     */
    private void fadeInGreyBackground() {
        loginBinding.greyBackgroundView.setVisibility(View.VISIBLE);
        greyBackgroundAnimation(0, 1);
    }

    private void fadeOutGreyBackground() {
        greyBackgroundAnimation(1, 0);
        loginBinding.greyBackgroundView.setVisibility(View.GONE);
    }

    /**
     * Attaches a single alpha animation, wrapped in an AnimationSet, to the grey overlay; it waits
     * 150 ms and then fades over 150 ms.
     */
    private void greyBackgroundAnimation(int from, int to) {
        int animationDuration = 150;
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setStartOffset(animationDuration);
        alphaAnimation.setDuration(animationDuration);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        loginBinding.greyBackgroundView.setAnimation(animationSet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate: ");
        super.onCreate(savedInstanceState);

        //region Bindings
        loginBinding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(loginBinding.getRoot());
        //endregion

        ((SelviVexApp)getApplication()).getComponent().inject(this);

        // Listeners are attached before populateFields, so the text watcher sees the prefilled
        // email and updates the Next button state.
        setupListeners();

        // populateFields reads the injected preferences, so it must run after injection.
        populateFields();

        // Created here, before onResume registers the receiver that posts to it.
        handler = new Handler(Looper.getMainLooper());

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Must be set before any form animation runs, because all slide offsets use it.
        mScreenHeight = metrics.heightPixels;

        setLogoMargin();

        if (ThemeHelper.isSmartGlasses()) {
            loginBinding.layoutLoginMainForm.buttonOpenSignIn.setTextColor(
                    ThemeHelper.themeAttributeToColor(this, R.attr.coloredText));
        }

        // Handles the intent that launched the activity; onNewIntent is not overridden here.
        checkIntent();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first leaves the password form for the email form, then the email form for
                // the main form; on the main form it does nothing, because the callback is always
                // enabled.
                if (loginBinding.passwordForm.getVisibility() == View.VISIBLE)
                    passwordBack();
                else if (loginBinding.emailForm.getVisibility() == View.VISIBLE)
                    emailCancel();
            }
        });
    }

    /**
     * Connects every view to its handler; no request is sent until the user acts.
     */
    private void setupListeners() {
        addTextChangedListener(loginBinding.edittextLoginPassword);
        addTextChangedListener(loginBinding.edittextLoginEmail);

        loginBinding.layoutLoginMainForm.buttonOpenSignIn.setOnClickListener(view -> openSignIn());

        loginBinding.advancedMenuButton.setOnClickListener(view -> secretServerSettings());

        loginBinding.buttonEmailNext.setOnClickListener(view -> onEmailNextButtonClicked());

        loginBinding.buttonLogin.setOnClickListener(view -> login());

        loginBinding.textviewLoginForgotPassword.setOnClickListener(v -> showForgotPasswordLink());

        loginBinding.buttonEmailCancel.setOnClickListener(view -> emailCancel());

        loginBinding.buttonPasswordBack.setOnClickListener(view -> passwordBack());

        loginBinding.greyBackgroundView.setOnClickListener(view -> closeSignIn());

        // A tap anywhere on the email form re-enables login attempts after a cancel.
        loginBinding.emailForm.setOnClickListener(view -> mShouldAttemptLogin = true);

        loginBinding.edittextLoginEmail.setOnEditorActionListener((textView, id, keyEvent) -> {
            // IME_NULL covers the hardware Enter key. Once mHandledEmail is set, the listener
            // returns true and sends no new query until the flag is reset.
            if (!mHandledEmail && (id == EditorInfo.IME_ACTION_NEXT|| id == EditorInfo.IME_NULL)) {
                checkEmail();
                mHandledEmail = true;
            }
            return mHandledEmail;
        });

        loginBinding.edittextLoginPassword.setOnEditorActionListener((textView, id, keyEvent) -> {
            boolean handled = false;
            // The keyboard send action goes to attemptLogin, skipping login(), so it does not set
            // mShouldAttemptLogin again.
            if (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_NULL) {
                attemptLogin();
                handled = true;
            }
            return handled;
        });
    }

    /**
     * Reads the launch intent. "Closed" marks the view model as logged out. A "Code" success
     * redirect is stripped of its prefix, URL-decoded from JSON into tokens, stored, and then used
     * for a remember-me login. A "Code" error redirect shows the JSON error message in a dialog.
     */
    private void checkIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("Closed")) {
            if (intent.getBooleanExtra("Closed", false)) {
                mViewModel.setStatus(LoginStatus.LoggedOut);
                mLoggingIn = false;
            }
        }
        else if (intent != null && intent.hasExtra("Code")) {
            String intentLink = intent.getStringExtra("Code");
            Gson gson = new Gson();
            if (intentLink != null) {
                if (intentLink.contains(getResources().getString(R.string.oauth_redirect_success))) {
                    String prefix = "xmr://auth/";
                    // Removes the scheme prefix wherever it appears, leaving the URL-encoded JSON
                    // token payload.
                    String encodedToken = intentLink.replace(prefix, "");
                    try {
                        String decodedToken = URLDecoder.decode(encodedToken, "UTF-8");
                        AuthResponse authResponse = gson.fromJson(decodedToken, AuthResponse.class);
                        // Both tokens are stored before the service starts, so the
                        // REMEMBER_ME_LOGIN action has them in preferences.
                        mSharedPreferences.putLogInToken(authResponse.getAccessToken());
                        mSharedPreferences.putRefreshToken(authResponse.getRefreshToken());
                        Intent loginServiceIntent = new Intent(this, LoginService.class);
                        loginServiceIntent.putExtra("Action", LoginService.Action.REMEMBER_ME_LOGIN);
                        startService(loginServiceIntent);
                    } catch (UnsupportedEncodingException e) {
                        // A decoding failure is logged and shown as a plain "login failed" dialog;
                        // tokens stay unchanged.
                        Timber.wtf(e);
                        runOnUiThread(() -> {
                            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(LoginActivity.this);
                            alertDialogBuilder.setTitle(getString(R.string.login_failed));
                            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                            alertDialogBuilder.show();
                        });
                    }
                } else if (intentLink.contains(getResources().getString(R.string.oauth_redirect_error))) {
                    String prefix = "xmr://error/";
                    String errorJson = intentLink.replace(prefix, "");
                    // An error redirect with nothing after the prefix shows no dialog.
                    if (!errorJson.isEmpty()) {
                        AuthorizationHandlerActivity.FederatedLoginError error = gson.fromJson(errorJson, AuthorizationHandlerActivity.FederatedLoginError.class);
                        runOnUiThread(() -> {
                            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(LoginActivity.this);
                            alertDialogBuilder.setTitle(getString(R.string.login_failed));
                            alertDialogBuilder.setMessage(error.message);
                            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                            alertDialogBuilder.show();
                        });
                    }
                }
            }
        }
        else if (intent != null && intent.hasExtra("Code")
                && intent.hasExtra("Error")
                && intent.getStringExtra("Error") != null) {
            String error = intent.getStringExtra("Error");
            if (error.isEmpty()) {
                String loginToken = intent.getStringExtra("Code")
                        .replace("xmr://auth/", "");
                mSharedPreferences.putLogInToken(loginToken);
                Intent loginServiceIntent = new Intent(this, LoginService.class);
                loginServiceIntent.putExtra("Action", LoginService.Action.REMEMBER_ME_LOGIN);
                startService(loginServiceIntent);
            }
            else {
                String errorJson = intent.getStringExtra("Code")
                        .replace("xmr://error/", "");
                if (!errorJson.equals("")) {
                    Gson gson = new Gson();
                    FederatedLoginActivity.FederatedLoginError federatedLoginError = gson.fromJson(errorJson, FederatedLoginActivity.FederatedLoginError.class);
                    runOnUiThread(() -> {
                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(LoginActivity.this);
                        alertDialogBuilder.setTitle(getString(R.string.login_failed));
                        alertDialogBuilder.setMessage(federatedLoginError.message);
                        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                        alertDialogBuilder.show();
                    });
                }
            }
        }
    }

    /**
     * Puts the logo a fifth of the way down the screen; on a 2400 px tall display, the top margin
     * becomes 480 px.
     */
    private void setLogoMargin() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int height = metrics.heightPixels;

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)loginBinding.imageXmlogo.getLayoutParams();
        marginParams.topMargin = height / 5;

        runOnUiThread(() -> loginBinding.imageXmlogo.setLayoutParams(marginParams));
    }

    /**
     * Sets the form's bottom margin to the keyboard height plus the base form margin; with the
     * keyboard closed, the height is 0 and only the base margin remains.
     */
    private void setFormMargin(View view, int keyboardHeight) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        marginParams.bottomMargin = keyboardHeight + view.getResources().getDimensionPixelSize(R.dimen.login_form_margin);
        runOnUiThread(() -> view.setLayoutParams(marginParams));
    }

    /**
     * Only onTextChanged is used: every edit re-evaluates both buttons.
     */
    private void addTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateButtonsActiveState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Whitespace-only input counts as empty. Only the button backgrounds change; the buttons stay
     * clickable.
     */
    private void updateButtonsActiveState() {
        setEmailNextButtonActive(!loginBinding.edittextLoginEmail.getText().toString().trim().isEmpty());
        setLoginButtonActive(!loginBinding.edittextLoginPassword.getText().toString().trim().isEmpty());
    }

    private void openAdvancedSettings() {
        Intent intent = new Intent(this, LoginAdvancedSettingsActivitiy.class);
        intent.setPackage(this.getPackageName());
        startActivity(intent);
    }

    /**
     * finish() removes this screen, so back from the smart-glasses login does not return here.
     */
    private void startSmartGlassesLoginActivity() {
        Intent intent = new Intent(this, SmartGlassesLoginActivity.class);
        intent.setPackage(this.getPackageName());
        startActivity(intent);
        finish();
    }

    private void setEmailNextButtonActive(boolean active) {
        if (active) {
            runOnUiThread(() -> loginBinding.buttonEmailNext.setBackgroundResource(R.drawable.button_ripple_corner_radius_12));
        } else {
            runOnUiThread(() -> loginBinding.buttonEmailNext.setBackgroundResource(R.drawable.button_inactive_bg_rounded_corners_12));
        }
    }

    private void setLoginButtonActive(boolean active) {
        if (active) {
            runOnUiThread(() -> loginBinding.buttonLogin.setBackgroundResource(R.drawable.button_ripple_corner_radius_12));
        } else {
            runOnUiThread(() -> loginBinding.buttonLogin.setBackgroundResource(R.drawable.button_inactive_bg_rounded_corners_12));
        }
    }

    /**
     * Looks for an active notification tagged "LoggedOutTag". On the first match, it stops
     * progress, shows only the main form and opens a dialog whose OK button cancels that
     * notification; later matches are not examined.
     */
    private void checkLoggedOut() {
        for (StatusBarNotification statusBarNotification : mNotificationManager.getActiveNotifications()) {
            if (statusBarNotification.getTag() != null && statusBarNotification.getTag().equals("LoggedOutTag")) {
                showLoginProgress(false);
                runOnUiThread(() -> {
                    loginBinding.layoutLoginMainForm.mainForm.setVisibility(View.VISIBLE);
                    loginBinding.emailForm.setVisibility(View.GONE);
                    loginBinding.passwordForm.setVisibility(View.GONE);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LoginActivity.this);
                    builder.setMessage(getString(R.string.logout_notification_message))
                            .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                mNotificationManager.cancel(statusBarNotification.getTag(), statusBarNotification.getId());
                            })
                            .show();
                });
                break;
            }
        }
    }

    /**
     * Prefills the email last saved by attemptLogin or gotIsFederatedLoginResponse.
     */
    private void populateFields() {
        String email = mSharedPreferences.getEmail();
        runOnUiThread(() -> loginBinding.edittextLoginEmail.setText(email));
    }

    private void setDebugPassword() {
        loginBinding.edittextLoginPassword.setText(DEBUG_PASSWORD);
    }

    /**
     * Validates the form and starts a password login. The password check runs after the email
     * checks, so when both fields are empty, the message and focus end on the password field. The
     * password is not trimmed, but the email is. If a login is already in progress, it only shows
     * the spinner again.
     */
    private void attemptLogin() {
        if (!mShouldAttemptLogin) return;

        if (mLoggingIn) {
            showLoginProgress(true);
            return;
        }

        loginBinding.edittextLoginEmail.setError(null);
        loginBinding.edittextLoginPassword.setError(null);

        String email = loginBinding.edittextLoginEmail.getText().toString().trim();
        String password = loginBinding.edittextLoginPassword.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Built for every call but shown only when validation fails; setMessage calls later in the
        // method overwrite earlier ones.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LoginActivity.this);
        builder.setTitle(R.string.login_failed)
                .setPositiveButton(android.R.string.ok, null);

        if (TextUtils.isEmpty(email)) {
            builder.setMessage(getString(R.string.error_field_required));
            focusView = loginBinding.edittextLoginEmail;
            cancel = true;
        } else if (!isEmailValid(email)) {
            builder.setMessage(getString(R.string.error_invalid_email));
            focusView = loginBinding.edittextLoginEmail;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            builder.setMessage(getString(R.string.error_field_required));
            focusView = loginBinding.edittextLoginPassword;
            cancel = true;
        }

        if (cancel) {
            builder.show();
            // focusView is non-null here, because each branch that sets cancel also sets it.
            focusView.requestFocus();
        } else {
            showLoginProgress(true);
            // The LOG_IN intent carries only the password; the email is saved to shared
            // preferences just before the service starts.
            mSharedPreferences.putEmail(email);
            Intent intent = new Intent(this, LoginService.class);
            intent.putExtra("Action", LoginService.Action.LOG_IN);
            intent.putExtra("Password", password);
            startService(intent);
        }
    }

    /**
     * Asks the service which login methods the email supports; the answer returns as a broadcast
     * with IsFederatedLogin and ResponseMessage.
     */
    private void checkIfFederatedLogin(String email) {
        Intent intent = new Intent(this, LoginService.class);
        intent.putExtra("Action", LoginService.Action.ASK_FOR_LOGIN_METHODS);
        intent.putExtra("Email", email);
        startService(intent);
    }

    /**
     * Starts the federated flow; the service answers with a FederatedUrl broadcast.
     */
    private void initiateFederatedLogin(String email) {
        Intent intent = new Intent(this, LoginService.class);
        intent.putExtra("Action", LoginService.Action.FEDERATED_LOGIN);
        intent.putExtra("Email", email);
        startService(intent);
    }

    /**
     * Any string that contains "@" passes, for example "a@b".
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Sets mLoggingIn at once on the calling thread, then shows or hides the spinner for whichever
     * form is visible. The email form is checked first, then the password form. With no sub-form
     * visible, it hides the main form and fades the full-screen progress in or out.
     */
    private void showLoginProgress(boolean mShowProgress) {
        mLoggingIn = mShowProgress;

        runOnUiThread(() -> {
            if (loginBinding.emailForm.getVisibility() == View.VISIBLE) {
                loginBinding.emailNextProgressBar.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
                // The label is cleared while spinning, so the progress bar sits alone inside the
                // button.
                loginBinding.buttonEmailNext.setText(mShowProgress ? "" : getString(R.string.next));
                loginBinding.buttonEmailNext.setClickable(!mShowProgress);
                loginBinding.buttonEmailNext.setBackgroundResource(mShowProgress ? R.drawable.button_inactive_bg_rounded_corners_12 : R.drawable.button_ripple_corner_radius_12);
                loginBinding.buttonEmailNext.setForeground(mShowProgress ? null : ContextCompat.getDrawable(this, R.drawable.fg_selectable_button));
            }
            else if (loginBinding.passwordForm.getVisibility() == View.VISIBLE) {
                loginBinding.emailSignInProgressBar.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
                loginBinding.buttonLogin.setText(mShowProgress ? "" : getString(R.string.action_sign_in));
                loginBinding.buttonLogin.setClickable(!mShowProgress);
                loginBinding.buttonLogin.setBackgroundResource(mShowProgress ? R.drawable.button_inactive_bg_rounded_corners_12 : R.drawable.button_ripple_corner_radius_12);
                loginBinding.buttonLogin.setForeground(mShowProgress ? null : ContextCompat.getDrawable(this, R.drawable.fg_selectable_button));
            }
            else {
                loginBinding.layoutLoginMainForm.mainForm.setVisibility(View.GONE);
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                loginBinding.loginProgress.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
                // Visibility is set both before and after the fade, so the view is GONE only once
                // a fade-out has finished.
                loginBinding.loginProgress.animate().setDuration(shortAnimTime).alpha(
                        mShowProgress ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loginBinding.loginProgress.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Shows the mapped login error in a dialog. The proxy type passed to the mapping is HTTPS when
     * a proxy is enabled and NONE otherwise.
     */
    private void showErrorMessage(String message, int errorCode) {
        ProxySettings.ProxyType proxySetting = ProxySettings.ProxyType.PROXY_NONE;
        if (ProxyHandler.isProxyEnabled()) proxySetting = ProxySettings.ProxyType.PROXY_HTTPS;

        // Refresh token failures are not shown to the user
        if (errorCode != 400 || !message.contains("refresh token")) {
            String toShow = LoginErrorHandling.errorCodeToMessage(errorCode, message, proxySetting);
            runOnUiThread(() -> {
                MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(LoginActivity.this);
                alertBuilder.setTitle(getString(R.string.login_failed))
                        .setMessage(toShow)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            });
        }
    }

    @Override
    protected void onResume() {
        Timber.d("onResume: ");
        super.onResume();

        // A new provider is created on each resume, because onPause closes the previous one.
        keyboardHeightProvider = new KeyboardHeightProvider(this);

        // Started through post, so it runs after the current resume pass, once the layout's view
        // is attached.
        loginBinding.coordlayoutLogin.post(() -> {
            keyboardHeightProvider.start();
        });

        keyboardHeightProvider.setKeyboardHeightObserver(this);

        IntentFilter loginServiceIntentFilter = new IntentFilter("LoginServiceNotification");
        // The same receiver is registered for three actions; the not-exported flag limits it to
        // broadcasts from this app.
        ContextCompat.registerReceiver(this, mReceiver, loginServiceIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter authMethodsFilter = new IntentFilter("AuthMehtodsNotification");
        ContextCompat.registerReceiver(this, mReceiver, authMethodsFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter initiateFederatedFilter = new IntentFilter("InitiateFederated");
        ContextCompat.registerReceiver(this, mReceiver, initiateFederatedFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        String logInToken = mSharedPreferences.getLogInToken();
        String refreshToken = mSharedPreferences.getRefreshToken();

        // A remembered session is resumed only when both tokens are stored and the view model is
        // logged out; otherwise the screen resets to manual sign-in.
        if (!logInToken.isEmpty() && !refreshToken.isEmpty() && mViewModel.isLoggedOut()) {
            Timber.i("Login token not empty, schedule login service");
            LoginService.scheduleLoginServiceJob(this, LoginService.Action.REMEMBER_ME_LOGIN);
            showLoginProgress(true);
        } else {
            showLoginProgress(false);
            updateButtonsActiveState();
            // A sub-form that was open before the pause stays open; the main form is shown only
            // when neither sub-form is visible.
            if (loginBinding.emailForm.getVisibility() != View.VISIBLE && loginBinding.passwordForm.getVisibility() != View.VISIBLE) {
                runOnUiThread(() -> loginBinding.layoutLoginMainForm.mainForm.setVisibility(View.VISIBLE));
            }

            Intent intent = getIntent();
            boolean shouldSkipSmartGlassesLogin = intent.getBooleanExtra(MANUAL_LOGIN, false);
            if (ThemeHelper.isSmartGlasses() && !shouldSkipSmartGlassesLogin)
                startSmartGlassesLoginActivity();

            mShouldAttemptLogin = true;
        }

        // Runs in both branches, so a logged-out notice can replace the progress from a scheduled
        // remember-me login.
        checkLoggedOut();
    }

    @Override
    protected void onPause() {
        Timber.d("onPause: ");
        if (keyboardHeightProvider != null) keyboardHeightProvider.close();
        super.onPause();
        // A single unregister call removes all three filter registrations made in onResume.
        unregisterReceiver(mReceiver);
        // Clears mLoggingIn, so a login left unfinished at pause does not block navigation after
        // resume.
        showLoginProgress(false);
    }

    @Override
    protected void onDestroy() {
        if (keyboardHeightProvider != null) keyboardHeightProvider.close();
        super.onDestroy();
    }

    /**
     * A non-empty message means the query failed and the network dialog is shown. An empty
     * message, while attempts are allowed, saves the email and starts the federated flow. After a
     * cancel, the answer is ignored.
     */
    private void gotIsFederatedLoginResponse(String responseMessage) {
        if (!responseMessage.isEmpty()) {
            Timber.i("Show no network dialog. Message: %s", responseMessage);
            showNoNetworkDialog();
        }
        else if (mShouldAttemptLogin) {
            String email = loginBinding.edittextLoginEmail.getText().toString().trim();
            mSharedPreferences.putEmail(email);
            initiateFederatedLogin(email);
        }
    }

    /**
     * Uses three paths: a non-empty message shows the network dialog; an active attempt moves from
     * the email form to the password form and locks the email field; after a cancel that followed
     * a Next click, the password form slides back to the main form.
     */
    private void showPasswordForm(String responseMessage) {
        if (!responseMessage.isEmpty()) {
            Timber.i("Show no network dialog. Message: %s", responseMessage);
            showNoNetworkDialog();
        }
        else if (mShouldAttemptLogin) {
            fromFormToForm(loginBinding.emailForm, loginBinding.passwordForm);
            loginBinding.edittextLoginEmail.setInputType(InputType.TYPE_NULL);
            loginBinding.edittextLoginPassword.requestFocus();
        }
        else if (mNextButtonClicked) {
            mNextButtonClicked = false;
            loginBinding.edittextLoginEmail.setInputType(InputType.TYPE_NULL);
            formToMainForm(loginBinding.passwordForm);
        }
    }

    private void showNoNetworkDialog() {
        runOnUiThread(() -> {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(LoginActivity.this);
            alertDialogBuilder.setTitle(getString(R.string.login_failed))
                    .setMessage(getString(R.string.no_network_connection_login))
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> formToMainForm(loginBinding.emailForm))
                    .show();
        });
        // Runs at once on the calling thread; the dialog's OK button later slides the email form
        // back to the main form.
        setNextButtonSpinner(false);
    }

    /**
     * finish() keeps back navigation from returning to the login screen after a successful login.
     */
    private void startMainActivity() {
        Timber.i("startMainActivity");
        Intent startMainActivity = new Intent(this, MainActivity.class);
        startMainActivity.setPackage(this.getPackageName());
        startActivity(startMainActivity);
        finish();
    }

    /**
     * Each form gets the same margin, so switching forms while the keyboard is open keeps them
     * above it.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        setFormMargin(loginBinding.layoutLoginMainForm.mainForm, height);
        setFormMargin(loginBinding.emailForm, height);
        setFormMargin(loginBinding.passwordForm, height);
    }

    // Opens the advanced settings after repeated taps on the hidden menu button
    private void secretServerSettings() {
        // The count exceeds 3 on the fourth tap, which opens the settings and resets, so every
        // fourth tap opens them again.
        mNumberOfClicks++;
        if (mNumberOfClicks > 3) {
            openAdvancedSettings();
            mNumberOfClicks = 0;
        }
    }

    private void onEmailNextButtonClicked() {
        // Ignored after a cancel or while a query for this email is pending; it also records that
        // the Next button started the query.
        if (mShouldAttemptLogin && !mHandledEmail) {
            checkEmail();
            mNextButtonClicked = true;
            mHandledEmail = true;
        }
    }

    /**
     * The timer starts just before the request, so the elapsed time the receiver measures includes
     * the whole round trip.
     */
    private void checkEmail() {
        String email = loginBinding.edittextLoginEmail.getText().toString().trim();
        setNextButtonSpinner(true);
        mCheckAuthMethodsTimer = System.currentTimeMillis();
        checkIfFederatedLogin(email);
    }

    /**
     * Changes only the spinner and label, unlike showLoginProgress, and leaves mLoggingIn and
     * clickability alone.
     */
    private void setNextButtonSpinner(boolean spin) {
        runOnUiThread(() -> {
            loginBinding.emailNextProgressBar.setVisibility(spin ? View.VISIBLE : View.GONE);
            loginBinding.buttonEmailNext.setText(spin ? "" : getString(R.string.next));
        });
    }

    /**
     * The login button re-enables attempts before validating, so it works even after a cancel.
     */
    private void login() {
        mShouldAttemptLogin = true;
        attemptLogin();
    }

    private void showForgotPasswordLink() {
        // Ignored while a login is in progress; the resolveActivity check skips the launch when no
        // app can open the link.
        if (!mLoggingIn) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.vendor.example/forgotpassword"));
            if (browserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
    }

    /**
     * Opening sign-in always re-enables login attempts.
     */
    private void openSignIn() {
        mShouldAttemptLogin = true;
        mainFormToEmailForm();
    }

    private void emailCancel() {
        // Does nothing once the view model reports logged in. Otherwise, it marks the status
        // logged out and disables attempts, so any auth-method answer still pending does not move
        // the user forward.
        if (!mViewModel.isLoggedIn()) {
            mViewModel.setStatus(LoginStatus.LoggedOut);
            mShouldAttemptLogin = false;
            mLoggingIn = false;
            KeyboardHelper.hideKeyboard(loginBinding.edittextLoginEmail);
            formToMainForm(loginBinding.emailForm);
        }
    }

    private void passwordBack() {
        // Blocked while logging in. It re-enables the email field and clears the password, so
        // returning to the password form starts with an empty field.
        if (!mLoggingIn) {
            mShouldAttemptLogin = true;
            mHandledEmail = false;
            loginBinding.edittextLoginEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            fromFormToForm(loginBinding.passwordForm, loginBinding.emailForm);
            loginBinding.edittextLoginEmail.requestFocus();
            loginBinding.edittextLoginPassword.setText("");
        }
    }

    /**
     * Tapping the grey overlay closes whichever sub-form is open, unless a login is in progress.
     */
    private void closeSignIn() {
        if (!mLoggingIn)
        {
            if (loginBinding.emailForm.getVisibility() == View.VISIBLE)
                formToMainForm(loginBinding.emailForm);
            else if (loginBinding.passwordForm.getVisibility() == View.VISIBLE)
                formToMainForm(loginBinding.passwordForm);
        }
    }
}
