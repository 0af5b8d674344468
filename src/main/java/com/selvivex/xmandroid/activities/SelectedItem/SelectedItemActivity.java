/*
 * Shows the detail screen for one selected entry (a single user or contact, a call link, or a past
 * meeting or multi-party call) and lets the user start a call, add the person to an ongoing call,
 * or add or remove them as a contact. onCreate reads the user, call type, title and participant
 * list from intent extras, builds the presenter and helpers, and wires the button listeners;
 * onResume and onGoingCall then pick one of six layouts through setCorrectContactView. Presenter
 * callbacks come back through the RecentListView methods, most of which post their view changes
 * with runOnUiThread. Contact add and remove run as RxJava chains on the io scheduler, observed on
 * the ui scheduler, and are all held in one CompositeDisposable that onDestroy clears. Starting a
 * call goes through a permission check for audio and, from Android 12, Bluetooth connect.
 */
package com.selvivex.xmandroid.activities.SelectedItem;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.BaseOngoingCallActivity;
import com.selvivex.xmandroid.adapters.UserContactListAdapter;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivitySelectedItemBinding;
import com.selvivex.xmandroid.helpers.ActivityHelper;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.helpers.InitialsParser;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.UriCallHelper;
import com.selvivex.xmandroid.helpers.ValidityHelper;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.RecentItem;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Acts as the RecentListView for ItemPresenterImpl. The presenter receives this activity in its
 * constructor and calls back into the overridden view methods below, while lifecycle events reach
 * it from onResume, onPause, onDestroy and onGoingCall.
 */
public class SelectedItemActivity extends BaseOngoingCallActivity implements RecentListView {
    public int REQUEST_CODE = 1;
    /**
     * Created in onCreate once injection has filled its dependencies; onResume, onPause, onDestroy
     * and onGoingCall null-check it before forwarding.
     */
    private ItemPresenterImpl mUserContactPresenter;
    /**
     * The user taken from the USER extra; it is null when the extra is absent, and in that case
     * setCorrectContactView leaves the layout unchanged.
     */
    private User mUser;
    /**
     * MEETING and MPC switch the screen to a group layout and make updateUserInfo skip its
     * per-user fields; any other value, or null, falls through to the contact checks.
     */
    private RecentItem.RecentItemCallType mRecentItemCallType;
    private List<CallParticipant> mRecentItemParticipants;
    private String mRecentItemTitle;
    /**
     * Mirrors the ongoing-call state reported to onGoingCall. The team and added-contact layouts
     * read it to show Add to call instead of the start button.
     */
    private boolean mInACall;
    /**
     * Holds every contact lookup, add and remove subscription, including the inner ones created
     * inside another subscriber, so clearing it in onDestroy stops their callbacks from reaching
     * this activity.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private UriCallHelper mUriCallHelper;
    private ValidityHelper mValidityHelper;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ActivitySelectedItemBinding selectedItemBinding;
    /**
     * Read from EXTRA_FINISH_ON_ADD on each onResume. When true, a successful add finishes the
     * activity after the contact is stored, instead of switching to the added-contact layout.
     */
    private boolean finishOnAdd;

    /**
     * Request code for the audio and Bluetooth permission requests made in
     * onClickStartRemoteGuidance and matched in onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSIONS_CODE = 666;

    /**
     * A result for REQUEST_PERMISSIONS_CODE goes on to the presenter's start path whatever
     * grantResults contains, so the presenter is reached once the system dialog closes; other
     * request codes only reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
                onStartRemoteGuidanceClick();
        }
    }
    /**
     * These fields are filled by the inject call in onCreate and are null before it, so nothing
     * that uses them may run earlier in onCreate.
     */
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    ActiveCallContext mActiveCallContext;
    @Inject
    LibErrorHelper mErrorHelper;
    @Inject
    UserContext mUserContext;

