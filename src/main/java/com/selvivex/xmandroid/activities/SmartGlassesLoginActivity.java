/*
 * Lets a smart-glasses user sign in by scanning a QR code or by opening the manual login screen,
 * using one of two layouts picked by ThemeHelper.isBlade2(). A scanned code is parsed as JSON with
 * email, token and server fields. The server's host, port and HTTPS flag are saved to preferences
 * along with the email, and the token goes to LoginService as a single-use login. The service
 * reports back through a broadcast that this activity only receives between onResume and onPause;
 * that broadcast either opens the main screen or shows an error dialog. On resume, the view
 * model's login state and any logged-out notification decide whether to show progress, move on, or
 * explain a logout.
 */
package com.selvivex.xmandroid.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMErrorException;
import com.selvivex.xmandroid.databinding.ActivitySmartGlassesBlade2LoginBinding;
import com.selvivex.xmandroid.databinding.ActivitySmartGlassesLoginBinding;
import com.selvivex.xmandroid.helpers.LoginErrorHandling;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.ProxyHandler;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Login screen for smart glasses, with QR code login and a manual login option.
 */
public class SmartGlassesLoginActivity extends BaseLoginActivity {
    private static final String TAG = "SGLoginActivity";

    /**
     * Fallback ports for when the scanned server URL names none; NO_PORT matches the value
     * Uri.getPort returns for a missing port.
     */
    private static final int HTTP_DEFAULT_PORT = 80;
    private static final int HTTPS_DEFAULT_PORT = 443;
    private static final int NO_PORT = -1;

    /**
     * onCreate inflates exactly one of these two bindings and the other stays null, so every later
     * access must branch on the same ThemeHelper.isBlade2() result.
     */
    private ActivitySmartGlassesLoginBinding smartGlassesLoginBinding;
    private ActivitySmartGlassesBlade2LoginBinding blade2LoginBinding;

    /**
     * Configured once in onCreate; scanQrCode launches it and the result comes back through
     * onActivityResult.
     */
    private IntentIntegrator mQrIntentIntegrator;

    /**
     * Both injected fields are set by the component's inject call in onCreate and must not be used
     * before that call.
     */
    @Inject
    ApplicationSharedPreferences mSharedPreferences;

