/*
 * Shows the add-contact screen by inflating its layout, and holds injected UserContext and
 * BaseScheduler fields plus a disposable container.
 */
package com.selvivex.xmandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

public class ContactsAddContactFragment extends Fragment {
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Inject
    UserContext mUserContext;
    @Inject
    BaseScheduler mBaseScheduler;

    public ContactsAddContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contacts_add_contact, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing in onDestroyView ties any added subscriptions to the view's lifetime while
        // keeping the container reusable.
        mCompositeDisposable.clear();
    }
}
