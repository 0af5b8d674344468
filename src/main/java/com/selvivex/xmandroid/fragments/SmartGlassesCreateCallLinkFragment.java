/*
 * Lets the user type a phone number and send a call link to it by SMS. onCreate injects the
 * context wrapper and scheduler from the application's component. onCreateView then inflates the
 * layout, wires the send button and starts a licensing refresh whose result sets the link validity
 * that sendSms later passes on. sendSms chains link generation and the SMS send, then shows a
 * dialog on success or failure. Every subscription goes into one CompositeDisposable, which
 * onDestroyView clears along with the binding.
 */
package com.selvivex.xmandroid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.FragmentSmartglassesCreateCallLinkBinding;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class SmartGlassesCreateCallLinkFragment extends Fragment {

    /**
     * Link validity in seconds taken from the last successful licensing refresh; it stays 0 until
     * that refresh delivers a value.
     */
    private int mMaxValidity;

    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    BaseScheduler mBaseScheduler;

    private FragmentSmartglassesCreateCallLinkBinding viewBinding;
    private FragmentActivity mActivity;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public SmartGlassesCreateCallLinkFragment() {
        super(R.layout.fragment_smartglasses_create_call_link);
    }

    private void focusNumberInput() {
        viewBinding.edittextPhoneNumber.requestFocus();
        // The focus request, the explicit showSoftInput and the soft-input mode together make the
        // keyboard appear for the number field; this runs in onCreateView and again on every
        // onResume.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(viewBinding.edittextPhoneNumber, 0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        focusNumberInput();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        SelviVexApp app = (SelviVexApp) mActivity.getApplication();
        // Injection has to happen here, before onCreateView, because onCreateView already uses
        // mXMContextWrapper and mBaseScheduler.
        app.plusXMContextComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = FragmentSmartglassesCreateCallLinkBinding.inflate(inflater, container, false);
        LinearLayout root = viewBinding.getRoot();
        viewBinding.buttonSendSms.setOnClickListener(v -> sendSms());
        try {
            refreshDomainLicensing();
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
        focusNumberInput();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending requests but leaves the container usable, so a recreated view can
        // add new subscriptions; the binding is nulled afterwards since the view it holds is gone.
        mCompositeDisposable.clear();
        viewBinding = null;
    }

    public void sendSms() {
        // Without an attached context no dialog can be built, so a tap then does nothing.
        if (getContext() != null) {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getContext());
            try {
                // The phone number is read inside flatMapCompletable, so the number sent is
                // whatever the field holds when the link result arrives, paired with that link's
                // token; an XMContextException thrown while building the chain is only logged.
                mCompositeDisposable.add(mXMContextWrapper.generateCallLink(-1, "", CallLink.GuidanceMode.GIVES_GUIDANCE, "Webclient User", mMaxValidity, "", "", "")
                        .flatMapCompletable(startCallLinkResult -> mXMContextWrapper.sendSms(viewBinding.edittextPhoneNumber.getText().toString(), startCallLinkResult.getToken()))
                        .observeOn(mBaseScheduler.ui())
                        .subscribeOn(mBaseScheduler.io())
                        .subscribe(() -> mActivity.runOnUiThread(() -> {
                            alertDialogBuilder.setTitle(getString(R.string.sms_sent_ok_goog));
                            alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                            alertDialogBuilder.show();
                        }), error -> mActivity.runOnUiThread(() -> {
                            alertDialogBuilder.setTitle(R.string.error);
                            alertDialogBuilder.setMessage(error.getMessage());
                            alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                            alertDialogBuilder.show();
                        })));
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        }
    }

    private void refreshDomainLicensing() throws XMContextException {
        // Errors are swallowed, so a failed refresh leaves mMaxValidity at its previous value.
        mCompositeDisposable.add(mXMContextWrapper.refreshDomainLicensing()
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(domainLicensing -> mMaxValidity = domainLicensing.getCallLinkMaxValidityInSeconds(), error -> {
                    // no-op
                }));
    }
}
