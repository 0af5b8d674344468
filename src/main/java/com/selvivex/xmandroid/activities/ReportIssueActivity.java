/*
 * Checks the email and description when the button is tapped. Then, on an IO thread, it deletes
 * old zip files from the log directory, zips the logs, and sends the report with the device info
 * through the XM context wrapper. The result comes back on the main thread: success closes the
 * screen, while failure re-enables the button and shows a user-friendly error.
 */
package com.selvivex.xmandroid.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.databinding.ActivityReportIssueBinding;
import com.selvivex.xmandroid.helpers.FileHelper;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.injection.components.AppComponent;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.DomainUser;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.logging.LoggingSettings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import timber.log.Timber;

/**
 * Sends an issue report (reporter's email, description and the zipped app logs) to the server.
 */
public class ReportIssueActivity extends BaseThemedActivity {
    /**
     * Cleared in onDestroy, so the callbacks of a pending upload never reach a destroyed
     * activity's views.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ActivityReportIssueBinding binding;
    private AppComponent mAppComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityReportIssueBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mAppComponent = ((SelviVexApp) getApplication()).getComponent();

        DomainUser user = mAppComponent.getSharedPreferencesService().getLoggedInUser();
        // Prefills the email only when a logged-in user is stored; the field stays editable.
        if (user != null) {
            binding.edittextIssueReporterEmail.setText(user.getEmail());
        }
        binding.inputIssueDetails.setHelperText(getString(R.string.report_issue_instructions));
        binding.buttonReportIssue.setOnClickListener(v -> sendReport());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
    }

    private void sendReport() {
        String email = binding.edittextIssueReporterEmail.getText().toString().trim();
        String details = binding.edittextIssueDetails.getText().toString().trim();
        boolean emailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        // Both errors are set before the early return, so the user sees every problem at once; a
        // valid field gets null, which clears an earlier error.
        binding.inputIssueReporterEmail.setError(emailValid ? null : getString(R.string.invalid_email_address));
        binding.inputIssueDetails.setError(details.isEmpty() ? getString(R.string.prompt_report_issue_details) : null);
        if (!emailValid || details.isEmpty()) {
            return;
        }

        // Disabled so a second report cannot start while one is in flight; it is re-enabled only
        // on failure, because success finishes the activity.
        binding.buttonReportIssue.setEnabled(false);
        Toast.makeText(this, R.string.report_issue_sending, Toast.LENGTH_SHORT).show();
        DeviceInfo deviceInfo = LoginService.deviceInfo(mAppComponent.getSharedPreferencesService());
        // subscribeOn moves zipLogs and the upload to the IO scheduler. An exception from zipping
        // goes to the same error handler as an upload failure.
        mCompositeDisposable.add(Single.fromCallable(this::zipLogs)
                .flatMapCompletable(logFile -> mAppComponent.getXMContextWrapper().reportIssue(deviceInfo, email, details, logFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    Toast.makeText(this, R.string.report_issue_succeeded, Toast.LENGTH_LONG).show();
                    finish();
                }, e -> {
                    Timber.e(e, "Report issue failed");
                    binding.buttonReportIssue.setEnabled(true);
                    new MaterialAlertDialogBuilder(this)
                            .setTitle(R.string.report_issue_failed)
                            .setMessage(new LibErrorHelper().convertToUserFriendlyErrorMessage(e))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }));
    }

    /**
     * Returns the zip's path, or "" when there are no logs to send.
     */
    private String zipLogs() {
        LoggingSettings settings = mAppComponent.getLoggingSettings();
        String logDir = settings.getLoggingBasePath();
        String zip = settings.getZippedLogsFileName();
        // Old archives are deleted first, so only the new zip is left in the log directory.
        FileHelper.removeAllZipFilesFromDirectory(logDir);
        // isDirectory short-circuits, so zipDirectory is never called for a missing directory; a
        // false result from zipDirectory also gives the empty path, which is still passed to
        // reportIssue.
        return new File(logDir).isDirectory() && FileHelper.zipDirectory(logDir, zip) ? zip : "";
    }
}
