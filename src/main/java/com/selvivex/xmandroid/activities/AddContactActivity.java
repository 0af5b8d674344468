/*
 * Screen where the user enters a username, looks that user up and opens the result in
 * SelectedItemActivity. The OK menu item stays disabled until the field has text. Tapping it
 * rejects the signed-in user's own email with a dialog; otherwise it fetches the user on the io
 * scheduler and handles the result on the ui scheduler. The FinishOnAdd flag read from the
 * launching intent is passed on to the next screen. The return-to-call banner and the status bar
 * colour follow the call state reported by the base class.
 */
package com.selvivex.xmandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityAddContactBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class AddContactActivity extends BaseOngoingCallActivity {

    private ActivityAddContactBinding addContactBinding;
    private static final int REQUEST_CODE = 1;
    /**
     * Read from the FinishOnAdd extra, defaulting to false when absent; refreshed on each new
     * intent and forwarded unchanged to SelectedItemActivity.
     */
    private boolean finishOnAdd;

    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    BaseScheduler mBaseScheduler;

    /**
     * Holds the lookup subscription so onDestroy can dispose it and no success or error callback
     * runs after the activity is destroyed.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set only once the options menu exists; the text watcher checks it for null because text can
     * change before the menu is created.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent(getIntent());

        // Inflate view.
        addContactBinding = ActivityAddContactBinding.inflate(getLayoutInflater());
        setContentView(addContactBinding.getRoot());

        setSupportActionBar(addContactBinding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ((SelviVexApp)getApplication())
                .plusXMContextComponent()
                .inject(this);

        // Toggles OK on every edit: empty text disables it, and any other text, even only spaces,
        // enables it.
        addContactBinding.edittextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mMenu != null) {
                    if (addContactBinding.edittextUsername.getText().toString().equals("")) {
                        mMenu.findItem(R.id.add_contact_ok).setEnabled(false);
                    } else {
                        mMenu.findItem(R.id.add_contact_ok).setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        addContactBinding.viewReturnToCall.setOnClickListener(v -> onReturnToCallClick());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        finishOnAdd = intent.getBooleanExtra("FinishOnAdd", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_add_contact, menu);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the
            // home, up and title flags are switched back on one by one afterwards.
            actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.add_contact);
        }

        mMenu = menu;

        return true;
    }

    /**
     * Disables OK each time the menu is prepared; the text watcher enables it again on the next
     * edit that leaves text in the field.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.add_contact_ok).setEnabled(false);

        return true;
    }

    /**
     * Home closes the screen. OK starts the lookup, and an XMContextException from it is logged.
     * OK and every other item then still go to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            try {
                if (id == R.id.add_contact_ok) {
                    onOkButtonClicked();
                }
            } catch (XMContextException e) {
                Timber.wtf(e);
            }

            return super.onOptionsItemSelected(item);
        }
    }

    private void onOkButtonClicked() throws XMContextException {
        final String username = addContactBinding.edittextUsername.getText().toString();

        if (mXMContextWrapper.getLoggedInUser() != null && username.equals(mXMContextWrapper.getLoggedInUser().getEmail())) {
            runOnUiThread(() -> new MaterialAlertDialogBuilder(AddContactActivity.this)
                    .setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.cant_add_yourself))
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show());

            return;
        }

        // On success the found user goes to SelectedItemActivity under the USER extra, together
        // with the FinishOnAdd flag; on failure the exception's message is shown in an error
        // dialog.
        mCompositeDisposable.add(mXMContextWrapper
                .getUserFromEmail(username)
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(user -> {
                    finish();

                    Intent intent = new Intent(this, SelectedItemActivity.class);
                    intent.putExtra("USER", user);
                    intent.putExtra("FinishOnAdd", finishOnAdd);
                    intent.setPackage(getPackageName());
                    startActivityForResult(intent, REQUEST_CODE);
                }, e -> runOnUiThread(() -> new MaterialAlertDialogBuilder(AddContactActivity.this)
                        .setTitle(getString(R.string.error))
                        .setMessage(e.getMessage())
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .show())));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Put the cursor in the username field each time the screen returns to the front.
        addContactBinding.edittextUsername.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so the lookup is cancelled while the activity's views
        // still exist.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onGoingCall(boolean isOngoingCall) {
        if (isOngoingCall) {
            runOnUiThread(() -> addContactBinding.viewReturnToCall.setVisibility(View.VISIBLE));
            getWindow().setStatusBarColor(ThemeHelper.themeAttributeToColor(AddContactActivity.this, getColor(R.color.green)));
        } else {
            runOnUiThread(() -> addContactBinding.viewReturnToCall.setVisibility(View.GONE));
            getWindow().setStatusBarColor(ThemeHelper.themeAttributeToColor(AddContactActivity.this, android.R.attr.statusBarColor));
        }
    }
}
