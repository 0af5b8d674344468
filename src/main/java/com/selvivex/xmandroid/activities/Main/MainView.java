/*
 * Contract the main screen implements for its presenter. It covers activity-list results and
 * errors, network banner toggles, navigation to other screens, sign-out dialogs, search and
 * toolbar control, and tab switching, with the current tab readable back. The nested enums map
 * between navigation menu items and tabs.
 */
package com.selvivex.xmandroid.activities.Main;

import com.selvivex.xmandroid.models.RecentItem;

import java.util.List;

public interface MainView {
    enum MenuItem {
        Recent,
        Contacts,
        CallLink,
        SmartGlassesCallLink,
        Settings,
        ;

        /**
         * Returns null for Settings, the only item with no tab, so callers must handle Settings
         * before converting.
         */
        public Tab toTab() {
            switch (this) {
                case Recent:
                    return Tab.Recent;
                case Contacts:
                    return Tab.Contacts;
                case CallLink:
                    return Tab.CallLink;
                case SmartGlassesCallLink:
                    return Tab.SmartGlassCallLink;
            }

            return null;
        }
    }

    enum Tab {
        Recent, Contacts, CallLink, SmartGlassCallLink;

        public MenuItem toMenuItem() {
            switch (this) {
                case Recent:
                    return MenuItem.Recent;
                case Contacts:
                    return MenuItem.Contacts;
                case CallLink:
                    return MenuItem.CallLink;
                case SmartGlassCallLink:
                    return MenuItem.SmartGlassesCallLink;
                // Reached only if a constant is added to Tab without a case here; the four listed
                // tabs each map back to their menu item.
                default:
                    throw new IncompatibleClassChangeError();
            }
        }
    }

    void onGetActivityItems(List<RecentItem> response);

    void onGetActivityItemError(Throwable t);

    void showNoNetworkConnection();

    void hideNoNetworkConnection();

    void startProfileActivity();

    void startSettingsActivity();

    void startReportIssueActivity();

    void showSignoutDialog();

    void showInACallDialog();

    void showForceSignoutDialog();

    void hideSearchField(boolean bNarrowing);

    void closeSearch();

    void showContactMenuItems(boolean showMenuItems);

    void showSettingsMenu();

    void tabSelected(Tab tab);

    void openKnowledgeCenter(String url);

    Tab getSelectedTab();

    void setToolbarTitle(Tab tab);
}
