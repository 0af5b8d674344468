// Stand-in for the native core's context (native-lib): talks to StandInServer and holds this client's session.
package com.selvivex.xmandroid.stubs;

import android.content.Context;

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.observers.XMContextObserver;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.xmerror.XMLibHttpError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(XMContext.class)
public class ShadowXMContext {
    @RealObject
    private XMContext mRealObject;
    private final StandInServer mServer = StandInServer.get();
    private StandInServer.Session mSession;
    private XMContextObserver mObserver;
    private XMHubConnectionObserver mHubObserver;
    private DeviceInfo mDeviceInfo;
    private boolean mPolling;
    private boolean mWebsocketConnected;

    @Implementation
    protected void jniXMContext(Context context, String serverHost, ProxySettings ps, String clientId,
                                AndroidAppStorage ws, boolean isAndroid11OrNewer, boolean enableVideo) {
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", (long) System.identityHashCode(mRealObject));
    }

    @Implementation
    protected void jniDispose() {
        mSession = null;
        mPolling = false;
        mWebsocketConnected = false;
    }

    @Implementation
    protected void nativeRegisterObserver(XMContextObserver observer) {
        mObserver = observer;
    }

    @Implementation
    protected void jniSetXMContextObserver(XMContextObserver observer) {
        mObserver = observer;
    }

    @Implementation
    protected void jniRegisterXMHubConnectionObserver(XMHubConnectionObserver observer) {
        mHubObserver = observer;
    }

    @Implementation
    protected void jniIsFederatedLogin(String username, ResponseHandler.OnGetIsFederatedLoginSuccess successHandler, ResponseHandler.Error errorHandler) {
        StandInServer.UserRecord user = mServer.findUser(username);
        successHandler.onSuccess(user != null && user.federated);
    }

    @Implementation
    protected void jniLogin(String username, String password, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        StandInServer.UserRecord user = mServer.findUser(username);
        if (user != null && user.federated) {
            errorHandler.onError(new XMLibHttpError("This account signs in through its organisation", 403));
            return;
        }
        StandInServer.Session session = mServer.login(username, password);
        if (session == null) {
            errorHandler.onError(new XMLibHttpError("Wrong email or password", 401));
            return;
        }
        mSession = session;
        successHandler.onSuccess();
    }

    @Implementation
    protected void jniLogout(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        mServer.logout(mSession);
        mSession = null;
        mPolling = false;
        successHandler.onSuccess();
    }

    @Implementation
    protected User jniGetLoggedInUser() {
        return loggedIn() ? mSession.user().toUser() : null;
    }

    @Implementation
    protected String jniGetLoggedInToken() {
        return loggedIn() ? mSession.token() : null;
    }

    @Implementation
    protected String jniGetRefreshToken() {
        return loggedIn() ? mSession.refreshToken() : null;
    }

    @Implementation
    protected void JniUpdateDeviceData(DeviceInfo data, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (!loggedIn()) {
            errorHandler.onError(new XMLibHttpError("Not logged in", 401));
            return;
        }
        mDeviceInfo = data;
        successHandler.onSuccess();
    }

    @Implementation
    protected void jniStartPollIncomingCalls() {
        mPolling = loggedIn();
    }

    @Implementation
    protected void jniStopPollIncomingCalls() {
        mPolling = false;
    }

    @Implementation
    protected void jniConnect() {
        mWebsocketConnected = loggedIn();
    }

    @Implementation
    protected void nativeDisconnectWebsocket() {
        mWebsocketConnected = false;
    }

    @Implementation
    protected boolean nativeIsWebsocketConnected() {
        return mWebsocketConnected && loggedIn();
    }

    @Implementation
    protected void jniGetServerVersion(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        successHandler.onSuccess();
    }

    public boolean isPolling() {
        return mPolling;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    private boolean loggedIn() {
        return mServer.isValid(mSession);
    }
}
