/*
 * Shows an in-app billboard message and lets the user dismiss it or open its link. onCreate
 * injects dependencies and, when billboards are enabled, subscribes to the wrapper's message
 * stream. Each message is stored, its text is set on the view, and it is shown only if its id
 * exceeds the last dismissed id from the settings. Dismissing saves the current id, and view
 * changes run on the UI thread.
 */
package com.selvivex.xmandroid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.FragmentInAppBillboardBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.XMBillboardMessage;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import timber.log.Timber;

public class BillboardFragment extends Fragment {
    private Activity mActivity;
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;

    /**
     * Holds the billboard subscription from onCreate and is cleared in onDestroy, so it outlives
     * the view and its callbacks must check the binding.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private FragmentInAppBillboardBinding billboardBinding;
    /**
     * A stored dismissal id at or above this threshold is not compared as it is. onCreate replaces
     * it with the incoming message id, which keeps that message hidden.
     */
    private final int BILLBOARDIDFOROLDAPIVERSION = 1000000;
    private XMBillboardMessage mBillboardMessage;

    public BillboardFragment() {
        super(R.layout.fragment_in_app_billboard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");

        final SelviVexApp app = ((SelviVexApp) getActivity().getApplication());
        app.plusXMContextComponent().inject(this);

        mActivity = getActivity();
        // An AtomicInteger serves as a mutable holder that the subscribe lambda can update, since
        // captured locals must be effectively final.
        final AtomicInteger lastBillboardMessageDismissed = new AtomicInteger(mApplicationSettingsPreferences.getLastBillboardMessageDismissed());
        try {
            if (mXMContextWrapper.isBillboardEnabled()) {
                mCompositeDisposable.add(mXMContextWrapper.getBillboardMessage()
                        .subscribeOn(mBaseScheduler.io())
                        .observeOn(mBaseScheduler.io())
                        .subscribe(
                                billboardMessage -> {
                                    // Example: a stored value of 1000000 with incoming id 7 sets
                                    // lastDismissed to 7, so 7 > 7 is false and the billboard
                                    // stays hidden. A stored value of 3 with id 7 would show it.
                                    // After the first reset the holder keeps the message id, so
                                    // later emissions compare against that id.
                                    if (lastBillboardMessageDismissed.get() >= BILLBOARDIDFOROLDAPIVERSION) {
                                        lastBillboardMessageDismissed.set(billboardMessage.jniGetBillboardId());
                                    }
                                    mBillboardMessage = billboardMessage;
                                    updateBillboard();
                                    setBillboardVisibility(billboardMessage.jniGetBillboardId() > lastBillboardMessageDismissed.get());
                                },
                                throwable -> Timber.wtf(throwable)
                        )
                );
            }
        } catch (XMContextException e) {
            // An XMContextException from either wrapper call is logged, no subscription is added,
            // and the billboard state is left as it is.
            Timber.wtf(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        billboardBinding = FragmentInAppBillboardBinding.inflate(inflater, container, false);
        setupListeners();
        return billboardBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        billboardBinding = null;
    }

    @Override
    public void onDestroy() {
        // Disposes the billboard subscription so that no further messages update this fragment;
        // clear keeps the container usable.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    private void setupListeners() {
        billboardBinding.tapToReadMoreArea.setOnClickListener(v -> openBillboardURL());
        billboardBinding.billboardBackdrop.setOnClickListener(v -> onDismissButtonClicked());
        billboardBinding.buttonDismissBillboard.setOnClickListener(v -> onDismissButtonClicked());
    }

    private void onDismissButtonClicked() {
        // Saving the shown message's id makes a later onCreate hide the same message, because
        // visibility needs a strictly greater id.
        setBillboardVisibility(false);
        if (mApplicationSettingsPreferences != null) {
            if (mBillboardMessage != null) {
                mApplicationSettingsPreferences.setLastBillboardMessageDismissed(mBillboardMessage.jniGetBillboardId());
            }
        }
    }

    private void setBillboardVisibility(final boolean visible) {
        // When updates are off or the device is smart glasses, visibility is left unchanged, both
        // when showing and when dismissing.
        if (mApplicationSettingsPreferences.isShowUpdatesEnabled() && !ThemeHelper.isSmartGlasses()) {
            mActivity.runOnUiThread(() -> {
                // The callback can run after onDestroyView, when the binding is null, so the
                // update is dropped.
                if (billboardBinding == null) {
                    return;
                }
                billboardBinding.billboardBackdrop.setVisibility(visible ? View.VISIBLE : View.GONE);
            });
        }
    }

    private void updateBillboard() {
        mActivity.runOnUiThread(() -> {
            if (billboardBinding == null) {
                return;
            }
            // A scrolling movement method lets long billboard text scroll inside its view.
            billboardBinding.billboardMainText.setMovementMethod(new ScrollingMovementMethod());
            billboardBinding.billboardMainText.setText(mBillboardMessage.jniGetBillboardText());
        });
    }

    private void openBillboardURL() {
        if (mBillboardMessage != null) {
            final String billboardURL = mBillboardMessage.jniGetBillboardUrl();
            // An invalid URL gets an error dialog. A valid URL that no app can open does nothing,
            // and a null message does nothing either.
            if (URLUtil.isValidUrl(billboardURL)) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(billboardURL));
                if (browserIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
            } else {
                mActivity.runOnUiThread(() ->
                        new MaterialAlertDialogBuilder(mActivity)
                                .setTitle(R.string.error)
                                .setMessage(getString(R.string.dialog_invalid_billboard_url))
                                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                                .show()
                );
            }
        }
    }
}
