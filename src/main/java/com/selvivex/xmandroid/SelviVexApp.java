/*
 * Application entry point. It loads the native library, seeds preferences, builds the Dagger
 * graph, plants logging, and starts Firebase, Sentry and the Tellatec support library. It then
 * holds the component tree that the rest of the app injects from. The app component is created
 * once in onCreate, while the context and activity subcomponents are built lazily and cached until
 * cleared. It also listens for the app moving to the background or foreground to stop and restart
 * the media engine; the two callbacks share the mWebRTCInactive flag.
 */
package com.selvivex.xmandroid;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.tellatec.smartglass.support.app.TellatecApp;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.injection.components.ActivityComponent;
import com.selvivex.xmandroid.injection.components.AppComponent;
import com.selvivex.xmandroid.injection.components.DaggerAppComponent;
import com.selvivex.xmandroid.injection.components.XMContextComponent;
import com.selvivex.xmandroid.injection.modules.AppModule;
import com.selvivex.xmandroid.injection.modules.PresenterModule;
import com.selvivex.xmandroid.injection.modules.RxModule;
import com.selvivex.xmandroid.injection.modules.SharedPreferencesModule;
import com.selvivex.xmandroid.injection.modules.XMContextModule;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.util.logging.XMLog;

import io.sentry.android.core.SentryAndroid;

import java.util.Arrays;
import java.util.UUID;

import timber.log.Timber;

public class SelviVexApp extends Application implements SelviVexAppLifecycleHandler.Listener {
    /**
     * Assigned inside onCreate, so get returns null before the Application has been created.
     */
    protected static SelviVexApp mInstance;
    public static SelviVexApp get() {
        return mInstance;
    }

    private AppComponent mAppComponent;
    private XMContextComponent mXMContextComponent;
    /**
     * Cached activity subcomponent, built on top of the cached context subcomponent.
     */
    private ActivityComponent mCurrentActivity;

    /**
     * Plain holder with no logic; null until setExternalRequestUri is called.
     */
    private Uri mExternalRequestUri = null;
    /** Set while the media engine is stopped because the app went to the background. */
    private boolean mWebRTCInactive;



    @Override
    public void onCreate() {
        super.onCreate();

        // Load the native library
        Runtime.getRuntime().loadLibrary("native-lib");

        // Set 'AutoShareVideo' based on if the app is started on smart glasses,
        // before the default preferences are set
        var preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.contains(this.getApplicationContext().getString(R.string.prefAutoShareVideo))) {
            // Written only when the key is absent, so a value already stored survives.
            // setDefaultValues below does not overwrite it either, because it only fills in
            // missing keys.
            preferences.edit().putBoolean(this.getApplicationContext().getString(R.string.prefAutoShareVideo), ThemeHelper.isSmartGlasses()).apply();
        }

        // Set default values & initialize
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SelviVexAppLifecycleHandler.init(this).addListener(this);

        FirebaseApp.initializeApp(this);