    @Inject
    NotificationManager mNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ThemeHelper.isBlade2()) {
            blade2LoginBinding = ActivitySmartGlassesBlade2LoginBinding.inflate(getLayoutInflater());
            setContentView(blade2LoginBinding.getRoot());
            blade2LoginBinding.buttonQrScan.setOnClickListener(v -> scanQrCode());
            blade2LoginBinding.buttonManualLogin.setOnClickListener(v -> startManualLoginActivity());
        } else {
            smartGlassesLoginBinding = ActivitySmartGlassesLoginBinding.inflate(getLayoutInflater());
            setContentView(smartGlassesLoginBinding.getRoot());

            smartGlassesLoginBinding.buttonQrScan.setOnClickListener(v -> scanQrCode());
            smartGlassesLoginBinding.buttonManualLogin.setOnClickListener(v -> startManualLoginActivity());
        }

        ((SelviVexApp)getApplication()).getComponent().inject(this);

        //Setup QR Code scanner
        mQrIntentIntegrator = new IntentIntegrator(this);
        // Limits the scanner to QR codes, lets the scanner rotate, beeps on a hit, does not keep
        // the barcode image, and uses the app's own capture screen.
        mQrIntentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        mQrIntentIntegrator.setOrientationLocked(false);
        mQrIntentIntegrator.setBeepEnabled(true);
        mQrIntentIntegrator.setBarcodeImageEnabled(false);
        mQrIntentIntegrator.setCaptureActivity(QrScannerActivity.class);

        // A theme boolean decides whether the version line is filled from the qr_login_title
        // format or hidden.
        if(ThemeHelper.getAttrBoolean(getTheme(), R.attr.show_qr_login_title)) {
            if(ThemeHelper.isBlade2()) {
                blade2LoginBinding.textSelvivexVersion.setText(getString(R.string.qr_login_title, Integer.toString(10), Integer.toString(13), Integer.toString(2)));
            } else {
                smartGlassesLoginBinding.textSelvivexVersion.setText(getString(R.string.qr_login_title, Integer.toString(10), Integer.toString(13), Integer.toString(2)));
            }
        } else {
            if(ThemeHelper.isBlade2()) {
                blade2LoginBinding.textSelvivexVersion.setVisibility(View.GONE);
            } else {
                smartGlassesLoginBinding.textSelvivexVersion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume");
        // Registered on every resume and unregistered in onPause, so LoginService results are only
        // handled while this screen is in front; RECEIVER_NOT_EXPORTED limits the broadcast to
        // this app.
        ContextCompat.registerReceiver(this, mReceiver, new IntentFilter("LoginServiceNotification"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // If you log in via manual login and go to this activity afterwards, we need to show an loading indicator if still logging in
        if(mViewModel.isLoggingIn()) {
            showProgress(true);
        } // If you log in via manual login and press back to this activity, we need to start the main activity, as the manual login has succeeded
        else if(mViewModel.isLoggedIn()){
            showProgress(true);
            startMainActivity();
        }
        // Runs after the login-state checks, so a logged-out notice can hide a progress overlay
        // that was shown just above.
        checkLoggedOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws; progress is hidden here and onResume rebuilds it from the
        // view model.
        unregisterReceiver(mReceiver);
        showProgress(false);
    }

    /**
     * Start the main activity on successful login.
     */
    private void startMainActivity() {
        Timber.d("startMainActivity");
        Intent intent = new Intent(this, MainActivity.class);
        intent.setPackage(this.getPackageName());
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so pressing back from the main
        // screen does not return here.
        finish();
    }

    /**
     * Start the login activity with manual login.
     */
    private void startManualLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("ManualLogin", true);
        intent.setPackage(this.getPackageName());
        // This screen is not finished, so pressing back from manual login lands in onResume, which
        // checks whether that login succeeded.
        startActivity(intent);
    }

    private void scanQrCode() {
        mQrIntentIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are passed over; a scan that returns nothing still yields a result,
        // but its contents are null and handleQrData ignores it.
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if(result != null) {
                handleQrData(result);
            }
        }
    }

    /**
     * Expects a JSON object with string fields email, token and server; a missing field or
     * non-JSON text throws JSONException, which shows the invalid-code dialog instead of logging
     * in.
     */
    private void handleQrData(IntentResult result) {
        boolean isHttps = false;
        String host;
        int port = NO_PORT;
        String email;
        String token;
        String server;

        // With null contents nothing is stored, no service is started and no dialog appears.
        if(result.getContents() != null) {
            try {
                JSONObject qrResultObject = new JSONObject(result.getContents());
                email = qrResultObject.getString("email");
                token = qrResultObject.getString("token");
                server = qrResultObject.getString("server");
                Timber.d("handleQrData: %s", server);

                Uri serverUri = Uri.parse(server);
                String scheme = serverUri.getScheme();
                String authority = serverUri.getAuthority();
                port = serverUri.getPort();

                // Any scheme that contains "https" counts as secure. For example, a server with
                // scheme https and no port gives getPort() == -1, so the port becomes 443; an http
                // server with port 8080 keeps 8080 and isHttps stays false.
                if(scheme != null && scheme.contains("https")) {
                    isHttps = true;
                }
                if(port == NO_PORT) {
                    port = isHttps ? HTTPS_DEFAULT_PORT : HTTP_DEFAULT_PORT;
                }

                // Only the text before the first colon is kept, so an authority h:8080 becomes
                // host h; if there is no authority, the stored host stays as it was.
                if(authority != null) {
                    //Cut port from host string
                    authority = authority.split(":")[0];
                    host = authority;
                    mSharedPreferences.putServerHost(host);
                }
                // These values are written before LoginService starts, so they stay in preferences
                // even if the login later fails; the port is stored as a string.
                mSharedPreferences.putEmail(email);
                mSharedPreferences.putSecureConnectionEnabled(isHttps);
                mSharedPreferences.putServerPort(Integer.toString(port));

                // The token travels only as the SingleUseCode extra, and the outcome arrives later
                // through mReceiver.
                showProgress(true);
                Intent intent = new Intent(this, LoginService.class);
                intent.putExtra("Action", LoginService.Action.SINGLE_USE_LOGIN);
                intent.putExtra("SingleUseCode", token);
                startService(intent);
            } catch(JSONException e) {
                Timber.wtf(e);
                showInvalidQrCode();
            }
        }
    }

    /**
     * Handles LoginServiceNotification broadcasts. LoginSuccess true opens the main screen; false
     * hides progress and shows the attached ErrorObject, if any; a broadcast without extras only
     * hides progress.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // A missing LoginSuccess key reads as false, so that broadcast is treated as a
                // failure.
                boolean loginSuccess = extras.getBoolean("LoginSuccess");
                if(loginSuccess) {
                    startMainActivity();
                    showProgress(false);
                } else {
                    showProgress(false);
                    // getSerializable returns null when no ErrorObject was sent, and then no
                    // dialog is shown.
                    XMErrorException exception = (XMErrorException)extras.getSerializable("ErrorObject");
                    if(exception != null) {
                        showErrorMessage(exception.getErrorMessage(), exception.getErrorCode());
                    }
                }
            } else {
                showProgress(false);
            }
        }
    };

    /**
     * Show progress overlay.
     * @param show Whether or not to show progress
     */
    private void showProgress(boolean show) {
        // Every branch posts its view changes through runOnUiThread, so this can be called from
        // any thread; both login buttons are hidden while the progress indicator is visible.
        if(ThemeHelper.isBlade2()) {
            if(show) {
                runOnUiThread(() -> {
                    blade2LoginBinding.buttonManualLogin.setVisibility(View.GONE);
                    blade2LoginBinding.buttonQrScan.setVisibility(View.GONE);
                    blade2LoginBinding.progress.setVisibility(View.VISIBLE);
                });
            } else {
                runOnUiThread(() -> {
                    blade2LoginBinding.buttonManualLogin.setVisibility(View.VISIBLE);
                    blade2LoginBinding.buttonQrScan.setVisibility(View.VISIBLE);
                    blade2LoginBinding.progress.setVisibility(View.GONE);
                });
            }
        } else {
            if(show) {
                runOnUiThread(() -> {
                    smartGlassesLoginBinding.buttonManualLogin.setVisibility(View.GONE);
                    smartGlassesLoginBinding.buttonQrScan.setVisibility(View.GONE);
                    smartGlassesLoginBinding.progress.setVisibility(View.VISIBLE);
                });
            } else {
                runOnUiThread(() -> {
                    smartGlassesLoginBinding.buttonManualLogin.setVisibility(View.VISIBLE);
                    smartGlassesLoginBinding.buttonQrScan.setVisibility(View.VISIBLE);
                    smartGlassesLoginBinding.progress.setVisibility(View.GONE);
                });
            }
        }
    }

    /**
     * Show a message that the QR code is invalid.
     */
    private void showInvalidQrCode() {
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.invalid_qr_code_title)
                .setMessage(R.string.invalid_qr_code_content)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    /**
     * Display dialog with error message
     * @param errorMessage Error message
     * @param errorCode Error code
     */
    private void showErrorMessage(String errorMessage, int errorCode) {
        // LoginErrorHandling gets PROXY_HTTPS whenever a proxy is enabled and PROXY_NONE
        // otherwise.
        ProxySettings.ProxyType proxyType = ProxySettings.ProxyType.PROXY_NONE;
        if(ProxyHandler.isProxyEnabled()) {
            proxyType = ProxySettings.ProxyType.PROXY_HTTPS;
        }
        String finalErrorMessage = LoginErrorHandling.errorCodeToMessage(errorCode, errorMessage, proxyType, true);
        // A 400 error whose message mentions "refresh token" shows no dialog; errorMessage must be
        // non-null here, because contains is called on it.
        if (errorCode == 400 && errorMessage.contains("refresh token")) {
            //Invalid refresh token can be ignored. Use manual login instead.
            return;
        }

        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_failed)
                .setMessage(finalErrorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    private void checkLoggedOut() {
        // Scans this app's active notifications for the first one tagged LoggedOutTag; the break
        // means at most one dialog is shown per call.
        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
        for(StatusBarNotification notification : activeNotifications) {
            if(notification.getTag() != null && notification.getTag().equals("LoggedOutTag")) {
                //Present information dialog that a logout has occurred.
                showProgress(false);
                runOnUiThread(() -> new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.logout_notification_message))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            // The notification is cancelled only when OK is pressed, so if the
                            // dialog is closed another way, it shows again on the next resume.
                            mNotificationManager.cancel(notification.getTag(), notification.getId());
                        }).show());
                break;
            }
        }
    }
}
