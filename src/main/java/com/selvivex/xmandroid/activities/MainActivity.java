/*
 * Hosts the main screen. MainPresenter decides what to show and calls back through the MainView
 * methods; for example, onMenuItemSelected leads to tabSelected, which swaps in the fragment from
 * MainFragmentMap. ContactsViewModel holds the state shared with the fragments: the search text,
 * the team filter and whether the contact menu items show, each observed so the options menu is
 * redrawn. Sign-out runs as a LoginService job whose result comes back as a
 * LogoutServiceNotification broadcast, received only between onResume and onPause.
 */
package com.selvivex.xmandroid.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.Main.MainActivityModule;
import com.selvivex.xmandroid.activities.Main.MainPresenter;
import com.selvivex.xmandroid.activities.Main.MainView;
import com.selvivex.xmandroid.activities.Profile.ProfileActivity;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.Settings.SettingsActivity;
import com.selvivex.xmandroid.adapters.MainFragmentMap;
import com.selvivex.xmandroid.databinding.ActivityMainBinding;
import com.selvivex.xmandroid.dialogs.FilterTeamsDialog;
import com.selvivex.xmandroid.fragments.BillboardFragment;
import com.selvivex.xmandroid.fragments.ContactsFragment;
import com.selvivex.xmandroid.fragments.RecentListFragment;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.ValidityHelper;
import com.selvivex.xmandroid.managers.PermissionManager;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.RecentItem;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.services.UpdateUsersRunnable;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.viewmodels.ContactsViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The main screen after login: recent activity, contacts and call link tabs, the toolbar's search,
 * filter and overflow menu, the network banner and the permission prompts.
 */
