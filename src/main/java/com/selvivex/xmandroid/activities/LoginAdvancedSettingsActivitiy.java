/*
 * Screen for editing the login server host, port, secure-protocol flag and proxy credentials, with
 * actions to test the connection, reset the fields, share zipped logs and open a QR login screen.
 * onCreate fills the fields from preferences and ProxyHandler, then turns on change tracking, so
 * only later edits set the dirty flag that Back, home and Cancel check before leaving. Save and
 * Test both validate with checkAllFields and strip any http/https prefix from the host. Save
 * writes the values to preferences and clears the app's XMContext component, while Test builds
 * server and proxy settings and runs an Rx connection check whose outcome is shown in a dialog.
 */
package com.selvivex.xmandroid.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.api.XMErrorException;
import com.selvivex.xmandroid.databinding.ActivityLoginAdvancedSettingsBinding;
import com.selvivex.xmandroid.helpers.FileHelper;
import com.selvivex.xmandroid.helpers.LoginErrorHandling;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.ProxyHandler;
import com.selvivex.xmandroid.util.logging.LoggingSettings;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Its injected fields are filled by the application component inside onCreate, before any of them
 * is read.
 */
public class LoginAdvancedSettingsActivitiy extends BaseThemedActivity {

    /**
     * Request code for the log-share chooser; onActivityResult matches it to show the button
     * spinner after a successful send.
     */
    private static final int SEND_ZIP_REQUEST_CODE = 54163;

    private ActivityLoginAdvancedSettingsBinding loginAdvancedSettingsBinding;
    /**
     * Dirty flag, set by any text or checkbox edit once mListenForChanges is true;
     * showCancelSettingsDialog asks for confirmation only when it is set.
     */
    private boolean mFieldsHaveChanged = false;
    /**
     * Stays false while populateSettingsFields writes stored values into the fields, so those
     * setText calls do not mark the form as changed.
     */
    private boolean mListenForChanges = false;
    private int mNumberOfServerItemSelected = 0;
    /**
     * Collects the subscription made by testServerConnection, one for each test press.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final String TEST_SERVER = "server-v6-test.example";
    private final String PROD_SERVER = "server-v6.example";
    /**
     * Port used by both resetServerSettings and applyDefaultTestServer.
     */
    private final String PORT = "443";

    /**
     * Static handler bound to the HandlerThread started in onCreate; the share-logs work runs on
     * it so that zipping stays off the main thread. Each onCreate replaces it with the handler of
     * a new thread.
     */
    private static Handler backgroundHandler;

    /**
     * mSharedPreferences and mApplicationSharedPreferences have the same type; the first is read
     * and written for the form, the second is handed to XMContextWrapper for the connection test.
     */
    @Inject
    ApplicationSharedPreferences mSharedPreferences;
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    ApplicationSharedPreferences mApplicationSharedPreferences;
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject
    LoggingSettings mLoggingSettings;

    /**
     * Shared by both buttons of the discard dialog: positive closes the activity without saving,
     * negative closes only the dialog and keeps the edits.
     */
    DialogInterface.OnClickListener mExitDialog = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                finish();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;