        mInstance = this;
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(mInstance)).sharedPreferencesModule(new SharedPreferencesModule()).rxModule(new RxModule()).build();
        // Planted only after the component exists, because XMLog takes its logging settings from
        // it; Timber calls made before this point have no tree to reach.
        Timber.plant(new XMLog(Log.INFO, mAppComponent.getLoggingSettings(), BuildConfig.DEBUG));
        Timber.i("SelviVex started.");

        // A fresh random value replaces the stored one on every process start.
        var sharedWrapper = mAppComponent.getSharedPreferencesService();
        // Store a new guid
        sharedWrapper.putGuid(UUID.randomUUID().toString());

        // Initialize Sentry
        SentryAndroid.init(this);

        printDeviceInfo();

        // Initialize Tellatec Support library
        TellatecApp.init(this);

        // init helper
        mAppComponent.getTellatecHelper();
    }

    /**
     * The media engine stops while the app is in the background, unless a call goes on, and starts
     * again (with a new audio module) when it comes back.
     */
    @Override
    public void onBecameBackground() {
        var wrapper = mAppComponent.getXMContextWrapper();
        try {
            // The engine stops only when a context is present and no call is running. The flag is
            // set only after stopWebRTC returns, so an exception leaves it false and no restart
            // follows.
            if (wrapper.isXmContextPresent() && !CallService.isCurrentlyInCall()) {
                wrapper.stopWebRTC(true);
                mWebRTCInactive = true;
            }
        } catch (XMContextException e) {
            Timber.w(e);
        }
    }

    @Override
    public void onBecameForeground() {
        var wrapper = mAppComponent.getXMContextWrapper();
        try {
            // Restarts only if the background callback actually stopped the engine and a context
            // is still present.
            if (mWebRTCInactive && wrapper.isXmContextPresent()) wrapper.startWebRTC();
        } catch (XMContextException e) {
            Timber.w(e);
        }
        // Cleared whether or not the restart succeeded, so each background stop leads to at most
        // one restart attempt.
        mWebRTCInactive = false;
    }

    /**
     * Logs device and build properties under the DeviceInfo tag at info level, once per process
     * start from onCreate.
     */
    private void printDeviceInfo()
    {
        Timber.tag("DeviceInfo").i("------------- DEVICE INFO -------------");
        Timber.tag("DeviceInfo").i("MODEL: %s", Build.MODEL);
        Timber.tag("DeviceInfo").i("ID: %s", Build.ID);
        Timber.tag("DeviceInfo").i("MANUFACTURE: %s", Build.MANUFACTURER);
        Timber.tag("DeviceInfo").i("BRAND: %s", Build.BRAND);
        Timber.tag("DeviceInfo").i("TYPE: %s", Build.TYPE);
        Timber.tag("DeviceInfo").i("USER: %s", Build.USER);
        Timber.tag("DeviceInfo").i("BASE: %s", Build.VERSION_CODES.BASE);
        Timber.tag("DeviceInfo").i("INCREMENTAL %s", Build.VERSION.INCREMENTAL);
        Timber.tag("DeviceInfo").i("SDK  %s", Build.VERSION.SDK_INT);
        Timber.tag("DeviceInfo").i("BOARD: %s", Build.BOARD);
        Timber.tag("DeviceInfo").i("HOST %s", Build.HOST);
        Timber.tag("DeviceInfo").i("FINGERPRINT: %s", Build.FINGERPRINT);
        Timber.tag("DeviceInfo").i("VERSION CODE: %s", Build.VERSION.RELEASE);
        Timber.tag("DeviceInfo").i("SUPPORTED ABIS: %s", Arrays.toString(Build.SUPPORTED_ABIS));
        Timber.tag("DeviceInfo").i("SUPPORTED 32BIT_ABIS: %s", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
        Timber.tag("DeviceInfo").i("SUPPORTED 64BIT_ABIS: %s", Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));
        Timber.tag("DeviceInfo").i("---------------------------------------");
    }

    public AppComponent getComponent() {
        return mAppComponent;
    }

    public void setComponent(AppComponent appComponent) {
        mAppComponent = appComponent;
    }

    public XMContextComponent plusXMContextComponent() {
        // Built lazily from the app component and reused until clearXMContextComponent, so every
        // caller shares one instance.
        if (mXMContextComponent == null) {
            mXMContextComponent = mAppComponent.plusXMContextComponent(new XMContextModule());
        }

        return mXMContextComponent;
    }

    /**
     * The next plusXMContextComponent call then builds a new one; an activity component that is
     * already cached keeps its old parent.
     */
    public void clearXMContextComponent() {
        mXMContextComponent = null;
    }

    public ActivityComponent plusActivityComponent(PresenterModule presenterModule) {
        // presenterModule is used only when nothing is cached; later calls return the existing
        // component and ignore the argument until clearActivityComponent.
        if (mCurrentActivity == null)
            mCurrentActivity = plusXMContextComponent().plus(presenterModule);

        return mCurrentActivity;
    }

    public void clearActivityComponent() {
        mCurrentActivity = null;
    }

    public Uri getExternalRequestUri() {
        return mExternalRequestUri;
    }

    public void setExternalRequestUri(Uri externalRequestUri) {
        this.mExternalRequestUri = externalRequestUri;
    }
}
