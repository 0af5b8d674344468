/*
 * Shows the recent call activity list, while the host activity supplies the data. A swipe or a
 * resume asks the host to reload, and the host answers by calling setActivityData or
 * showLoadingError. Dependencies are injected in onAttach, before any view exists. While resumed,
 * the fragment listens to the hub connection observer for call and user updates and forwards them
 * to the adapter. Errors appear either in a panel inside the layout (empty list or HTTP 404) or in
 * a dialog whose Cancel button forces a logout.
 */
package com.selvivex.xmandroid.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.adapters.RecentListAdapter;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.api.XMErrorHttpException;
import com.selvivex.xmandroid.databinding.FragmentRecentBinding;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.RecentItem;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnRecentListFragmentInteractionListener}
 * interface.
 */
public class RecentListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        XMHubConnectionObserver.CallUpdatedListener,
        XMHubConnectionObserver.UserUpdatedListener {

    /**
     * Host activity as the interaction interface; set in onAttach and cleared in onDetach, which
     * is why calls to it check for null.
     */
    private OnRecentListFragmentInteractionListener mListener;
    private RecentListAdapter mAdapter;
    /**
     * Captured in onCreate and used for UI-thread posts and as the adapter's activity.
     */
    private FragmentActivity mActivity;
    /**
     * Non-null only between onCreateView and onDestroyView; setActivityData and showLoadingError
     * check it because the host may call them when no view exists.
     */
    private FragmentRecentBinding recentBinding;


    /**
     * Filled in onAttach, so these fields are ready before onCreate and onCreateView run.
     */
    @Inject UserContext mUserContext;
    @Inject XMContextWrapper mXMContextWrapper;
    @Inject BaseScheduler mBaseScheduler;
    @Inject ApplicationSharedPreferences mApplicationSharedPreferences;
    @Inject ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject XMHubConnectionObserver xmHubConnectionObserver;
    @Inject LibErrorHelper mErrorHelper;

    /**
     * Hides the error panel, shows the list again and starts a refresh; does nothing once the
     * fragment is detached or has no view.
     */
    @SuppressWarnings("WeakerAccess")
    void clickRetryLoadActivity() {
        if (mListener != null && recentBinding != null) {
            recentBinding.relativelayoutError.setVisibility(View.GONE);
            recentBinding.swiperefreshlayoutActivityList.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onAttach has already run.
        this.mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recentBinding = FragmentRecentBinding.inflate(inflater, container, false);
        CoordinatorLayout root = recentBinding.getRoot();

        recentBinding.swiperefreshlayoutActivityList.setOnRefreshListener(this);

        // Set the adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Built once per view, with the logged-in user read from shared preferences at this
        // moment.
        mAdapter = new RecentListAdapter(getContext(), mApplicationSharedPreferences.getLoggedInUser(), mListener, mActivity);
        recentBinding.recyclerviewActivity.setLayoutManager(linearLayoutManager);
        recentBinding.recyclerviewActivity.setAdapter(mAdapter);
        // Registers the list for long-press context menus.
        registerForContextMenu(recentBinding.recyclerviewActivity);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((SelviVexApp) getActivity().getApplication()).plusXMContextComponent().inject(this);
        // The host is checked only after injection; a host without the interface throws here.
        if (context instanceof OnRecentListFragmentInteractionListener) {
            mListener = (OnRecentListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recentBinding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments within that
     * activity.
     */
    public interface OnRecentListFragmentInteractionListener {
        void onActivityItemClicked(User user, RecentItem.RecentItemCallType type, String conversationId, List<CallParticipant> participants);
        void onRefreshActivityList();
        void changeToContactTab();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and asks the host to reload; the host stops the spinner through
        // setActivityData or showLoadingError.
        if (mListener != null) {
            recentBinding.swiperefreshlayoutActivityList.setRefreshing(true);
            mListener.onRefreshActivityList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume asks the host to reload, even without a swipe.
        mListener.onRefreshActivityList();

        // Registered only while resumed; onPause removes both, so updates that arrive while paused
        // are not forwarded.
        xmHubConnectionObserver.addCallUpdatedListener(this);
        xmHubConnectionObserver.addUserUpdatedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        xmHubConnectionObserver.removeCallUpdatedListener(this);
        xmHubConnectionObserver.removeUserUpdatedListener(this);

        // Stops any spinner left running so it does not appear stuck when the fragment returns.
        recentBinding.swiperefreshlayoutActivityList.setRefreshing(false);
        recentBinding.swiperefreshlayoutActivityList.clearAnimation();
    }

    /**
     * Called by the host after a reload. It stops the spinner and shows the list, then shows the
     * no-activity message for an empty list or hides the error panel otherwise. In both cases the
     * items are handed to the adapter and it is notified of the change.
     */
    public void setActivityData(List<RecentItem> callItems) {
        if (recentBinding != null) {
            recentBinding.swiperefreshlayoutActivityList.setRefreshing(false);

            // Posted to the UI thread; the lambda reads recentBinding when it runs, not when it is
            // posted.
            mActivity.runOnUiThread(() -> recentBinding.swiperefreshlayoutActivityList.setVisibility(View.VISIBLE));

            if (callItems.isEmpty()) {
                showLoadingErrorInLayout(getContext().getString(R.string.no_recent_activity_yet));
            } else {
                mActivity.runOnUiThread(() -> recentBinding.relativelayoutError.setVisibility(View.GONE));
            }
            mAdapter.setRecentItems(callItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCallUpdate(Call call) {
        // Delivered by the hub observer while the fragment is resumed; the adapter applies the
        // change.
        mAdapter.onCallUpdated(call);
    }

    @Override
    public void onUserUpdate(User user) {
        mAdapter.onUserUpdate(user);
    }

    /**
     * Called by the host when a reload fails; stops the spinner and passes the error to
     * handleError.
     */
    public void showLoadingError(Throwable e) {
        if (recentBinding != null) {
            recentBinding.swiperefreshlayoutActivityList.setRefreshing(false);

            handleError(e);
        }
    }

    /**
     * Shows a dialog with the error text. Retry runs clickRetryLoadActivity, while Cancel
     * dismisses the dialog and starts LoginService with FORCE_LOG_OUT. Nothing is shown if there
     * is no activity or context; only the missing-context case is logged.
     */
    private void showLoadingErrorFailedPopup(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (getContext() != null) {
                mActivity.runOnUiThread(() -> new MaterialAlertDialogBuilder(getContext())
                        .setTitle(getString(R.string.load_recent_activity_failed))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.retry), (dialog, which) -> clickRetryLoadActivity())
                        .setNegativeButton(getString(R.string.cancel), (dialogInterface, i1) -> {
                                dialogInterface.dismiss();

                                Intent intent = new Intent(activity, LoginService.class);
                                intent.putExtra("Action", LoginService.Action.FORCE_LOG_OUT);
                                activity.startService(intent);
                        }).show());
            } else {
                Timber.e("Current FragmentActivity is null!");
            }
        }
    }

    /**
     * The text is parsed as HTML in compact mode, so string resources may carry simple markup; the
     * loading bar is hidden at the same time.
     */
    private void showLoadingErrorInLayout(String errorString) {
        mActivity.runOnUiThread(() -> {
            recentBinding.relativelayoutError.setVisibility(View.VISIBLE);
            recentBinding.loadingBar.setVisibility(View.GONE);
            recentBinding.textviewActivityError.setText(HtmlCompat.fromHtml(errorString, HtmlCompat.FROM_HTML_MODE_COMPACT));
        });
    }

    /**
     * An XMErrorHttpException with code 404 shows the not-found text in the layout, and other
     * codes of that exception show nothing further. Any other throwable is converted into a
     * user-friendly message and shown in the retry/logout dialog.
     */
    private void handleError(Throwable e) {
        if (e instanceof XMErrorHttpException) {
            XMErrorHttpException xe = (XMErrorHttpException) e;
            if (xe.getErrorCode() == 404) {
                showLoadingErrorInLayout(getString(R.string.errorcode_404));
            }
        } else {
            showLoadingErrorFailedPopup(mErrorHelper.convertToUserFriendlyErrorMessage(e));
        }
    }
}
