/*
 * Dagger child graph of AppComponent, created with an XMContextModule, for everything that depends
 * on the server context. Objects bound under XMContextScope exist once per component instance, so
 * building a new component gives fresh ones. It exposes three objects directly, opens the
 * activity-level and main-screen child graphs, and fills in fields of the listed screens,
 * fragments, dialogs, helpers, services and receiver.
 */
package com.selvivex.xmandroid.injection.components;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.ChooseContactActivity;
import com.selvivex.xmandroid.activities.AddContactActivity;
import com.selvivex.xmandroid.activities.BaseOngoingCallActivity;
import com.selvivex.xmandroid.activities.Main.MainActivityComponent;
import com.selvivex.xmandroid.activities.Main.MainActivityModule;
import com.selvivex.xmandroid.activities.Profile.ProfileActivity;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.Settings.SettingsActivity;
import com.selvivex.xmandroid.activities.TutorialActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.activities.incomingcall.IncomingCallActivity;
import com.selvivex.xmandroid.dialogs.FilterTeamsDialog;
import com.selvivex.xmandroid.fragments.BillboardFragment;
import com.selvivex.xmandroid.fragments.ContactsAddContactFragment;
import com.selvivex.xmandroid.fragments.ContactsFragment;
import com.selvivex.xmandroid.fragments.CreateCallLinkFragment;
import com.selvivex.xmandroid.fragments.RecentListFragment;
import com.selvivex.xmandroid.fragments.SmartGlassesCreateCallLinkFragment;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.helpers.ValidityHelper;
import com.selvivex.xmandroid.injection.modules.PresenterModule;
import com.selvivex.xmandroid.injection.modules.XMContextModule;
import com.selvivex.xmandroid.injection.scopes.XMContextScope;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.firebase.MessagingService;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.NotificationActionReceiver;

import dagger.Subcomponent;

/**
 * The graph of one XMContext: built when the app needs the server context, cleared with it.
 */
@XMContextScope
@Subcomponent(modules = {XMContextModule.class})
public interface XMContextComponent {
    // Getters for code that holds the component but is not injected itself.
    XMHubConnectionObserver getXMHubConnectionObserver();

    ApplicationNotificationManager getApplicationNotificationManager();

    ActiveCallContext getActiveCallContext();

    // Each call builds a new child graph that shares this graph's scoped instances.
    ActivityComponent plus(PresenterModule presenterModule);

    MainActivityComponent plus(MainActivityModule mainActivityModule);

    void inject(AddContactActivity activity);

    void inject(SelectedItemActivity activity);

    void inject(ChooseContactActivity activity);

    void inject(ProfileActivity activity);

    void inject(SettingsActivity activity);

    void inject(SettingsActivity.MySettingsFragment fragment);

    void inject(IncomingCallActivity activity);

    // Members injection covers the declared type and its superclasses, so fields declared only in
    // a subclass stay unset unless a method for that subclass is called.
    void inject(BaseOngoingCallActivity activity);

    void inject(PreCallActivity activity);

    void inject(TutorialActivity activity);

    void inject(ContactsFragment fragment);

    void inject(ContactsAddContactFragment fragment);

    void inject(RecentListFragment fragment);

    void inject(CreateCallLinkFragment fragment);

    void inject(SmartGlassesCreateCallLinkFragment fragment);

    void inject(BillboardFragment fragment);

    void inject(FilterTeamsDialog dialog);

    // Each of these leaves its target's fields unset until it is called, so the target must be
    // passed in before it uses them.
    void inject(CallHelper callHelper);

    void inject(ValidityHelper validityHelper);

    void inject(CallService service);

    void inject(MessagingService service);

    void inject(NotificationActionReceiver receiver);
}
