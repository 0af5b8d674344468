/*
 * Shows blocking bottom sheets for an inactive domain, an expired subscription and smart glasses
 * on the professional edition, and decides when each applies from XMContextWrapper queries. The
 * constructor inflates three layouts, injects dependencies from the app's XMContext component,
 * reads the logged-in user, then builds the sheets and wires each sheet's logout button.
 * updateLicenseAndCheckDomainExpired refreshes licensing asynchronously, then runs the domain and
 * subscription checks and stores the license type. refreshCommercialStatusAndSetStatusText caches
 * three commercial-status flags and picks the subscription-expired text by the user's role. Every
 * show and dismiss is posted through runOnUiThread, so callers may be on any thread.
 */
package com.selvivex.xmandroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.LayoutEnterpriseDomainExpiredBsBinding;
import com.selvivex.xmandroid.databinding.LayoutSmartGlassesOnlyOnEnterpriseBinding;
import com.selvivex.xmandroid.databinding.LayoutSubscriptionExpiredBinding;
import com.selvivex.xmandroid.models.DomainUser;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class ValidityHelper {

    /**
     * These three fields are filled by the inject call in the constructor and stay null until it
     * runs.
     */
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    ApplicationSharedPreferences mApplicationSharedPreferences;
    private final Activity mActivity;
    private final Context mContext;
    /**
     * Collects the licensing refresh subscription started by updateLicenseAndCheckDomainExpired.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private LayoutEnterpriseDomainExpiredBsBinding domainExpiredBsBinding;
    private LayoutSmartGlassesOnlyOnEnterpriseBinding smartGlassesOnlyOnEnterpriseBinding;
    private LayoutSubscriptionExpiredBinding subscriptionExpiredBinding;
    private BottomSheetDialog mEnterpriseDomainExpiredBS, mSmartGlassesNotOnProfessionalBS, mSubscriptionExpiredBS;
    /**
     * Read once in the constructor; if it is null, setExpiredSubscriptionText leaves the text
     * unchanged.
     */
    private final DomainUser mLoggedInUser;
    /**
     * Cached by refreshCommercialStatusAndSetStatusText and read by setExpiredSubscriptionText;
     * they start false and keep their previous values when a query throws.
     */
    private boolean isCommercialStatusTrial = false;
    private boolean isCommercialStatusPaying = false;
    private boolean isCommercialStatusCancelled = false;

    public ValidityHelper(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;

        domainExpiredBsBinding = LayoutEnterpriseDomainExpiredBsBinding.inflate(activity.getLayoutInflater());
        smartGlassesOnlyOnEnterpriseBinding = LayoutSmartGlassesOnlyOnEnterpriseBinding.inflate(activity.getLayoutInflater());
        subscriptionExpiredBinding = LayoutSubscriptionExpiredBinding.inflate(activity.getLayoutInflater());

        ((SelviVexApp) activity.getApplication()).plusXMContextComponent().inject(this);

        // Must come after the inject call, since mApplicationSharedPreferences is null before it.
        mLoggedInUser = mApplicationSharedPreferences.getLoggedInUser();

        setupBottomSheetDialog(context);
        setupListeners();
    }

    private void setupBottomSheetDialog(Context context) {
        mEnterpriseDomainExpiredBS = new BottomSheetDialog(context);
        LinearLayout linearLayout = domainExpiredBsBinding.getRoot();
        mEnterpriseDomainExpiredBS.setContentView(linearLayout);
        // Not cancelable, so back press and outside touches leave the sheet up; only logout or
        // dismissPopups close it.
        mEnterpriseDomainExpiredBS.setCancelable(false);

        mSmartGlassesNotOnProfessionalBS = new BottomSheetDialog(context);
        linearLayout = smartGlassesOnlyOnEnterpriseBinding.getRoot();
        mSmartGlassesNotOnProfessionalBS.setContentView(linearLayout);
        mSmartGlassesNotOnProfessionalBS.setCancelable(false);

        mSubscriptionExpiredBS = new BottomSheetDialog(context);
        linearLayout = subscriptionExpiredBinding.getRoot();
        mSubscriptionExpiredBS.setContentView(linearLayout);
        mSubscriptionExpiredBS.setCancelable(false);
    }

    private void setupListeners() {
        domainExpiredBsBinding.buttonLogout.setOnClickListener(v -> {
            logout(domainExpiredBsBinding.progressBar, domainExpiredBsBinding.buttonLogout);
        });

        smartGlassesOnlyOnEnterpriseBinding.buttonLogout.setOnClickListener(v -> {
            logout(smartGlassesOnlyOnEnterpriseBinding.progressBar, smartGlassesOnlyOnEnterpriseBinding.buttonLogout);
        });

        subscriptionExpiredBinding.buttonLogout.setOnClickListener(v -> {
            logout(subscriptionExpiredBinding.progressBar, subscriptionExpiredBinding.buttonLogout);
        });
    }

    public void showSmartGlassesNotOnProfessional() {
        if (mSmartGlassesNotOnProfessionalBS != null) {
            mActivity.runOnUiThread(() -> {
                mSmartGlassesNotOnProfessionalBS.show();
            });
        }
    }

    public boolean shouldShowSmartGlassesNotOnProfessional() {
        // Show warning only when running in smart glasses mode
        try {
            // True only in smart glasses mode on the professional edition; a failure reading the
            // edition gives false, so the sheet is not shown.
            return ThemeHelper.isSmartGlasses() && mXMContextWrapper.isProfessionalEdition();
        } catch (XMContextException e) {
            Timber.wtf(e);
            return false;
        }
    }

    public void showDomainExpiredBS() {
        if (mEnterpriseDomainExpiredBS != null) {
            mActivity.runOnUiThread(() -> {
                mEnterpriseDomainExpiredBS.show();
            });
        }
    }

    public boolean shouldShowDomainExpiredBS() {
        // Returns false during a call or when the domain state can't be read, and otherwise true
        // only when the domain is inactive.
        if (!CallService.isCurrentlyInCall()) { // Never launch a bottom sheet if the user is in call
            try {
                return !mXMContextWrapper.isDomainActive();
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        }
        return false;
    }

    public void showSubscriptionExpiredBS() {
        if (mSubscriptionExpiredBS != null) {
            mActivity.runOnUiThread(() -> {
                mSubscriptionExpiredBS.show();
            });
        }
    }

    public boolean shouldShowSubscriptionExpiredBS() {
        // No bottom sheet shown if user is in call or on the enterprise edition
        if (!CallService.isCurrentlyInCall()) {
            try {
                // The enterprise edition never gets this sheet; other editions get it when
                // hasLicensingExpired is true.
                if (!mXMContextWrapper.isEnterpriseEdition())
                    return mXMContextWrapper.hasLicensingExpired();

            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        }
        return false;
    }

    public void refreshCommercialStatusAndSetStatusText() {
        try {
            // Flags are read in order, so an exception partway leaves the later flags at their
            // previous values; the text is updated in either case.
            isCommercialStatusTrial = mXMContextWrapper.isCommercialStatusTrial();
            isCommercialStatusPaying = mXMContextWrapper.isCommercialStatusPaying();
            isCommercialStatusCancelled = mXMContextWrapper.isCommercialStatusCancelled();
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
        setExpiredSubscriptionText();
    }

    private void setExpiredSubscriptionText() {
        if (mLoggedInUser != null)
            mActivity.runOnUiThread(() -> {
                // DomainAdmin gets the admin strings and every other role gets the user strings.
                // Priority is trial, then paying, then cancelled: with trial and cancelled both
                // true, the trial text wins. With no flag set, the text is left as it was.
                if (mLoggedInUser.getRole() == DomainUser.Role.DomainAdmin) {
                    if (isCommercialStatusTrial) {
                        subscriptionExpiredBinding.textViewSubscriptionExpired.setText(R.string.admin_trial_period_expired_goog);
                    } else if (isCommercialStatusPaying) {
                        subscriptionExpiredBinding.textViewSubscriptionExpired.setText(R.string.admin_paying_subscription_period_expired_goog);
                    } else if (isCommercialStatusCancelled) {
                        subscriptionExpiredBinding.textViewSubscriptionExpired.setText(R.string.admin_paying_subscription_period_cancelled_goog);
                    }
                } else {
                    if (isCommercialStatusTrial) {
                        subscriptionExpiredBinding.textViewSubscriptionExpired.setText(R.string.user_trial_period_expired_goog);
                    } else if (isCommercialStatusPaying) {
                        subscriptionExpiredBinding.textViewSubscriptionExpired.setText(R.string.user_paying_subscription_period_expired_goog);
                    } else if (isCommercialStatusCancelled) {
                        subscriptionExpiredBinding.textViewSubscriptionExpired.setText(R.string.user_paying_subscription_period_cancelled_goog);
                    }
                }
            });
    }

    public void updateLicenseAndCheckDomainExpired() {
        try {
            // A synchronous XMContextException from refreshDomainLicensing is logged below, while
            // errors from the stream itself are dropped by the empty handler.
            mCompositeDisposable.add(
                    mXMContextWrapper.refreshDomainLicensing()
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(domainLicensing -> {
                                // Check domain expiration
                                if (shouldShowDomainExpiredBS()) {
                                    // Both checks run after the refresh completes, so they see the
                                    // updated licensing; both sheets can end up shown together.
                                    showDomainExpiredBS();
                                }
                                if (shouldShowSubscriptionExpiredBS()) {
                                    showSubscriptionExpiredBS();
                                }
                                // The license type string is saved to shared preferences only
                                // after a successful refresh.
                                updateLicenseType(domainLicensing.getLicenseTypeString());
                            }, t -> {
                                // Errors are ignored
                            })
            );
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    public boolean remoteUserAccountNotActive(User remoteUser) {
        // True when the remote user's disabled flag is set.
        return remoteUser.getDisabled();
    }

    public void showRemoteUserAccountNotActive() {
        showAlertDialog(mActivity.getString(R.string.remote_user_not_active));
    }

    public void dismissPopups() {
        // Only the domain and subscription sheets are handled here. isShowing is read on the
        // calling thread, and the dismiss is posted to the UI thread.
        if (mEnterpriseDomainExpiredBS.isShowing())
            mActivity.runOnUiThread(() -> {
                mEnterpriseDomainExpiredBS.dismiss();
            });
        if (mSubscriptionExpiredBS.isShowing())
            mActivity.runOnUiThread(() -> {
                mSubscriptionExpiredBS.dismiss();
            });
    }

    private void showAlertDialog(final String title) {
        mActivity.runOnUiThread(() -> {
            // Built on mContext rather than the activity, with the given text as title and an
            // empty message; OK only closes the dialog.
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(mContext);
            dialog.setTitle(title)
                    .setMessage("")
                    .setPositiveButton(mActivity.getString(R.string.ok), (d, whichButton) -> d.dismiss())
                    .show();
        });
    }

    private void updateLicenseType(String licensetype) {
        mApplicationSharedPreferences.putLicense(licensetype);
    }

    private void logout(ProgressBar progressBar, Button button) {
        mActivity.runOnUiThread(() -> {
            // Shows the spinner and blanks the button label as feedback while the logout runs.
            progressBar.setVisibility(View.VISIBLE);
            button.setText("");
        });
        // Force the logout through the login service
        Intent backgroundServiceIntent = new Intent(mActivity, LoginService.class);
        // The LoginService reads the "Action" extra to perform the forced logout.
        backgroundServiceIntent.putExtra("Action", LoginService.Action.FORCE_LOG_OUT);
        mActivity.startService(backgroundServiceIntent);

        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.setPackage(mActivity.getPackageName());
        mActivity.startActivity(intent);
        // Starts LoginActivity and finishes this one, so the spinner state is never reset here.
        mActivity.finish();
    }
}
