/*
 * Contract the main screen's view calls into for option and menu clicks, in-call state,
 * activity-list refreshes, sign-out and teardown.
 */
package com.selvivex.xmandroid.activities.Main;

public interface MainPresenter {
    void logout();

    void forceLogout();

    void onProfileOptionClicked();

    void onSettingsOptionClicked();

    void onReportIssueOptionClicked();

    void onSignoutOptionClicked();

    void onHelpOptionClicked();

    void setOngoingCall(boolean ongoing);

    void refreshActivityList();

    void onDestroy();

    boolean onMenuItemSelected(MainView.MenuItem item);
}
