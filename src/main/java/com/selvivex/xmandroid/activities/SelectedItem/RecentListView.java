/*
 * Callbacks the presenter uses to drive the selected-contact screen: showing the user, starting
 * and tracking a call, contact prompts, results of adding a participant, the ongoing-call banner,
 * closing, and failure messages.
 */
package com.selvivex.xmandroid.activities.SelectedItem;

import com.selvivex.xmandroid.models.User;

interface RecentListView {
    void tryToInitiateCall(User user);

    void updateUserInfo(User user);

    void startCallActivity();

    void showConnectingCallProgressbar(boolean show);

    void showCurrentlyInACall();

    void addContact(User user);

    void removeContactPrompt(User user);

    void showParticipantAddedDialog(String userName);

    void showCouldNotAddParticipantDialog(String message);

    void setOngoingCallVisible(boolean visible);

    void abortActivity();

    void showInitiateCallFailed(String message);
}
