/*
 * Builds one fragment per main-screen tab when constructed and returns that same instance on each
 * get, so each tab's fragment lasts as long as this map. Only the contacts fragment receives the
 * license listener.
 */
package com.selvivex.xmandroid.adapters;

import androidx.fragment.app.Fragment;

import com.selvivex.xmandroid.activities.Main.MainView;
import com.selvivex.xmandroid.fragments.ContactsFragment;
import com.selvivex.xmandroid.fragments.CreateCallLinkFragment;
import com.selvivex.xmandroid.fragments.RecentListFragment;
import com.selvivex.xmandroid.fragments.SmartGlassesCreateCallLinkFragment;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentMap {
    Map<MainView.Tab, Fragment> mRegisteredFragments;
    private final ContactsFragment.LicenseListener mLicenseListener;

    public MainFragmentMap(ContactsFragment.LicenseListener licenseListener) {
        mRegisteredFragments = new HashMap<>();
        mLicenseListener = licenseListener;

        // For each tab, register a fragment.
        for (MainView.Tab mainView : MainView.Tab.values()) {
            mRegisteredFragments.put(mainView, createFragment(mainView));
        }
    }

    private Fragment createFragment(MainView.Tab mainView) {
        switch (mainView) {
            case Contacts: {
                ContactsFragment fragment = new ContactsFragment();
                fragment.setLicenseListener(mLicenseListener);
                return fragment;
            }
            case Recent:
                return new RecentListFragment();
            case CallLink:
                return new CreateCallLinkFragment();
            case SmartGlassCallLink:
                return new SmartGlassesCreateCallLinkFragment();
        }

        return null;
    }

    public Fragment get(MainView.Tab mainView) {
        return mRegisteredFragments.get(mainView);
    }
}