    /**
     * Intent extra keys read in onCreate; each value is cast back to its type from
     * getSerializableExtra, and a missing key yields null.
     */
    public static final String RECENTITEMCALLTYPE = "RECENTITEMCALLTYPE";
    public static final String RECENTITEMTITLE = "RECENTITEMTITLE";
    public static final String RECENTITEMPARTICIPANTS = "RECENTITEMPARTICIPANTS";
    public static final String USER = "USER";
    /**
     * Intent action that asks the screen to start a call right away; handleIntentActions compares
     * the action with it.
     */
    public static final String CALL_ACTION = "CallAction";
    public static final String TAG = "UserContactActivity";
    /**
     * Boolean extra read by parseIntent; it defaults to false when absent.
     */
    public static final String EXTRA_FINISH_ON_ADD = "FinishOnAdd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the binding is inflated, since views
        // take their styling from the theme in force when they are created.
        setTheme(ThemeHelper.getPhoneThemeRes());

        Timber.i("onCreate");

        super.onCreate(savedInstanceState);

        selectedItemBinding = ActivitySelectedItemBinding.inflate(getLayoutInflater());
        setContentView(selectedItemBinding.getRoot());

        ((SelviVexApp) getApplication())
            .plusXMContextComponent()
            .inject(this);

        //properly initialize the helpers
        mValidityHelper = new ValidityHelper(this, this);

        //no progress bar by default
        showConnectingCallProgressbar(false);

