/*
 * Shows the cached users in a swipe-to-refresh list and reloads contacts, teams and licensing data
 * through the XM context wrapper. onAttach stores the host activity and its click listener, and
 * view setup in onCreateView relies on both, so that order must hold. Dependencies are injected
 * during view creation. The search and team-exception filters come from a ContactsViewModel shared
 * at activity scope and are passed to the adapter, which reports back through onNoContactsFound.
 * Each refresh starts four requests on the io scheduler and handles their results on the ui
 * scheduler; all of them sit in one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package com.selvivex.xmandroid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.adapters.ContactsAdapterBase;
import com.selvivex.xmandroid.adapters.ContactsRecyclerViewAdapter;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.FragmentContactsBinding;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import com.selvivex.xmandroid.viewmodels.ContactsViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class ContactsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ContactsAdapterBase.NoContactsFoundListener {

    /**
     * Optional receiver of licensing updates, set from outside through setLicenseListener. It may
     * stay null, so each callback checks it first.
     */
    private LicenseListener mLicenseListener;

    /**
     * These injected fields are filled in onCreateView, not at construction, so they are null
     * until the first view is created.
     */
    @Inject
    UserContext mUserContext;
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    BaseScheduler mBaseScheduler;

    @Inject
    ViewModelFactory mViewModelFactory;
    /**
     * Obtained with the activity as owner, so the host activity and its other fragments share the
     * same instance, including its filters and menu flag.
     */
    private ContactsViewModel mViewModel;
    /**
     * Host activity captured in onAttach; view setup and the UI-thread posts in the show helpers
     * use it.
     */
    private FragmentActivity mActivity;

    private ContactsRecyclerViewAdapter mAdapter;
    /**
     * Host activity cast to the interaction interface in onAttach, handed to the adapter on view
     * creation and cleared in onDetach.
     */
    private OnContactListFragmentInteractionListener mListener;
    /**
     * Last failure snackbar, kept so that a later successful contacts load can dismiss it.
     */
    private Snackbar mSnackbar;
    /**
     * View binding; non-null only between onCreateView and onDestroyView.
     */
    FragmentContactsBinding contactsBinding;

    /**
     * Holds every refresh subscription so they can be dropped together; clear() leaves the
     * container usable for the next view, whereas dispose() would reject later additions.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("OnCreateView");
        contactsBinding = FragmentContactsBinding.inflate(inflater, container, false);
        CoordinatorLayout root = contactsBinding.getRoot();

        ((SelviVexApp) mActivity.getApplication()).plusXMContextComponent().inject(this);

        // Must run after the injection above, because mViewModelFactory is one of the injected
        // fields.
        mViewModel = new ViewModelProvider(requireActivity(), mViewModelFactory).get(ContactsViewModel.class);

        contactsBinding.swiperefreshlayoutContactsList.setOnRefreshListener(this);

        // Set the adapter
        showNoResultsFound(false);
        // Start with the list visible and the spinner stopped; the not-found panel was hidden on
        // the line above.
        showLoadingContacts(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        contactsBinding.contactList.setLayoutManager(linearLayoutManager);

        // The fragment passes itself as the NoContactsFoundListener so the adapter can toggle the
        // empty-state panel.
        mAdapter = new ContactsRecyclerViewAdapter(getContext(), mUserContext, this, mXMContextWrapper, mListener);
        contactsBinding.contactList.setAdapter(mAdapter);

        // Observed with the activity as lifecycle owner, so these observers are tied to the
        // activity rather than to this view; each new filter value goes straight to the adapter.
        mViewModel.getSearchFilter().observe(requireActivity(), filter -> mAdapter.setSearchFilter(filter));
        mViewModel.getTeamsExceptionFilter().observe(requireActivity(), teams -> mAdapter.setTeamsExceptionFilter(teams));

        // Fetches only when no users or no teams are cached (the main screen loads the users
        // alone); otherwise the cached users are shown until a swipe refresh.
        if (mUserContext.getUsers().isEmpty() || mUserContext.getTeams().isEmpty()) {
            updateContacts();
        }


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the shared view model to show the contact menu items while this fragment is
        // resumed; onPause turns them off again.
        mViewModel.getShowMenuItems().setValue(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewModel.getShowMenuItems().setValue(false);
    }

    @Override
    public void onNoContactsFound(boolean show) {
        // Called by the adapter; true shows the not-found panel and false hides it.
        showNoResultsFound(show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending refresh subscriptions so their callbacks cannot reach the binding that is
        // nulled below.
        mCompositeDisposable.clear();
        contactsBinding.contactList.setAdapter(null);
        contactsBinding = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Timber.d("onAttach");
        // A host that does not implement the interaction interface fails here with a
        // RuntimeException.
        if (context instanceof OnContactListFragmentInteractionListener) {
            mListener = (OnContactListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnContactListFragmentInteractionListener");
        }
        this.mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.d("onDetach");
        mListener = null;
    }

    /**
     * Toggles the not-found panel on the UI thread, doing nothing if the activity is finishing or
     * the view is gone. When the panel is shown, the select-a-team hint appears only if both the
     * search text and the team-exception set are empty. For example, a search of "" with an empty
     * team set shows the hint, while a search of "ann" hides it. If the search filter has no value
     * yet, the hint is left as it is; a null team set hides it.
     */
    private void showNoResultsFound(final boolean show) {
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                if (contactsBinding != null) {
                    if (show) {
                        contactsBinding.relativelayoutContactsNotFound.setVisibility(View.VISIBLE);

                        if (mViewModel != null && mViewModel.getSearchFilter().getValue() != null) {
                            if (mViewModel.getSearchFilter().getValue().isEmpty()
                                    && mViewModel.getTeamsExceptionFilter().getValue() != null
                                    && mViewModel.getTeamsExceptionFilter().getValue().isEmpty()) {
                                contactsBinding.selectATeamTextview.setVisibility(View.VISIBLE);
                            } else {
                                contactsBinding.selectATeamTextview.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        contactsBinding.relativelayoutContactsNotFound.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * True hides the list, shows the progress bar and starts the swipe spinner; false reverses all
     * three. Both branches post to the UI thread, so callers need not be on it.
     */
    private void showLoadingContacts(final boolean show) {
        if (show) {
            mActivity.runOnUiThread(() -> {
                contactsBinding.contactList.setVisibility(View.INVISIBLE);
                contactsBinding.contactListProgressBar.setVisibility(View.VISIBLE);
                contactsBinding.swiperefreshlayoutContactsList.setRefreshing(true);
            });
        } else {
            mActivity.runOnUiThread(() -> {
                contactsBinding.contactList.setVisibility(View.VISIBLE);
                contactsBinding.contactListProgressBar.setVisibility(View.INVISIBLE);
                contactsBinding.swiperefreshlayoutContactsList.setRefreshing(false);
            });
        }
    }

    @Override
    public void onRefresh() {
        Timber.d("Force refresh");
        // Only a MainActivity host reloads here, passing false so the list stays visible instead
        // of being swapped for the progress bar. Any other host just leaves the loading state.
        if (mActivity.getClass() == MainActivity.class) {
            updateContacts(false);
        } else {
            showLoadingContacts(false);
        }
    }


    /**
     * this interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity and potentially other
     * fragments contained in that activity.
     * <p/>
     */
    public interface OnContactListFragmentInteractionListener {
        void onContactClicked(User contact);

        void onAddContactClicked();
    }

    /**
     * Shorthand that shows the full loading state while reloading.
     */
    public void updateContacts() {
        updateContacts(true);
    }

    /**
     * Starts four independent requests: user licensing, domain licensing, contacts and teams. A
     * successful contacts load ends the loading state. A failure in either the contacts or the
     * teams request shows the retry snackbar. Licensing failures are only logged.
     */
    public void updateContacts(boolean showLoading) {
        showLoadingContacts(showLoading);

        // An XMContextException raised while the requests are being set up is logged below; any
        // stream added before the throw stays subscribed.
        try {
            // Refresh the user's own licensing information.
            mCompositeDisposable.add(mXMContextWrapper.refreshDomainUserLicensing()
                    .subscribeOn(mBaseScheduler.io())
                    .observeOn(mBaseScheduler.ui())
                    .subscribe(xmDomainUserLicensing -> {
                        // The listener receives only a signal; the licensing result itself is not
                        // passed on.
                        if (mLicenseListener != null) {
                            mLicenseListener.onDomainUserLicenseUpdated();
                        }
                    }, throwable -> Timber.e(throwable)));

            mCompositeDisposable.add(mXMContextWrapper.refreshDomainLicensing()
                    .subscribeOn(mBaseScheduler.io())
                    .observeOn(mBaseScheduler.ui())
                    .subscribe(xmDomainLicensing -> {
                        if (mLicenseListener != null) {
                            mLicenseListener.onDomainLicenseUpdated();
                        }
                    }, throwable -> Timber.e(throwable)));

            mCompositeDisposable.add(
                    mXMContextWrapper.getAllContacts()
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(loadedContacts -> {
                                // Merges the loaded users into the shared user context before
                                // revealing the list, then removes any earlier failure snackbar.
                                mUserContext.addUsers(loadedContacts);
                                showLoadingContacts(false);
                                if (mSnackbar != null) mSnackbar.dismiss();
                            }, throwable -> {
                                Timber.e(throwable);
                                showFailedToLoadSnackbar();
                            }));

            // flatMapIterable splits each emitted team list into single teams, so addTeam runs
            // once per team on the UI scheduler.
            mCompositeDisposable.add(
                    mXMContextWrapper.getAllTeams()
                            .subscribeOn(mBaseScheduler.io())
                            .flatMapIterable(teams -> teams)
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(team -> mUserContext.addTeam(team), throwable -> {
                                        Timber.e(throwable);
                                        showFailedToLoadSnackbar();
                                    }
                            )
            );
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    /**
     * Ends the loading state and shows an indefinite snackbar whose Retry action runs
     * updateContacts() with the full loading state. A second failure replaces mSnackbar with a new
     * snackbar.
     */
    private void showFailedToLoadSnackbar() {
        showLoadingContacts(false);

        mSnackbar = Snackbar.make(contactsBinding.coordinatorlayoutContactsList, R.string.failed_to_load_contacts, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContacts();
            }
        });
        mSnackbar.show();
    }

    public void setLicenseListener(LicenseListener listener) {
        mLicenseListener = listener;
    }

    /**
     * Signalled after each successful licensing refresh; both methods run on the UI scheduler.
     */
    public interface LicenseListener {
        void onDomainUserLicenseUpdated();

        void onDomainLicenseUpdated();
    }
}
