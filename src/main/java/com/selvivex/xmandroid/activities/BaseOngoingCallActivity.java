/*
 * Base for screens that show whether a call is running and that send logged-out users to login.
 * After injection it checks the login state in onCreate and again on every resume. It binds to
 * CallService only while resumed. It reports the call state to the onGoingCall hook on resume, on
 * connect and, as false, on disconnect. Subclasses override that hook to update their own UI.
 */
package com.selvivex.xmandroid.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.lifecycle.ViewModelProvider;

import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.viewmodels.LoginViewModel;

import javax.inject.Inject;

public class BaseOngoingCallActivity extends BaseThemedActivity implements ServiceConnection {

    private LoginViewModel mViewModel;

    @Inject
    ViewModelFactory mViewModelFactory;

    protected void onReturnToCallClick() {
        openCallActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((SelviVexApp)getApplication())
                .plusXMContextComponent()
                .inject(this);

        mViewModel = new ViewModelProvider(this, mViewModelFactory).get(LoginViewModel.class);

        sendBackUserToLoginActivityIfNotLoggedIn();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unbind from the service.
        unbindService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        sendBackUserToLoginActivityIfNotLoggedIn();

        // Bind to the service.
        Intent serviceIntent = new Intent(this, CallService.class);
        // Flags of 0 leave out BIND_AUTO_CREATE, so binding never starts the service and
        // connection callbacks come only if it is already running; the static isOngoingCall read
        // below sets the UI without waiting for a connection.
        bindService(serviceIntent, this, 0);

        // Update UI for initial call status.
        onGoingCall(CallService.isOngoingCall());
    }

    public void openCallActivity() {
        Intent upIntent = new Intent(getApplicationContext(), CallActivity.class);
        upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        upIntent.setPackage(getPackageName());
        startActivity(upIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Update whether the call state changed.
        onGoingCall(CallService.isOngoingCall());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Service became disconnected, update the UI.
        onGoingCall(false);
    }

    private void sendBackUserToLoginActivityIfNotLoggedIn() {
        if (mViewModel.isLoggedOut()) {
            startLoginActivity();
        }
    }

    private void startLoginActivity() {
        Intent upIntent = new Intent(getApplicationContext(), LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // removed and it comes to the front; this activity does not finish itself here.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        upIntent.setPackage(getPackageName());
        this.startActivity(upIntent);
    }

    /**
     * Empty by default; it can be called several times in a row with the same value, from onResume
     * and from both service callbacks.
     */
    protected void onGoingCall(boolean isOngoingCall) {

    }
}