        mCollapsingToolbarLayout = selectedItemBinding.collapsingToolbar;
        // The expanded title is transparent, so the name only shows in the toolbar once the header
        // collapses; the collapsed title is white.
        mCollapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, android.R.color.white));

        //get extras passed in
        User user = (User) getIntent().getSerializableExtra(USER);
        // Each of these is null when the intent does not carry the extra; the participant list
        // cast is unchecked, so only the List type itself is verified at runtime.
        RecentItem.RecentItemCallType recentItemCallType = (RecentItem.RecentItemCallType) getIntent().getSerializableExtra(RECENTITEMCALLTYPE);
        String recentItemTitle = (String) getIntent().getSerializableExtra(RECENTITEMTITLE);
        List<CallParticipant> recentItemPaticipants = (List<CallParticipant>) getIntent().getSerializableExtra(RECENTITEMPARTICIPANTS);

        //handle the call link uri, if any
        mUriCallHelper = new UriCallHelper(this, mUserContext, mXMContextWrapper, mBaseScheduler);
        // A call link in the intent data is handed to UriCallHelper here, while onResume decides
        // through shouldStartExternalCall whether to start it. A failure is only logged and the
        // screen still opens.
        try {
            mUriCallHelper.handleUri(getIntent().getData());
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        mUser = user;
        mRecentItemCallType = recentItemCallType;
        mRecentItemTitle = recentItemTitle;
        mRecentItemParticipants = recentItemPaticipants;
        // Built after the extras are stored, so it receives the selected user; the listeners set
        // up next call it through this field on each click.
        mUserContactPresenter = new ItemPresenterImpl(this, mBaseScheduler, mErrorHelper, mUser, mUserContext, mActiveCallContext, mXMContextWrapper);

        setupListeners();
        disableScrollOnAppbarLayout();

        //set the main button to be focused
        selectedItemBinding.userContactStartRemoteGuidanceButton.requestFocus();
        // The home button enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        setSupportActionBar(selectedItemBinding.userContactToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //asigns logic to the recyclerview
        UserContactListAdapter ucla = new UserContactListAdapter(mRecentItemParticipants);
        // The participant list comes straight from the extra, so it may be null when the caller
        // did not pass one.
        selectedItemBinding.participantsRecyclerview.setAdapter(ucla);

        // Only on a fresh start: when the activity is recreated with saved state, the CallAction
        // intent is not replayed, so a call is not started a second time.
        if (savedInstanceState == null) {
            handleIntentActions(getIntent().getAction());
        }

        //set the on click listener for the return to call bar
        selectedItemBinding.viewReturnToCall.setOnClickListener(v -> onReturnToCallClick());
    }

    /**
     * Add and remove go to the presenter. Add to call goes to the presenter directly without a
     * permission check, while the main start button goes through onClickStartRemoteGuidance and
     * its permission requests.
     */
    private void setupListeners() {
        selectedItemBinding.buttonAddContact.setOnClickListener((view) -> mUserContactPresenter.addContactClick());
        selectedItemBinding.buttonRemoveContact.setOnClickListener((view) -> mUserContactPresenter.removeContactClick());
        selectedItemBinding.buttonAddToCall.setOnClickListener((view) -> onStartRemoteGuidanceClick());
        selectedItemBinding.userContactStartRemoteGuidanceButton.setOnClickListener((view) -> onClickStartRemoteGuidance());
    }

    /**
     * Picks a layout through checks in a fixed order, so earlier ones win: a user of type User is
     * always shown as a call link even if a call type was passed, and MEETING or MPC wins over any
     * contact lookup. For example, a user not of type User, with no call type, whose id
     * UserContext resolves to a team contact, gets the team layout. A resolved contact that is
     * neither team nor personal leaves the current layout as it is.
     */
    public void setCorrectContactView() {
        // Returns without change when the extras gave no user or injection has not supplied
        // UserContext.
        if (mUser == null || mUserContext == null) {
            return;
        }

        // A user of type User is shown as a call link
        if (mUser.getType() == User.Type.User) {
            setToCallLinkContactLayout();
        }
        // This contact is a participant from a previous meeting or mpc
        else if (mRecentItemCallType == RecentItem.RecentItemCallType.MEETING) {
            setToMeetingContactLayout();
        }
        // This contact is a participant from a previous meeting or mpc
        else if (mRecentItemCallType == RecentItem.RecentItemCallType.MPC) {
            setToMpcContactLayout();
        }

        // This contact cannot be found and thus it is an unadded contact aka a network contact
        else if (mUserContext.getUser(mUser.getId()) == null) {
            // A null lookup means the id is not among the users held by UserContext, so the layout
            // that offers adding the contact is used.
            setToUnAddedContactLayout();
        } else {

            // Looked up a second time; the previous branch has just shown that this id resolves to
            // a contact.
            XMContact user = mUserContext.getUser(mUser.getId());

            //if the user is in a team domain, then it is a team contact
            if (user.isTeamContact()) {
                setToTeamContactLayout();
            }
            //or maybe it exists as a personal contact
            else if (user.isPersonalContact()) {
                 setToAddedContactLayout();
            }
        }
    }

    /**
     * Group layout for a past meeting: it shows the title and the participant list and hides every
     * per-user element and action, including both call buttons and the content card.
     */
    private void setToMeetingContactLayout() {
        runOnUiThread(() -> {
            selectedItemBinding.userContactCircle.setText(""); // No initals for meetings as they are a block

            //show the call type icon
            selectedItemBinding.imageviewCallTypeIcon.setVisibility(View.VISIBLE);

            selectedItemBinding.userContactName.setText(mRecentItemTitle);
            selectedItemBinding.userContactEmail.setText(R.string.session_goog);
            selectedItemBinding.participantsRecyclerview.setVisibility(View.VISIBLE);
            selectedItemBinding.userContactStatusCircle.setVisibility(View.GONE);
            selectedItemBinding.buttonAddContact.setVisibility(View.GONE);
            selectedItemBinding.buttonRemoveContact.setVisibility(View.GONE);
            selectedItemBinding.userContactStatus.setVisibility(View.GONE);
            selectedItemBinding.divider.setVisibility(View.GONE);
            selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.GONE);
            selectedItemBinding.cardviewUsercontactContent.setVisibility(View.GONE);

            //keep this button hidden:
            selectedItemBinding.buttonAddToCall.setVisibility(View.GONE);
        });
    }

    /**
     * Same as the meeting layout, except that the call type icon is replaced with the people icon
     * and the participants label is appended to the title.
     */
    private void setToMpcContactLayout() {
        runOnUiThread(() -> {
            selectedItemBinding.userContactCircle.setText(""); // No initals for meetings as they are a block

            //Removes previous icon and replaces with people icon
            selectedItemBinding.imageviewCallTypeIcon.setBackground(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.ic_people_white_24dp, getApplicationContext().getTheme()));
            selectedItemBinding.imageviewCallTypeIcon.setVisibility(View.VISIBLE);

            selectedItemBinding.userContactName.setText(mRecentItemTitle);
            // Appended after setText, so the name reads as the title, a space, then the localized
            // participants string.
            selectedItemBinding.userContactName.append(" " + getApplicationContext().getString(R.string.participants)); // Add 'Participants' to mark as an MPC

            selectedItemBinding.userContactEmail.setText(R.string.incoming_mpc_call_goog);
            selectedItemBinding.participantsRecyclerview.setVisibility(View.VISIBLE);
            selectedItemBinding.userContactStatusCircle.setVisibility(View.GONE);
            selectedItemBinding.buttonAddContact.setVisibility(View.GONE);
            selectedItemBinding.buttonRemoveContact.setVisibility(View.GONE);
            selectedItemBinding.userContactStatus.setVisibility(View.GONE);
            selectedItemBinding.divider.setVisibility(View.GONE);
            selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.GONE);
            selectedItemBinding.cardviewUsercontactContent.setVisibility(View.GONE);

            //keep this button hidden:
            selectedItemBinding.buttonAddToCall.setVisibility(View.GONE);
        });
    }

    /**
     * Hides the contact actions, status and both call buttons; it does not call updateUserInfo, so
     * the name and initials stay as they were.
     */
    private void setToCallLinkContactLayout() {
        runOnUiThread(() -> {
            selectedItemBinding.userContactEmail.setText(R.string.call_link);
            selectedItemBinding.userContactStatusCircle.setVisibility(View.GONE);
            selectedItemBinding.buttonAddContact.setVisibility(View.GONE);    //can't be a contact
            selectedItemBinding.buttonRemoveContact.setVisibility(View.GONE);
            selectedItemBinding.userContactStatus.setVisibility(View.GONE);
            selectedItemBinding.divider.setVisibility(View.GONE);
            selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.GONE);
            selectedItemBinding.cardviewUsercontactContent.setVisibility(View.GONE);

            selectedItemBinding.buttonAddToCall.setVisibility(View.GONE);
        });
    }

    /**
     * Team contacts can be neither added nor removed here. mInACall decides the call buttons, so
     * exactly one of Add to call and the start button is visible.
     */
    private void setToTeamContactLayout() {
        runOnUiThread(() -> {
            selectedItemBinding.cardviewUsercontactContent.setVisibility(View.VISIBLE);
            selectedItemBinding.buttonAddContact.setVisibility(View.GONE);
            selectedItemBinding.buttonRemoveContact.setVisibility(View.GONE);
            if (mInACall) {
                selectedItemBinding.buttonAddToCall.setVisibility(View.VISIBLE);
                selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.GONE);
            } else {
                selectedItemBinding.buttonAddToCall.setVisibility(View.GONE);
                selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Used after a failed contact lookup and after a removal succeeds. The add button shows only
     * when hasVerifiedEmail returns true; if that call throws, the error is logged and the add
     * button keeps its previous visibility.
     */
    private void setToUnAddedContactLayout() {
        runOnUiThread(() -> {
            try {
                if (mXMContextWrapper.hasVerifiedEmail()) {
                    selectedItemBinding.buttonAddContact.setVisibility(View.VISIBLE);
                } else {
                    selectedItemBinding.buttonAddContact.setVisibility(View.GONE);
                }
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
            selectedItemBinding.buttonRemoveContact.setVisibility(View.GONE);
            selectedItemBinding.userContactStatus.setVisibility(View.GONE);
            selectedItemBinding.divider.setVisibility(View.GONE);
            selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.GONE);
            selectedItemBinding.cardviewUsercontactContent.setVisibility(View.GONE);

            selectedItemBinding.buttonAddToCall.setVisibility(View.GONE);
        });
    }

    /**
     * Used both by setCorrectContactView and after a successful add, so the remove button takes
     * the place of the add button on the same screen.
     */
    private void setToAddedContactLayout() {
        runOnUiThread(() -> {
            selectedItemBinding.buttonRemoveContact.setVisibility(View.VISIBLE);
            selectedItemBinding.buttonAddContact.setVisibility(View.GONE);
            // Set visible first and then overridden by the mInACall branch below, which decides
            // the final state of both call buttons.
            selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.VISIBLE);
            selectedItemBinding.cardviewUsercontactContent.setVisibility(View.VISIBLE);
            if (mInACall) {
                selectedItemBinding.buttonAddToCall.setVisibility(View.VISIBLE);
                selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.GONE);
            } else {
                selectedItemBinding.buttonAddToCall.setVisibility(View.GONE);
                selectedItemBinding.userContactStartRemoteGuidanceButton.setVisibility(View.VISIBLE);
            }
        });

        // Called outside the posted block; updateUserInfo posts its own UI work, and it runs after
        // the layout change above.
        updateUserInfo(mUser);
    }

    /**
     * Handles an intent delivered to an existing instance: only its action is acted on, so a
     * CallAction starts a call, and the new intent's extras are not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("onNewIntent: %s", intent.getData() != null ? intent.getData().getPath() : null);
        handleIntentActions(intent.getAction());
    }

    /**
     * Only the finish-on-add flag is parsed; onResume calls this with getIntent() after the
     * call-link check.
     */
    private void parseIntent(Intent intent) {
        finishOnAdd = intent.getBooleanExtra(EXTRA_FINISH_ON_ADD, false);
    }

    /**
     * Starts a call if the intent action asks for it.
     *
     * @param action the action in the intent
     */

    private void handleIntentActions(String action) {
        // TextUtils.isEmpty also covers a null action, so an intent without an action does
        // nothing.
        if (!TextUtils.isEmpty(action) && action.equals(CALL_ACTION)) {

            // A remote account that is not active shows the helper's message and stops, so no
            // permission request or call is attempted.
            if (mValidityHelper != null && mValidityHelper.remoteUserAccountNotActive(mUser)) {
                mValidityHelper.showRemoteUserAccountNotActive();
                return;
            }

            Timber.d("Start call");
            onClickStartRemoteGuidance();
        }
    }

    /**
     * Replaces the app bar's behavior with one whose drag callback always refuses, so the
     * collapsing header cannot be dragged open or closed by touch. The cast requires the app bar's
     * parent to be a CoordinatorLayout; without layout params nothing changes.
     */
    private void disableScrollOnAppbarLayout() {

        if (selectedItemBinding.appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) selectedItemBinding.appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams.setBehavior(behavior);
        }
    }

    /**
     * Fills the name, toolbar title, initials and status for a single user; it does nothing for
     * MEETING and MPC entries, whose name comes from the recent item title instead.
     */
    @Override
    public void updateUserInfo(User user) {
        if (mRecentItemCallType != RecentItem.RecentItemCallType.MEETING
                && mRecentItemCallType != RecentItem.RecentItemCallType.MPC) {
            runOnUiThread(() -> {
                selectedItemBinding.userContactName.setText(user.getName());
                // The raw status name is set first. It is replaced below by a localized text for
                // Active and Busy, or by Disabled, and stays for any other status.
                selectedItemBinding.userContactStatus.setText(user.getStatus().toString());
                mCollapsingToolbarLayout.setTitle(user.getName());
                selectedItemBinding.userContactCircle.setText(InitialsParser.getInitials(user.getName()));

                //user set to disabled
                if (user.getDisabled()) {
                    //sets the text to disabled
                    selectedItemBinding.userContactStatus.setText(R.string.disabled);
                    // A disabled user shows the offline circle and the Disabled text whatever the
                    // status was.
                    selectedItemBinding.userContactStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_offline, 0, 0, 0);
                    selectedItemBinding.userContactStatusCircle.setImageResource(R.drawable.circle_offline);


                    //make the button grey and not enabled
                    for (Drawable ccc : selectedItemBinding.userContactStartRemoteGuidanceButton.getCompoundDrawables()) {
                        // Compound drawable slots without a drawable are null and are skipped.
                        // mutate gives this button its own drawable state, so the grey tint does
                        // not spread to other views that share the same drawable.
                        if (ccc != null) {
                            DrawableCompat.setTint(ccc.mutate(), ThemeHelper.themeAttributeToColor(this, R.attr.mediumGrey));
                        }
                    }
                    selectedItemBinding.userContactStartRemoteGuidanceButton.setTextColor(ThemeHelper.themeAttributeToColor(this, R.attr.mediumGrey));
                    // Disabling the start button blocks new calls to a disabled user from this
                    // screen.
                    selectedItemBinding.userContactStartRemoteGuidanceButton.setEnabled(false);
                } else {
                    // The three status views are made visible again here because other layouts,
                    // such as the call-link and unadded ones, hide them.
                    selectedItemBinding.userContactStatus.setVisibility(View.VISIBLE);
                    selectedItemBinding.divider.setVisibility(View.VISIBLE);
                    selectedItemBinding.userContactStatusCircle.setVisibility(View.VISIBLE);

                    switch (user.getStatus()) {
                        case Active:
                            selectedItemBinding.userContactStatus.setText(R.string.available);
                            selectedItemBinding.userContactStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_online, 0, 0, 0);
                            selectedItemBinding.userContactStatusCircle.setImageResource(R.drawable.circle_online);
                            break;
                        case Busy:
                            selectedItemBinding.userContactStatus.setText(R.string.in_a_call);
                            selectedItemBinding.userContactStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_busy, 0, 0, 0);
                            selectedItemBinding.userContactStatusCircle.setImageResource(R.drawable.circle_busy);
                            break;
                        // Unknown hides the status row entirely; a status not named in the switch
                        // keeps the raw text set above.
                        case Unknown:
                            selectedItemBinding.userContactStatus.setVisibility(View.GONE);
                            selectedItemBinding.divider.setVisibility(View.GONE);
                            selectedItemBinding.userContactStatusCircle.setVisibility(View.GONE);
                            break;
                        default:
                    }
                }

                //user is deleted
                if (user.isDeleted()) {
                    // Applied after the status handling, so a deleted user loses the status circle
                    // even when the switch made it visible, and gets the grey initials background.
                    selectedItemBinding.userContactEmail.setText(R.string.deleted_user_goog);
                    selectedItemBinding.cardviewAddContact.setVisibility(View.GONE);
                    selectedItemBinding.userContactStatusCircle.setVisibility(View.GONE);
                    selectedItemBinding.userContactCircle.setBackground(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.contact_circle_grey, getApplicationContext().getTheme()));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The helper rearranges the menu before the default handling runs.
        ActivityHelper.moveSystemSpecificItemsToSubMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the content card and the loading card. onCreate calls it with false, which makes the
     * content card visible before any layout method decides whether to hide it.
     */
    @Override
    public void showConnectingCallProgressbar(boolean status) {
        if (status) {
            //set it to visible, and the bar animation in front
            runOnUiThread(
                    () -> {
                        //set everything invisible on the real activity
                        selectedItemBinding.cardviewUsercontactContent.setVisibility(View.GONE);
                        selectedItemBinding.cardviewUsercontactLoading.setVisibility(View.VISIBLE);
                    }
            );
        } else {
            //the reverse.
            runOnUiThread(() -> {
                selectedItemBinding.cardviewUsercontactContent.setVisibility(View.VISIBLE);
                selectedItemBinding.cardviewUsercontactLoading.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Goes straight to the presenter without a permission check; the permission result, the retry
     * button and the Add to call button all land here.
     */
    void onStartRemoteGuidanceClick() {
        mUserContactPresenter.onStartRemoteGuidanceClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter runs first, then the layout is recomputed from the current UserContext and
        // call state.
        if (mUserContactPresenter != null) {
            mUserContactPresenter.onResume();
        }

        setCorrectContactView();

        Intent intent = getIntent();

        //if launched from a call link, start the call
        if (mUriCallHelper != null) {
            // shouldStartExternalCall looks at the current intent. The helper is marked as started
            // before the permission check, which may show the system permission dialog and pause
            // and resume this activity.
            if (mUriCallHelper.shouldStartExternalCall(intent)) {
                mUriCallHelper.setUriCallStarted(true);
                onClickStartRemoteGuidance();
            }
        }

        // Normally created in onCreate; it is recreated here only if missing, so onPause can use
        // it without a null check.
        if (mValidityHelper == null) {
            mValidityHelper = new ValidityHelper(this, this);
        }

        mValidityHelper.updateLicenseAndCheckDomainExpired();

        // finishOnAdd is refreshed on every resume from the intent the activity holds.
        parseIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUserContactPresenter != null) {
            mUserContactPresenter.onPause();
        }
        // No null guard here; it relies on the helper created in onCreate or onResume.
        mValidityHelper.dismissPopups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserContactPresenter != null) {
            mUserContactPresenter.onDestroy();
        }
        // Disposes every pending lookup, add and remove chain, so their callbacks are no longer
        // delivered to this destroyed activity.
        mCompositeDisposable.clear();
    }

    @Override
    public void showInitiateCallFailed(String failureMessageToShow) {
        // Retry repeats the presenter's start path directly; cancel only closes the dialog.
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.could_not_initate_call))
                .setMessage(failureMessageToShow)
                .setPositiveButton(getString(R.string.retry), (dialo1, which) ->
                        onStartRemoteGuidanceClick())
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss())
                .show());
    }

    @Override
    public void showParticipantAddedDialog(String username) {
        // The username is formatted into the title string; the OK button only closes the dialog.
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.participant_added_to_call, username))
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                }).show());
    }

    @Override
    public void showCouldNotAddParticipantDialog(String failureReason) {
        // Shows the failure reason as given, with no title.
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setMessage(failureReason)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                })
                .show());
    }

    @Override
    public void abortActivity() {
        // Lets the presenter close the screen.
        finish();
    }

    @Override
    public void showCurrentlyInACall() {
        runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.dialog_title_currently_in_a_call)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                })
                .show());
    }

    /**
     * The return-to-call bar shows only during a call, and the status bar is recoloured with it.
     * The bar change is posted to the UI thread, while the window colour is set on the calling
     * thread.
     */
    @Override
    public void setOngoingCallVisible(boolean visible) {
        if (visible) {
            runOnUiThread(() -> selectedItemBinding.viewReturnToCall.setVisibility(View.VISIBLE));
            getWindow().setStatusBarColor(ThemeHelper.themeAttributeToColor(this, getColor(R.color.green)));
        } else {
            runOnUiThread(() -> selectedItemBinding.viewReturnToCall.setVisibility(View.GONE));
            getWindow().setStatusBarColor(ThemeHelper.themeAttributeToColor(this, android.R.attr.statusBarColor));
        }
    }

    @Override
    public void startCallActivity() {
        // Opens the in-call screen provided by BaseOngoingCallActivity.
        openCallActivity();
    }

    /**
     * Adds a contact in three steps: getUserFromEmail resolves the email to a user, addContact
     * adds it through XMContextWrapper, then onContactAdded fetches the contact record and saves
     * it in UserContext. Each step runs on the io scheduler and delivers on the ui scheduler, and
     * the inner subscriptions join the same CompositeDisposable, so onDestroy cancels them too.
     * The parameter mUser shadows the field.
     */
    @Override
    public void addContact(User mUser) {
        try {
            // A failed email lookup is only logged, using the field's email; a failed add shows
            // the error message in a dialog.
            mCompositeDisposable.add(
                    mXMContextWrapper.getUserFromEmail(mUser.getEmail())
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(user ->
                                            mCompositeDisposable.add(
                                                    mXMContextWrapper.addContact(user)
                                                            .subscribeOn(mBaseScheduler.io())
                                                            .observeOn(mBaseScheduler.ui())
                                                            .subscribe(() -> {
                                                                        // onContactAdded only subscribes its own lookup
                                                                        // here, so the user is stored in UserContext later,
                                                                        // after the layout switch below.
                                                                        onContactAdded(mUser);
                                                                        // when finishing on add, the layout is not updated;
                                                                        // onContactAdded finishes the activity instead
                                                                        if (!finishOnAdd) {
                                                                            setToAddedContactLayout();
                                                                        }
                                                                    }, error -> runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                                                                            .setTitle(R.string.error)
                                                                            .setMessage(error.getMessage())
                                                                            .setPositiveButton(getString(R.string.ok), (tempDialog, which) ->
                                                                                    tempDialog.dismiss())
                                                                            .show())
                                                            )

                                            )

                                    , error ->
                                            Timber.e("Unable to get user from email: %s", this.mUser.getEmail()))
            );
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    /**
     * Fetches the contact record for the email and stores it in UserContext, where
     * setCorrectContactView looks users up by id. The guard checks the field this.mUser, while the
     * lookup uses the parameter of the same name.
     */
    private void onContactAdded(User mUser) throws XMContextException {

        // nothing to do without a selected user
        if (this.mUser == null) {
            return;
        }

        mCompositeDisposable.add(
                mXMContextWrapper.getContactFromEmail(mUser.getEmail())
                        .subscribeOn(mBaseScheduler.io())
                        .observeOn(mBaseScheduler.ui())
                        .subscribe(user -> {
                            // Stored before any finish, so the contact is saved whether or not the
                            // activity closes.
                            mUserContext.addUser(user);
                            // finish so that the previous activity is shown again
                            if (finishOnAdd) {
                                finish();
                            }
                        }, e ->
                                        Timber.e("Unable to get user from email: %s", this.mUser.getEmail())
                        )

        );
    }

    /**
     * Resolves the email first and then asks for confirmation; nothing is removed until the Remove
     * button is pressed. A failed lookup shows the error message in a dialog.
     */
    @Override
    public void removeContactPrompt(final User mUser) {
        try {
            String email = mUser.getEmail();
            mCompositeDisposable.add(
                    mXMContextWrapper.getUserFromEmail(email)
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(user ->
                                            runOnUiThread(() -> {
                                                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
                                                dialog.setTitle(R.string.dialog_title_remove_contact)
                                                        .setMessage("")
                                                        .setNegativeButton(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss())
                                                        .setPositiveButton(getString(R.string.dialog_remove_contact_remove), (dialog2, which) -> {
                                                            dialog2.dismiss();
                                                            // removeContact runs asynchronously, while the
                                                            // UserContext entry is removed at once without
                                                            // waiting for removeContact to succeed.
                                                            removeContact(user);
                                                            mUserContext.removeUser(mUser);
                                                        }).create();
                                                dialog.show();
                                            }), error -> runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                                    .setTitle(R.string.error)
                                    .setMessage(error.getMessage())
                                    .setPositiveButton(getString(R.string.ok), (tempDialog, which) -> tempDialog.dismiss())
                                    .show())
                            )

            );
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    /**
     * On success the screen switches to the unadded layout, which offers adding the contact again;
     * a failure shows the error message in a dialog and leaves the layout unchanged.
     */
    private void removeContact(final User user) {
        try {
            mCompositeDisposable.add(mXMContextWrapper.removeContact(user)
                    .subscribeOn(mBaseScheduler.io())
                    .observeOn(mBaseScheduler.ui())
                    .subscribe(this::setToUnAddedContactLayout,
                            error -> runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                                    .setTitle(R.string.error)
                                    .setMessage(error.getMessage())
                                    .setPositiveButton(getString(R.string.ok), (tempDialog, which) -> tempDialog.dismiss())
                                    .show())
                    ));
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    @Override
    public void tryToInitiateCall(User user) {
        // Hands the activity and the user to CallHelper to place the call.
        CallHelper.initiateCall(this, user);
    }

    /**
     * Called with the ongoing-call state. The layout is recomputed before the presenter hears of
     * it, so the visible call button matches the new state.
     */
    @Override
    protected void onGoingCall(boolean inACall) {
        mInACall = inACall;
        setCorrectContactView();

        if (mUserContactPresenter != null) {
            mUserContactPresenter.setOngoingCall(inACall);
        }
    }

    /**
     * Starts a call only when the needed permissions are granted: RECORD_AUDIO always, and
     * BLUETOOTH_CONNECT from API S. Otherwise it asks only for what is missing, and
     * onRequestPermissionsResult continues from there. For example, on API S with audio granted
     * and Bluetooth denied, only BLUETOOTH_CONNECT is requested.
     */
    private void onClickStartRemoteGuidance() {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    onStartRemoteGuidanceClick();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            REQUEST_PERMISSIONS_CODE);
                }
            } else {
                onStartRemoteGuidanceClick();
            }
        } else {
            // Audio is missing here; on API S and above Bluetooth is requested with it only when
            // it is missing too.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT},
                            REQUEST_PERMISSIONS_CODE);
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_PERMISSIONS_CODE);
                }
            } else {
                // Below API S no Bluetooth permission is requested, only audio.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_PERMISSIONS_CODE);
            }
        }
    }
}