public class MainActivity extends BaseOngoingCallActivity implements MainView,
        ContactsFragment.OnContactListFragmentInteractionListener, ContactsFragment.LicenseListener,
        RecentListFragment.OnRecentListFragmentInteractionListener, FilterTeamsDialog.FilterTeamsListener {

    @Inject
    MainPresenter mMainPresenter;
    @Inject
    CheckNetworkInfo mCheckNetworkInfo;
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject
    UpdateUsersRunnable mUpdateUsersRunnable;

    private ActivityMainBinding binding;
    /**
     * Maps each Tab to its fragment. onGetActivityItems and onGetActivityItemError cast the Recent
     * entry to RecentListFragment.
     */
    private MainFragmentMap mFragmentMap;
    private ContactsViewModel mContactsViewModel;
    private ValidityHelper mValidityHelper;
    private PermissionManager mPermissionManager;
    private EditText mSearchText;
    /**
     * Null until the presenter first calls tabSelected, and getSelectedTab returns that null
     * before then.
     */
    private Tab mSelectedTab;
    /**
     * Written by the ContactsViewModel show-menu observer and read in onPrepareOptionsMenu to show
     * or hide the contact menu group.
     */
    private boolean mShowContactMenuItems;
    /**
     * Set once the user confirmed sign-out, so a logout broadcast without it was forced.
     */
    private boolean mSigningOut;

    /**
     * Handles the result of the LOG_OUT job. On success the presenter's logout runs first; a
     * sign-out the user confirmed then goes to the login screen, and any other success is treated
     * as forced and handed to forceLogout. A failure produces UI only when the user asked to sign
     * out; other failures are dropped.
     */
    private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("LoginSuccess", false)) {
                mMainPresenter.logout();
                if (mSigningOut) {
                    startLoginActivity();
                } else {
                    mMainPresenter.forceLogout();
                }
            } else if (mSigningOut) {
                // Resets the flag and hides the progress overlay, so the user can try again from
                // the menu.
                Timber.e("Failed to logout: %s", intent.getSerializableExtra("ErrorObject"));
                mSigningOut = false;
                binding.logoutLayout.setVisibility(View.GONE);
                new MaterialAlertDialogBuilder(MainActivity.this)
                        .setTitle(R.string.dialog_title_sign_out_failed)
                        .setMessage(R.string.dialog_sign_out_failed)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SelviVexApp) getApplication()).plusXMContextComponent().plus(new MainActivityModule(this)).inject(this);

        // Everything below relies on the injected fields, so the injection right after
        // super.onCreate must stay ahead of these steps.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        ThemeHelper.configureToolbar(binding.toolbar);
        // The network banner starts hidden, and the presenter shows it through
        // showNoNetworkConnection.
        hideNoNetworkConnection();
        // The overlay is visible only while a confirmed sign-out job is running.
        binding.logoutLayout.setVisibility(View.GONE);
        binding.viewReturnToCall.setOnClickListener(v -> onReturnToCallClick());

        // The ViewModel is scoped to this activity, so any fragment that requests
        // ContactsViewModel with this activity as owner gets the same instance and LiveData.
        mContactsViewModel = new ViewModelProvider(this, mViewModelFactory).get(ContactsViewModel.class);
        mContactsViewModel.getShowMenuItems().observe(this, this::showContactMenuItems);
        // Any change of the filter state rebuilds the menu, so onPrepareOptionsMenu can swap the
        // filter icon.
        mContactsViewModel.isTeamsFilterActive().observe(this, active -> invalidateOptionsMenu());

        setupSearchView();
        mValidityHelper = new ValidityHelper(this, this);
        // Whether each permission was already asked is stored in ApplicationSettingsPreferences
        // through permissionPreference, so prompts are remembered across launches.
        mPermissionManager = new PermissionManager(this, R.id.permission_fragment, requiredPermissions(), null, permissionPreference());

        // On smart glasses the normal call-link tab is swapped for the glasses call-link tab, and
        // onboarding is skipped.
        boolean glasses = ThemeHelper.isSmartGlasses();
        binding.bottomNavigation.getMenu().findItem(R.id.call_link).setVisible(!glasses);
        binding.bottomNavigation.getMenu().findItem(R.id.smartglasses_call_link).setVisible(glasses);
        // Tab taps go through the presenter instead of swapping fragments here; the presenter
        // answers with tabSelected.
        binding.bottomNavigation.setOnItemSelectedListener(item -> mMainPresenter.onMenuItemSelected(toMenuItem(item.getItemId())));

        mFragmentMap = new MainFragmentMap(this);
        // After recreation the FragmentManager restores the billboard fragment itself, and
        // replacing it again would only build a fresh copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.billboard_fragment, new BillboardFragment()).commit();
        }
        // Every onCreate, including after recreation, asks the presenter for the Recent tab.
        mMainPresenter.onMenuItemSelected(MainView.MenuItem.Recent);
        // The contacts are loaded for every tab, not only when the Contacts tab opens.
        mUpdateUsersRunnable.run();

        // The onboarding is shown once, on the first main screen after install.
        if (savedInstanceState == null && !glasses && mApplicationSettingsPreferences.shouldShowOnboarding()) {
            // The flag is cleared before the screen starts, so onboarding never shows again, even
            // if the user leaves it early.
            mApplicationSettingsPreferences.setShouldShowOnboarding(false);
            startScreen(OnboardingActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so logout results that arrive while the
        // activity is paused are not received. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action.
        ContextCompat.registerReceiver(this, mLogoutReceiver, new IntentFilter("LogoutServiceNotification"), ContextCompat.RECEIVER_NOT_EXPORTED);
        mCheckNetworkInfo.setWebsocketEnabled(true);
        // Licence and domain validity are re-checked every time the screen returns to the
        // foreground.
        mValidityHelper.updateLicenseAndCheckDomainExpired();
        mPermissionManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mLogoutReceiver);
        // ValidityHelper popups are dismissed so they do not outlive the visible activity.
        mValidityHelper.dismissPopups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainPresenter.onDestroy();
    }

    @Override
    protected void onGoingCall(boolean isOngoingCall) {
        // The presenter flag is set on the calling thread, while the view change is posted with
        // runOnUiThread so this method works from any thread.
        mMainPresenter.setOngoingCall(isOngoingCall);
        runOnUiThread(() -> binding.viewReturnToCall.setVisibility(isOngoingCall ? View.VISIBLE : View.GONE));
    }

    private void setupSearchView() {
        // Looks up the library's internal EditText by its id, so hint and IME options can be set
        // on it and hideSearchField can clear it.
        mSearchText = binding.searchView.findViewById(com.miguelcatalan.materialsearchview.R.id.searchTextView);
        mSearchText.setHint(R.string.contact_search);
        // The DONE action with no extract UI keeps the keyboard from opening a fullscreen edit box
        // in landscape.
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        binding.searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting hides the field but keeps the typed text as the active filter.
                hideSearchField(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change of text, including clearing it, is pushed into the shared search
                // filter. Returning false leaves the search view's own handling in place.
                mContactsViewModel.getSearchFilter().setValue(newText);
                return false;
            }
        });
    }

    /**
     * Builds the prompts in order: the microphone always; notifications and nearby Wi-Fi from API
     * 33 (TIRAMISU); the full-screen intent from API 34. On API 33 the list has three entries.
     * Only the full-screen intent entry passes true as the last argument.
     */
    private List<PermissionManager.PermissionData> requiredPermissions() {
        String denied = getString(R.string.permission_denied_permanent_content);
        List<PermissionManager.PermissionData> permissions = new ArrayList<>();
        permissions.add(new PermissionManager.PermissionData(Manifest.permission.RECORD_AUDIO,
                R.drawable.ic_mic_color_primary_24, getString(R.string.mic_permission_text), denied, false));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(new PermissionManager.PermissionData(Manifest.permission.POST_NOTIFICATIONS,
                    R.drawable.ic_notifications_color_primary_24, getString(R.string.notification_permission_text), denied, false));
            permissions.add(new PermissionManager.PermissionData(Manifest.permission.NEARBY_WIFI_DEVICES,
                    R.drawable.nearby_24px, getString(R.string.nearby_devices_permission_text), denied, false));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions.add(new PermissionManager.PermissionData(Manifest.permission.USE_FULL_SCREEN_INTENT,
                    R.drawable.ic_phone_dynamic_color_24dp, getString(R.string.full_screen_intent_text), denied, true));
        }
        return permissions;
    }

    /**
     * Maps each permission string to its own stored asked flag. Any permission not matched falls
     * to the full-screen intent flag, so a new entry in requiredPermissions needs a case in both
     * switches.
     */
    private PermissionManager.PermissionPreference permissionPreference() {
        ApplicationSettingsPreferences prefs = mApplicationSettingsPreferences;
        return new PermissionManager.PermissionPreference() {
            @Override
            public boolean isPermissionAsked(String permission) {
                // A switch on a String throws NullPointerException for a null permission.
                switch (permission) {
                    case Manifest.permission.RECORD_AUDIO:
                        return prefs.isRecordAudioPermissionAsked();
                    case Manifest.permission.POST_NOTIFICATIONS:
                        return prefs.isPostNotificationPermissionAsked();
                    case Manifest.permission.NEARBY_WIFI_DEVICES:
                        return prefs.isNearbyWifiDevicesPermissionAsked();
                    default:
                        return prefs.isFullScreenIntentPermissionAsked();
                }
            }

            @Override
            public void setPermissionAsked(String permission) {
                switch (permission) {
                    case Manifest.permission.RECORD_AUDIO:
                        prefs.setRecordAudioPermissionAsked(true);
                        break;
                    case Manifest.permission.POST_NOTIFICATIONS:
                        prefs.setPostNotificationPermissionAsked(true);
                        break;
                    case Manifest.permission.NEARBY_WIFI_DEVICES:
                        prefs.setNearbyWifiDevicesPermissionAsked(true);
                        break;
                    default:
                        prefs.setFullScreenIntentPermissionAsked(true);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources inflate into the same Menu. The search item is then handed to the
        // search view, which opens when that item is tapped.
        getMenuInflater().inflate(R.menu.toolbar_main_menu, menu);
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        binding.searchView.setMenuItem(menu.findItem(R.id.menu_main_search));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Boolean.TRUE.equals treats a LiveData value that was never set (null) as an inactive
        // filter.
        menu.setGroupVisible(R.id.menu_main_contacts_group, mShowContactMenuItems);
        boolean filterActive = Boolean.TRUE.equals(mContactsViewModel.isTeamsFilterActive().getValue());
        menu.findItem(R.id.menu_main_filter).setIcon(filterActive ? R.drawable.ic_filter_list_green_24dp : R.drawable.ic_filter_list_white_24dp);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_main_filter) {
            Bundle args = new Bundle();
            // The current exception list goes to the dialog as its starting selection, and the
            // dialog's result returns through onFilterTeams.
            args.putIntegerArrayList(FilterTeamsDialog.ARGUMENT_FILTERED_TEAM_IDS, mContactsViewModel.getTeamsExceptionFilter().getValue());
            FilterTeamsDialog dialog = new FilterTeamsDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "FilterTeamsDialog");
        } else if (id == R.id.menu_main_profile) {
            mMainPresenter.onProfileOptionClicked();
        } else if (id == R.id.menu_main_settings) {
            mMainPresenter.onSettingsOptionClicked();
        } else if (id == R.id.menu_main_report_issue) {
            mMainPresenter.onReportIssueOptionClicked();
        } else if (id == R.id.menu_main_signout) {
            // Refreshes the presenter's call flag from CallService right before the sign-out
            // request, so the flag reflects the current call state and not only the last
            // onGoingCall update.
            mMainPresenter.setOngoingCall(CallService.isCurrentlyInCall());
            mMainPresenter.onSignoutOptionClicked();
        } else if (id == R.id.menu_help_settings) {
            mMainPresenter.onHelpOptionClicked();
        } else {
            // Ids not handled here fall back to the superclass and return its result; the handled
            // ids return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Any id not listed maps to Settings.
     */
    private static MainView.MenuItem toMenuItem(int itemId) {
        if (itemId == R.id.recent) return MainView.MenuItem.Recent;
        if (itemId == R.id.contacts) return MainView.MenuItem.Contacts;
        if (itemId == R.id.call_link) return MainView.MenuItem.CallLink;
        if (itemId == R.id.smartglasses_call_link) return MainView.MenuItem.SmartGlassesCallLink;
        return MainView.MenuItem.Settings;
    }

    /**
     * The reverse mapping for tabs: Recent, and any tab not listed, map to R.id.recent.
     */
    private static int toMenuId(Tab tab) {
        switch (tab) {
            case Contacts:
                return R.id.contacts;
            case CallLink:
                return R.id.call_link;
            case SmartGlassCallLink:
                return R.id.smartglasses_call_link;
            default:
                return R.id.recent;
        }
    }

    private void startScreen(Class<?> activity) {
        // setPackage restricts the explicit intent to this app's package.
        startActivity(new Intent(this, activity).setPackage(getPackageName()));
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back from the
        // login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    /**
     * Marks the sign-out as requested by the user before the job is scheduled, so the receiver can
     * tell it apart from a forced logout. The overlay stays until a failure hides it or the login
     * screen replaces this one.
     */
    private void signOut() {
        mSigningOut = true;
        binding.logoutLayout.setVisibility(View.VISIBLE);
        LoginService.scheduleLoginServiceJob(this, LoginService.Action.LOG_OUT);
    }

    // MainView

    @Override
    public void onGetActivityItems(List<RecentItem> response) {
        ((RecentListFragment) mFragmentMap.get(Tab.Recent)).setActivityData(response);
    }

    @Override
    public void onGetActivityItemError(Throwable t) {
        Timber.e(t, "Loading recent activity failed");
        ((RecentListFragment) mFragmentMap.get(Tab.Recent)).showLoadingError(t);
    }

    @Override
    public void showNoNetworkConnection() {
        // Posted with runOnUiThread so the presenter can call this from any thread;
        // hideNoNetworkConnection does the same.
        runOnUiThread(() -> binding.framelayoutMainNetworkstatus.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideNoNetworkConnection() {
        runOnUiThread(() -> binding.framelayoutMainNetworkstatus.setVisibility(View.GONE));
    }

    @Override
    public void startProfileActivity() {
        startScreen(ProfileActivity.class);
    }

    @Override
    public void startSettingsActivity() {
        startScreen(SettingsActivity.class);
    }

    @Override
    public void startReportIssueActivity() {
        startScreen(ReportIssueActivity.class);
    }

    /**
     * Only Yes starts signOut; No just closes the dialog.
     */
    @Override
    public void showSignoutDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.dialog_title_logout)
                .setMessage(R.string.dialog_logout)
                .setPositiveButton(R.string.yes, (dialog, which) -> signOut())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void showInACallDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.dialog_title_currently_in_a_call)
                .setMessage(R.string.dialog_cant_logout_while_in_a_call)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out and it always leads to the login
     * screen.
     */
    @Override
    public void showForceSignoutDialog() {
        new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.dialog_sign_out_force_sign_out)
                .setPositiveButton(R.string.ok, (dialog, which) -> startLoginActivity())
                .setCancelable(false)
                .show();
    }

    /**
     * Narrowing keeps the typed filter applied to the list; otherwise the filter is cleared too.
     */
    @Override
    public void hideSearchField(boolean bNarrowing) {
        binding.searchView.hideKeyboard(binding.searchView);
        binding.searchView.setVisibility(View.GONE);
        if (!bNarrowing) {
            mSearchText.setText("");
        }
    }

    @Override
    public void closeSearch() {
        hideSearchField(false);
    }

    /**
     * Called by the ContactsViewModel observer. When the contact items hide, the search is closed
     * and its text cleared, so no stale filter stays on the list.
     */
    @Override
    public void showContactMenuItems(boolean showMenuItems) {
        mShowContactMenuItems = showMenuItems;
        if (!showMenuItems) {
            closeSearch();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void showSettingsMenu() {
        binding.toolbar.showOverflowMenu();
    }

    @Override
    public void tabSelected(Tab tab) {
        mSelectedTab = tab;
        // The tab is stored before the fragment swap. commit() runs the replacement later, not at
        // once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragmentMap.get(tab)).commit();
        setToolbarTitle(tab);
        // The ids are compared first because setSelectedItemId fires the item-selected listener,
        // which would call the presenter and come back here again.
        if (binding.bottomNavigation.getSelectedItemId() != toMenuId(tab)) {
            binding.bottomNavigation.setSelectedItemId(toMenuId(tab));
        }
    }

    @Override
    public void openKnowledgeCenter(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app can handle the URL, nothing happens, instead of startActivity throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public Tab getSelectedTab() {
        return mSelectedTab;
    }

    @Override
    public void setToolbarTitle(Tab tab) {
        String title;
        switch (tab) {
            case Contacts:
                // A theme attribute can rename the tab title; when the theme does not set it, the
                // string resource is used.
                title = ThemeHelper.getAttrString(getTheme(), R.attr.contacts_string);
                if (title == null) title = getString(R.string.contacts);
                break;
            case CallLink:
                title = getString(R.string.action_bar_call_link);
                break;
            case SmartGlassCallLink:
                title = getString(R.string.smartglass_call_link_goog);
                break;
            default:
                title = ThemeHelper.getAttrString(getTheme(), R.attr.recent_string);
                if (title == null) title = getString(R.string.recent);
        }
        setTitle(title);
    }

    // Fragment and dialog listeners

    @Override
    public void onContactClicked(User contact) {
        Intent intent = new Intent(this, SelectedItemActivity.class);
        intent.putExtra(SelectedItemActivity.USER, contact);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onAddContactClicked() {
        startScreen(AddContactActivity.class);
    }

    @Override
    public void onActivityItemClicked(User user, RecentItem.RecentItemCallType type, String conversationId, List<CallParticipant> participants) {
        Intent intent = new Intent(this, SelectedItemActivity.class);
        intent.putExtra(SelectedItemActivity.USER, user);
        intent.putExtra(SelectedItemActivity.RECENTITEMCALLTYPE, type);
        intent.putExtra(SelectedItemActivity.RECENTITEMTITLE, conversationId);
        // Copies the list into an ArrayList so it goes into the intent as Serializable; null stays
        // null.
        intent.putExtra(SelectedItemActivity.RECENTITEMPARTICIPANTS, participants == null ? null : new ArrayList<>(participants));
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onRefreshActivityList() {
        mMainPresenter.refreshActivityList();
    }

    @Override
    public void changeToContactTab() {
        mMainPresenter.onMenuItemSelected(MainView.MenuItem.Contacts);
    }

    @Override
    public void onDomainUserLicenseUpdated() {
        // The smart-glasses notice shows only when ValidityHelper reports that it applies.
        if (mValidityHelper.shouldShowSmartGlassesNotOnProfessional()) {
            mValidityHelper.showSmartGlassesNotOnProfessional();
        }
    }

    @Override
    public void onDomainLicenseUpdated() {
        // The status text is refreshed first, then each expiry sheet is checked on its own, so
        // both sheets can show.
        mValidityHelper.refreshCommercialStatusAndSetStatusText();
        if (mValidityHelper.shouldShowDomainExpiredBS()) {
            mValidityHelper.showDomainExpiredBS();
        }
        if (mValidityHelper.shouldShowSubscriptionExpiredBS()) {
            mValidityHelper.showSubscriptionExpiredBS();
        }
    }

    @Override
    public void onFilterTeams(ArrayList<Integer> filteredTeam, boolean filterApplied) {
        // The list is set before the active flag, so an observer of the flag, such as the menu
        // redraw, already finds the new list.
        mContactsViewModel.getTeamsExceptionFilter().setValue(filteredTeam);
        mContactsViewModel.isTeamsFilterActive().setValue(filterApplied);
    }
}