            default:
                break;
        }
    };

    /**
     * Reached from Back, the toolbar home button and Cancel; it finishes at once when nothing has
     * been edited since the fields were filled.
     */
    private void showCancelSettingsDialog() {
        if (mFieldsHaveChanged) {
            runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.discard_settings)
                    .setPositiveButton(android.R.string.yes, mExitDialog)
                    .setNegativeButton(android.R.string.no, mExitDialog)
                    .show());
        } else {
            finish();
        }
    }

    /**
     * errorMessage comes either from LoginErrorHandling, for an XMErrorException, or from the
     * throwable's toString.
     */
    private void showTestConnectionFailedDialog(String errorMessage) {
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.test_connection_failed)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    /**
     * Posted through runOnUiThread, so it works from the Rx callback whatever thread that callback
     * runs on.
     */
    private void showTestConnectionSuccessDialog() {
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.test_connection_ok)
                .setMessage("")
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginAdvancedSettingsBinding = ActivityLoginAdvancedSettingsBinding.inflate(getLayoutInflater());
        setContentView(loginAdvancedSettingsBinding.getRoot());

        ((SelviVexApp) getApplication()).getComponent().inject(this);

        loginAdvancedSettingsBinding.progressBar.setProgress(0);

        // Injection has already run, so the listeners set up here and populateSettingsFields below
        // can use the injected fields.
        setupListeners();

        setSupportActionBar(loginAdvancedSettingsBinding.toolbar);
        ThemeHelper.configureToolbar(loginAdvancedSettingsBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getText(R.string.action_advanced));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Runs synchronously here, because runOnUiThread executes at once when called on the main
        // thread. The fields therefore hold the stored values before change tracking is switched
        // on in the next line.
        populateSettingsFields();
        mListenForChanges = true;

        String appVersionName = getString(
                R.string.version_name_code_build,
                "10.13.2", 7100696, "release"
        );
        loginAdvancedSettingsBinding.textviewLoginVersion.setText(appVersionName);

        loginAdvancedSettingsBinding.spinnerDebugServer.setVisibility(View.GONE);

        // The thread is started before its looper is taken, because getLooper returns null for a
        // thread that has not been started.
        HandlerThread backgroundHandlerThread = new HandlerThread("LoginAdvancedSettings.Handler");
        backgroundHandlerThread.start();
        backgroundHandler = new Handler(backgroundHandlerThread.getLooper());

        // Back presses go through the same discard check as Cancel and the home button instead of
        // closing the screen at once.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showCancelSettingsDialog();
            }
        });
    }

    /**
     * Each text input marks the form dirty through the same mListenForChanges guard.
     */
    private void setupListeners() {
        addTextChangedListener(loginAdvancedSettingsBinding.edittextLoginServer);
        addTextChangedListener(loginAdvancedSettingsBinding.edittextLoginServerPort);
        addTextChangedListener(loginAdvancedSettingsBinding.edittextLoginProxyHost);
        addTextChangedListener(loginAdvancedSettingsBinding.edittextLoginProxyPort);
        addTextChangedListener(loginAdvancedSettingsBinding.edittextLoginProxyUsername);
        addTextChangedListener(loginAdvancedSettingsBinding.edittextLoginProxyPassword);

        loginAdvancedSettingsBinding.buttonLoginAdvancedSettingsSave.setOnClickListener(view -> saveAdvancedSettings());

        loginAdvancedSettingsBinding.buttonLoginAdvancedSettingsCancel.setOnClickListener(view -> showCancelSettingsDialog());

        loginAdvancedSettingsBinding.buttonLoginAdvancedSettingsResetSettings.setOnClickListener(view -> resetServerSettings());

        loginAdvancedSettingsBinding.buttonLoginAdvancedSettingsTestConnection.setOnClickListener(view -> testConnection());

        loginAdvancedSettingsBinding.buttonQrScan.setOnClickListener(view -> openQrLoginScreen());

        loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.setOnCheckedChangeListener((compoundButton, b) -> {
            if (mListenForChanges) {
                mFieldsHaveChanged = true;
            }
        });

        loginAdvancedSettingsBinding.spinnerDebugServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private void selectServerFromItem(String server) {
                loginAdvancedSettingsBinding.edittextLoginServer.setText(server);
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs on backgroundHandler. Old zip files in the log directory are removed first, then
        // the directory is zipped into zippedLogsFileName.
        loginAdvancedSettingsBinding.buttonShareLogs.setOnClickListener(view ->
                        backgroundHandler.post(() -> {
                            String loggingBasePath = mLoggingSettings.getLoggingBasePath();
                            String zippedLogsFileName = mLoggingSettings.getZippedLogsFileName();

                            FileHelper.removeAllZipFilesFromDirectory(mLoggingSettings.getLoggingBasePath());
                            FileHelper.zipDirectory(loggingBasePath, zippedLogsFileName);

                            // The archive is exposed through the app's FileProvider authority, and
                            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it.
                            Uri uri = FileProvider.getUriForFile(
                                    this,
                                    "com.selvivex.xmandroid.fileprovider",
                                    new File(zippedLogsFileName)
                            );
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.setType("application/zip");
                            // The chooser result comes back to onActivityResult under
                            // SEND_ZIP_REQUEST_CODE.
                            startActivityForResult(Intent.createChooser(share, "Send log"), SEND_ZIP_REQUEST_CODE);

                        })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a send that returns RESULT_OK shows buttonSpinner, which a main-looper post hides
        // again after 3000 ms.
        if (requestCode == SEND_ZIP_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK) {
            loginAdvancedSettingsBinding.buttonSpinner.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> loginAdvancedSettingsBinding.buttonSpinner.setVisibility(View.GONE), 3000);
        }
    }

    /**
     * Only onTextChanged acts. Because tracking stays on after onCreate, setText calls made later
     * by reset or by parseServerHostPrefix also count as edits.
     */
    private void addTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListenForChanges) {
                    mFieldsHaveChanged = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes a running connection test, so its success or error callback does not run
        // against the destroyed activity.
        mCompositeDisposable.clear();
    }

    /**
     * Clears any validation error on proxy host and port and sets the enabled state of all four
     * proxy inputs together.
     */
    private void enableProxySettings(boolean enable) {
        runOnUiThread(() -> {
            loginAdvancedSettingsBinding.edittextLoginProxyHost.setError(null);
            loginAdvancedSettingsBinding.edittextLoginProxyHost.setEnabled(enable);

            loginAdvancedSettingsBinding.edittextLoginProxyPort.setError(null);
            loginAdvancedSettingsBinding.edittextLoginProxyPort.setEnabled(enable);

            loginAdvancedSettingsBinding.edittextLoginProxyUsername.setEnabled(enable);
            loginAdvancedSettingsBinding.edittextLoginProxyPassword.setEnabled(enable);
        });
    }

    /**
     * Server values come from preferences. The proxy block is shown and filled only when
     * ProxyHandler reports a proxy; otherwise it is hidden.
     */
    private void populateSettingsFields() {
        boolean secure = mSharedPreferences.isSecureConnectionEnabled();
        String server = mSharedPreferences.getServerHost();
        String port = mSharedPreferences.getServerPort();

        runOnUiThread(() -> {
            loginAdvancedSettingsBinding.edittextLoginServer.setText(server);
            loginAdvancedSettingsBinding.edittextLoginServerPort.setText(port);
            loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.setChecked(secure);
        });

        if (ProxyHandler.isProxyEnabled()) {
            setProxy();
        } else {
            runOnUiThread(() -> {
                loginAdvancedSettingsBinding.proxySettings.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Host and port come from ProxyHandler alone, while username and password are resolved by
     * ProxyHandler from the stored preference values.
     */
    private void setProxy() {
        String host = ProxyHandler.getHost();
        String port = ProxyHandler.getPort();
        String username = ProxyHandler.getUser(mSharedPreferences.getProxyUsername());
        String password = ProxyHandler.getPassword(mSharedPreferences.getProxyPassword());

        boolean enablePasswordEdit = ProxyHandler.isProxyEnabled();
        enableProxySettings(enablePasswordEdit);

        // Runs after enableProxySettings, so on the main thread these states override it: host and
        // port become read-only and only the credentials stay editable.
        runOnUiThread(() -> {
            loginAdvancedSettingsBinding.proxySettings.setVisibility(View.VISIBLE);

            loginAdvancedSettingsBinding.edittextLoginProxyHost.setEnabled(false);
            loginAdvancedSettingsBinding.edittextLoginProxyPort.setEnabled(false);
            loginAdvancedSettingsBinding.edittextLoginProxyUsername.setEnabled(true);
            loginAdvancedSettingsBinding.edittextLoginProxyPassword.setEnabled(true);

            loginAdvancedSettingsBinding.edittextLoginProxyHost.setText(host);
            loginAdvancedSettingsBinding.edittextLoginProxyPort.setText(port);
            loginAdvancedSettingsBinding.edittextLoginProxyUsername.setText(username);
            loginAdvancedSettingsBinding.edittextLoginProxyPassword.setText(password);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled like Back and Cancel.
        if (item.getItemId() == android.R.id.home) {
            showCancelSettingsDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private String parseServerHostPrefix(String server) {
        String resultHost = server.toLowerCase();
        if (resultHost.contains("https")) {
            runOnUiThread(() -> {
                loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.setChecked(true);
            });
        } else if (resultHost.contains("http")) {
            runOnUiThread(() -> {
                loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.setChecked(false);
            });
        }
        resultHost = resultHost.replace("http://", "");
        resultHost = resultHost.replace("https://", "");
        String finalResultHost = resultHost;
        runOnUiThread(() -> {
            loginAdvancedSettingsBinding.edittextLoginServer.setText(finalResultHost);
        });
        return resultHost;
    }

    /**
     * Returns true when any required field is empty and marks each empty one with an error. Proxy
     * host and port are required only when a proxy is enabled. The last empty field checked gets
     * focus; with server and port both empty, the port is focused.
     */
    private boolean checkAllFields() {
        View errorView = null;
        boolean cancel = false;

        String server = loginAdvancedSettingsBinding.edittextLoginServer.getText().toString().trim();
        String port = loginAdvancedSettingsBinding.edittextLoginServerPort.getText().toString().trim();
        String proxyServer = loginAdvancedSettingsBinding.edittextLoginProxyHost.getText().toString().trim();
        String proxyPort = loginAdvancedSettingsBinding.edittextLoginProxyPort.getText().toString().trim();

        if (TextUtils.isEmpty(server)) {
            runOnUiThread(() -> {
                loginAdvancedSettingsBinding.edittextLoginServer.setError(getString(R.string.error_field_required));
            });
            errorView = loginAdvancedSettingsBinding.edittextLoginServer;
            cancel = true;
        }

        if (TextUtils.isEmpty(port)) {
            runOnUiThread(() -> {
                loginAdvancedSettingsBinding.edittextLoginServerPort.setError(getString(R.string.error_field_required));
            });
            errorView = loginAdvancedSettingsBinding.edittextLoginServerPort;
            cancel = true;
        }

        if (ProxyHandler.isProxyEnabled()) {
            if (TextUtils.isEmpty(proxyServer)) {
                runOnUiThread(() -> {
                    loginAdvancedSettingsBinding.edittextLoginProxyHost.setError(getString(R.string.error_field_required));
                });
                errorView = loginAdvancedSettingsBinding.edittextLoginProxyHost;
                cancel = true;
            }

            if (TextUtils.isEmpty(proxyPort)) {
                runOnUiThread(() -> {
                    loginAdvancedSettingsBinding.edittextLoginProxyPort.setError(getString(R.string.error_field_required));
                });
                errorView = loginAdvancedSettingsBinding.edittextLoginProxyPort;
                cancel = true;
            }
        }

        if (errorView != null) {
            errorView.requestFocus();
        }

        return cancel;
    }

    /**
     * Builds a new XMContextWrapper for each test, set up with the proxy and the server address.
     * The check runs on the io scheduler and reports on the ui scheduler. proxyType only affects
     * how an XMErrorException is turned into a message. On error the wrapper is disposed after the
     * dialog is posted.
     */
    private void testServerConnection(ProxySettings.ProxyType proxyType, XMContext.ServerSettings servers, ProxySettings proxySettings) throws XMContextException {
        XMContextWrapper xmContextWrapper = new XMContextWrapper(mApplicationSharedPreferences, mApplicationSettingsPreferences);
        xmContextWrapper.initTestConnectionXMContext(this.getApplicationContext(), proxySettings, servers.getAddress());
        mCompositeDisposable.add(xmContextWrapper.testConnectionToServer()
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(
                        () -> {
                            runOnUiThread(() -> {
                                loginAdvancedSettingsBinding.progressBar.setVisibility(View.GONE);
                            });
                            showTestConnectionSuccessDialog();
                        },
                        error -> {
                            runOnUiThread(() -> {
                                loginAdvancedSettingsBinding.progressBar.setVisibility(View.GONE);
                            });
                            if (error instanceof XMErrorException) {
                                XMErrorException e = (XMErrorException) error;
                                showTestConnectionFailedDialog(LoginErrorHandling.errorCodeToMessage(e.getErrorCode(), e.getErrorMessage(), proxyType));
                            } else {
                                showTestConnectionFailedDialog(error.toString());
                            }
                            xmContextWrapper.dispose();
                        }));
    }

    /**
     * Saves only when checkAllFields finds no empty required field. The host is stored without its
     * scheme prefix; the port is stored both as the server port and through
     * putLoginAdvancedSettings. The password is stored untrimmed, unlike the username.
     */
    private void saveAdvancedSettings() {
        boolean cancel = checkAllFields();

        if (!cancel) {
            String server = loginAdvancedSettingsBinding.edittextLoginServer.getText().toString().trim();
            String port = loginAdvancedSettingsBinding.edittextLoginServerPort.getText().toString().trim();

            server = parseServerHostPrefix(server);
            mSharedPreferences.putServerHost(server);
            mSharedPreferences.putServerPort(port);

            String versionPort = loginAdvancedSettingsBinding.edittextLoginServerPort.getText().toString().trim();
            mSharedPreferences.putLoginAdvancedSettings(versionPort);
            boolean isSecureConnection = loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.isChecked();
            mSharedPreferences.putSecureConnectionEnabled(isSecureConnection);
            String proxyUsername = loginAdvancedSettingsBinding.edittextLoginProxyUsername.getText().toString().trim();
            mSharedPreferences.putProxyUsername(proxyUsername);
            String proxyPassword = loginAdvancedSettingsBinding.edittextLoginProxyPassword.getText().toString();
            mSharedPreferences.putProxyPassword(proxyPassword);

            // Clear the current XMContext component after the server settings have changed
            ((SelviVexApp) getApplication()).clearXMContextComponent();

            // Closes without the discard dialog, since the values are now saved.
            finish();
        }
    }

    /**
     * Fills the form with the test-server preset and selects the matching spinner entry, reading
     * the spinner adapter as an ArrayAdapter of strings.
     */
    private void applyDefaultTestServer() {
        loginAdvancedSettingsBinding.edittextLoginServer.setText(TEST_SERVER);
        loginAdvancedSettingsBinding.edittextLoginServerPort.setText(PORT);
        loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.setChecked(true);
        loginAdvancedSettingsBinding.spinnerDebugServer.setSelection(
                ((ArrayAdapter<String>) loginAdvancedSettingsBinding.spinnerDebugServer.getAdapter()).getPosition(TEST_SERVER)
        );
    }

    /**
     * Only rewrites the fields; nothing is stored until Save. With tracking on, these setText
     * calls mark the form dirty.
     */
    private void resetServerSettings() {
        runOnUiThread(() -> {
            loginAdvancedSettingsBinding.edittextLoginServer.setText(PROD_SERVER);
            loginAdvancedSettingsBinding.edittextLoginServerPort.setText(PORT);
            loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.setChecked(true);
        });
    }

    /**
     * Builds the server and proxy settings from the current field values, not from the saved
     * preferences. The dirty flag is captured before parseServerHostPrefix rewrites the server
     * field.
     */
    private void testConnection() {
        boolean fieldsHaveChanged = mFieldsHaveChanged;
        boolean cancel = checkAllFields();

        if (!cancel) {
            String server = loginAdvancedSettingsBinding.edittextLoginServer.getText().toString().trim();

            server = parseServerHostPrefix(server);

            // An enabled proxy is always tested as PROXY_HTTPS; otherwise PROXY_NONE is used, even
            // when the proxy fields hold text.
            ProxySettings.ProxyType proxyType = ProxySettings.ProxyType.PROXY_NONE;
            if (ProxyHandler.isProxyEnabled()) {
                proxyType = ProxySettings.ProxyType.PROXY_HTTPS;
            }

            runOnUiThread(() -> loginAdvancedSettingsBinding.progressBar.setVisibility(View.VISIBLE));

            XMContext.ServerSettings servers = new XMContext.ServerSettings(
                    server,
                    loginAdvancedSettingsBinding.edittextLoginServerPort.getText().toString().trim(),
                    loginAdvancedSettingsBinding.checkboxLoginIsSecureProtocol.isChecked()
            );
            ProxySettings proxySettings = new ProxySettings(
                    loginAdvancedSettingsBinding.edittextLoginProxyHost.getText().toString().trim(),
                    loginAdvancedSettingsBinding.edittextLoginProxyPort.getText().toString().trim(),
                    proxyType,
                    loginAdvancedSettingsBinding.edittextLoginProxyUsername.getText().toString().trim(),
                    loginAdvancedSettingsBinding.edittextLoginProxyPassword.getText().toString()
            );

            // An XMContextException thrown while setting up the wrapper is logged and shown here.
            // Failures of the running test arrive in the Rx error callback instead.
            try {
                testServerConnection(proxyType, servers, proxySettings);
            } catch (XMContextException e) {
                Timber.wtf(e);
                showTestConnectionFailedDialog(e.toString());
            }

            // Restore the flag, since parseServerHostPrefix rewrites the server field
            mFieldsHaveChanged = fieldsHaveChanged;
        }
    }

    /**
     * Opens the QR-based login screen; setPackage limits the intent to this app's package.
     */
    private void openQrLoginScreen() {
        Intent loginActivityIntent = new Intent(this, SmartGlassesLoginActivity.class);
        loginActivityIntent.setPackage(this.getPackageName());
        startActivity(loginActivityIntent);
    }
}
