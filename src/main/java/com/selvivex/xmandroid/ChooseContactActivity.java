/*
 * Shows a searchable contact list. When a contact is picked, it adds that user to the ongoing call
 * and returns the picked User as the activity result. onCreate injects the dependencies and builds
 * the view model, and the options menu connects the search box to the view model's filter.
 * onContactClicked sends the add-participant request and finishes the activity from either its
 * success callback or its error callback.
 */
package com.selvivex.xmandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.selvivex.xmandroid.activities.AddContactActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityChooseContactBinding;
import com.selvivex.xmandroid.fragments.ContactsFragment;
import com.selvivex.xmandroid.helpers.ActivityHelper;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.viewmodels.ContactsViewModel;

import javax.inject.Inject;

import timber.log.Timber;

public class ChooseContactActivity extends AppCompatActivity implements ContactsFragment.OnContactListFragmentInteractionListener {
    @Inject
    ViewModelFactory mViewModelFactory;
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    UserContext mUserContext;

    private ContactsViewModel mContactsViewModel;
    /**
     * Extra key under which the picked User goes into the result Intent; ERROR_MSG carries the
     * failure text when the add fails.
     */
    public static final String USER = "user";
    public static final String ERROR_MSG = "error_msg";
    private ActivityChooseContactBinding chooseContactBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chooseContactBinding = ActivityChooseContactBinding.inflate(getLayoutInflater());
        setContentView(chooseContactBinding.getRoot());
        ((SelviVexApp) getApplication()).plusXMContextComponent().inject(this);

        // Must come after the inject call above, because mViewModelFactory stays null until that
        // runs.
        mContactsViewModel = new ViewModelProvider(this, mViewModelFactory).get(ContactsViewModel.class);

        // Add the toolbar and configure search
        EditText editText = chooseContactBinding.searchViewChooseContact.findViewById(com.miguelcatalan.materialsearchview.R.id.searchTextView);
        // DONE replaces the default action key, and the no-extract flag stops the full-screen
        // editor from opening in landscape.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        setSupportActionBar(chooseContactBinding.toolbarChooseContact);
        ThemeHelper.configureToolbar(chooseContactBinding.toolbarChooseContact);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create the appropriate menu for the appliance/mobile
        ActivityHelper.moveSystemSpecificItemsToSubMenu(this, menu);
        getMenuInflater().inflate(R.menu.toolbar_add_participant, menu);

        // search view
        MenuItem searchItem = menu.findItem(R.id.menu_main_search);
        // Only possible after the inflate above, because the search item comes from that menu
        // resource.
        chooseContactBinding.searchViewChooseContact.setMenuItem(searchItem);
        chooseContactBinding.searchViewChooseContact.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                chooseContactBinding.searchViewChooseContact.hideKeyboard(chooseContactBinding.searchViewChooseContact);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change to the typed text is pushed into the view model's search filter as
                // it happens.
                mContactsViewModel.getSearchFilter().setValue(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public void onContactClicked(User userClicked) {
        // Native-side user wrapper built from the id alone; the success and error callbacks below
        // each dispose it once the request ends.
        XMUser XMUserClicked = new XMUser(userClicked.getId());
        Intent intent = new Intent();
        intent.putExtra(USER, userClicked);
        ChooseContactActivity activity = this;

        // With no ongoing call the activity finishes without setting a result, so the caller
        // receives the default RESULT_CANCELED.
        CallService.getActiveCall().ifPresentOrElse(activeCall -> {
            try {
                // A full call closes the screen without adding anyone: with a limit of 4 and 4
                // participants, 4 >= 4 finishes. If reading the count or the limit throws, the
                // error is logged and the add still goes ahead.
                if (activeCall.getActiveCallParticipants().size() >= mXMContextWrapper.getCallParticipantLimit()) {
                    activity.finish();
                    return;
                }
            } catch (Exception e) {
                Timber.wtf(e);
            }
            activeCall.addParticipant(XMUserClicked, () -> {
                setResult(RESULT_OK, intent);
                XMUserClicked.dispose();
                finish();

            }, error -> {
                // The error text is put on the same Intent object already passed to setResult.
                setResult(RESULT_CANCELED, intent);
                intent.putExtra(ERROR_MSG, error.getErrorMessage());

                XMUserClicked.dispose();
                finish();
            });
        }, () -> {
            activity.finish();
        });
    }

    @Override
    public void onAddContactClicked() {
        Intent intent = new Intent(this, AddContactActivity.class);
        // Pins the explicit Intent to this app's own package.
        intent.setPackage(getPackageName());
        startActivity(intent);
    }
}
