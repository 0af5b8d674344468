/*
 * Shows call progress with a status line and either a logo or a spinner. The state and text come
 * from the arguments written by newInstance and are applied once the view is inflated.
 * setLogoState, setStatusText, hide and show later update the same views by posting to the
 * activity's UI thread.
 */
package com.selvivex.xmandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.databinding.FragmentCallNoMediaBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;

import timber.log.Timber;

public class CallStatusFragment extends Fragment {
    /**
     * Argument keys under which newInstance stores the call state and the status text that
     * onCreate reads back.
     */
    public static final String STATE = "CallStatusActiveCalLState";
    public static final String TEXT = "CallStatusStateText";
    private ActiveCallState mState = ActiveCallState.CreateActiveCallStateConnecting();
    private String mStatusText = "";
    private FragmentActivity mActivity;
    private int mLogoDrawableId;
    private int mLogoConnectingDrawableId;
    private FragmentCallNoMediaBinding callNoMediaBinding;

    public CallStatusFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, as newInstance does. With none, getArguments returns null
        // and this line throws, and a missing state makes setLogoState fail on state.toString.
        mState = getArguments().getParcelable(STATE);
        mStatusText = getArguments().getString(TEXT);
        mLogoDrawableId = ThemeHelper.getDrawableResourceId(getContext().getTheme(), R.attr.call_logo);
        // setLogoState treats a drawable id of 0 as no connecting logo and switches to the spinner
        // instead.
        mLogoConnectingDrawableId = ThemeHelper.getDrawableResourceId(getContext().getTheme(), R.attr.call_logo_connecting);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callNoMediaBinding = FragmentCallNoMediaBinding.inflate(inflater, container, false);
        // Both setters dereference the binding, so they can run only after it has been inflated
        // here.
        setStatusText(mStatusText);
        setLogoState(mState);
        return callNoMediaBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callNoMediaBinding = null;
    }

    public void setLogoState(ActiveCallState state) {
        this.mState = state;
        Timber.d("setLogoState: %s", state.toString());
        // There are three cases. Connecting with a themed logo loads that logo and leaves the
        // spinner's visibility alone. Connecting without one shows the spinner and hides the logo.
        // Any other state hides the spinner and loads the normal logo.
        if (mState.isConnecting()) {
            if (mLogoConnectingDrawableId != 0) {
                mActivity.runOnUiThread(() -> {
                    Glide.with(this)
                            .load(mLogoConnectingDrawableId)
                            .into(callNoMediaBinding.imageviewXmlogo)
                            .waitForLayout();
                });
            } else {
                mActivity.runOnUiThread(() -> {
                    callNoMediaBinding.callSpinner.setVisibility(View.VISIBLE);
                    callNoMediaBinding.imageviewXmlogo.setVisibility(View.GONE);
                });
            }
        } else {
            mActivity.runOnUiThread(() -> {
                callNoMediaBinding.callSpinner.setVisibility(View.GONE);
                callNoMediaBinding.imageviewXmlogo.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(mLogoDrawableId)
                        .into(callNoMediaBinding.imageviewXmlogo)
                        .waitForLayout();
            });
        }
    }

    public void setStatusText(String statusText) {
        this.mStatusText = statusText;
        // The posted runnable reads mActivity and the binding, so callers must wait until onCreate
        // and onCreateView have run and must stop after onDestroyView.
        mActivity.runOnUiThread(() -> callNoMediaBinding.textviewCallStatus.setText(mStatusText));
    }

    public void hide() {
        // INVISIBLE hides the layout but keeps the space it takes.
        mActivity.runOnUiThread(() -> callNoMediaBinding.layout_2.setVisibility(View.INVISIBLE));
    }

    public void show() {
        mActivity.runOnUiThread(() -> callNoMediaBinding.layout_2.setVisibility(View.VISIBLE));
    }

    public static CallStatusFragment newInstance(ActiveCallState state, String text) {
        CallStatusFragment fragment = new CallStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable(CallStatusFragment.STATE, state);
        args.putString(CallStatusFragment.TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }
}
