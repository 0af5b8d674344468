/*
 * Hosts the settings screen. The activity watches login state through LoginUseCase and jumps to
 * the login screen when the user is not logged in. It starts a background handler thread and then
 * places MySettingsFragment in its container. The fragment inflates the preference XML and, in
 * onCreate, fills in the version text, codec choices and send-logs action. It also adds, removes
 * or moves entries depending on smart-glasses detection and developer mode. Log zipping runs on
 * the static backgroundHandler, so the activity must be created before a send-logs click is
 * handled, and toggling developer mode restarts the activity to rebuild the screen.
 */
package com.selvivex.xmandroid.activities.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.OnboardingActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivitySettingsBinding;
import com.selvivex.xmandroid.domain.usecases.LoginUseCase;
import com.selvivex.xmandroid.helpers.ActivityHelper;
import com.selvivex.xmandroid.helpers.FileHelper;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.NativeInfo;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.logging.LoggingSettings;
import com.selvivex.xmandroid.util.video.VideoCodecType;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class SettingsActivity extends BaseThemedActivity {
  /**
   * Subscription to login state; disposed in onDestroy so the callback cannot launch the login
   * screen after this activity is gone.
   */
  private Disposable disposable;
  @Inject
  LoginUseCase loginUseCase;

  /**
   * Static so the nested static fragment can post log-zipping work to it; it is reassigned on each
   * activity creation and its thread is quit in onDestroy.
   */
  private static Handler backgroundHandler;

  private HandlerThread handlerThread;

  private ActivitySettingsBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((SelviVexApp) getApplication()).plusXMContextComponent().inject(this);

    // Each emission whose model reports not logged in starts the login screen and finishes this
    // activity; logged-in emissions do nothing.
    disposable = loginUseCase.execute().subscribe((loginModel) -> {
      if (!loginModel.isLoggedIn()) {
        startLoginActivity();
      }
    });

    handlerThread = new HandlerThread("MyClass.Handler");
    handlerThread.start();
    // The Handler is built after start() because getLooper needs the running thread's looper.
    backgroundHandler = new Handler(handlerThread.getLooper());

    binding = ActivitySettingsBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    setSupportActionBar(binding.settingsToolbar);
    getSupportActionBar().setTitle(getString(R.string.action_bar_settings));

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ThemeHelper.configureToolbar(binding.settingsToolbar);

    // replace swaps out any fragment already in the container, such as one restored from saved
    // state, so one settings fragment is shown.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.settings_fragment_container, new MySettingsFragment())
        .commit();
  }

  /**
   * Handles the logout service's result: a LoginSuccess extra of true closes settings, otherwise a
   * serializable ErrorObject is logged; intents without extras or with neither value are ignored.
   */
  private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        boolean connected = extras.getBoolean("LoginSuccess");
        if (connected) {
          finish();
          return;
        }

        // The cast assumes the ErrorObject extra, when present, holds a Throwable.
        Throwable err = (Throwable) extras.getSerializable("ErrorObject");
        if (err != null) {
          Timber.e("Failed to logout: %s", err.toString());
          return;
        }
      }
    }
  };

  @Override
  protected void onResume() {
    super.onResume();
    // Registered only while resumed and not exported, so broadcasts sent while paused are not
    // received and other apps cannot deliver this action.
    ContextCompat.registerReceiver(this, mLogoutReceiver, new IntentFilter("LogoutServiceNotification"), ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver(mLogoutReceiver);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    disposable.dispose();
    // quitSafely lets messages already due, such as a queued log zip, run before the looper stops.
    handlerThread.quitSafely();
  }

  private void startLoginActivity() {
    Timber.d("startLoginActivity");
    Intent intent = new Intent(this, LoginActivity.class);
    // CLEAR_TASK together with NEW_TASK drops the whole back stack, so pressing back from login
    // cannot return to settings.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setPackage(getPackageName());
    startActivity(intent);
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    ActivityHelper.moveSystemSpecificItemsToSubMenu(this, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // app icon in action bar clicked; close activity
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Preference row that only shows a spinner layout; showLogoutSpinner puts it where the sign-out
   * entry was.
   */
  static public class LogoutLoadingPreference extends Preference {
    public LogoutLoadingPreference(@NonNull Context context) {
      super(context);
      setLayoutResource(R.layout.spinner_settings_logout);
    }
  }

  /**
   * Spinner row added to the send-logs category while logs are zipped and removed once the share
   * chooser has been started.
   */
  static public class SendLogsLoadingPreference extends Preference {
    public SendLogsLoadingPreference(@NonNull Context context) {
      super(context);
      setLayoutResource(R.layout.spinner_settings_send_logs);
    }
  }

  /**
   * Builds its tree from XML in onCreatePreferences, which the base onCreate calls, so every
   * findPreference lookup made after super.onCreate sees the inflated entries.
   */
  static public class MySettingsFragment extends PreferenceFragmentCompat {

    private Preference mSendLogsOption;
    private SendLogsLoadingPreference mSendLogsLoading;
    private static final int SEND_ZIP_REQUEST_CODE = 54163;

    @Inject
    XMContextWrapper mXMContextWrapper;

    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;

    @Inject
    LoggingSettings mLoggingSettings;

    /**
     * Clicks on the version entry so far; reset only when developer mode is switched off.
     */
    public int mCounter = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      // super.onCreate must run first because it inflates the preferences, and injection must come
      // before the steps below because they read the injected fields.
      super.onCreate(savedInstanceState);
      ((SelviVexApp) getActivity().getApplication()).plusXMContextComponent().inject(this);
      addVersionNumber();
      setCodecChangedListener();
      // These steps share one catch, so an XMContextException stops the rest; for example a
      // failure in addSupportedCodecs leaves send-logs setup, device-specific visibility and
      // developer hiding undone.
      try {
        addSupportedCodecs();
        prepareSendLogsOption();
        setGlasses();
        hideDevTools();
        setCrashButtonListners();
      } catch (XMContextException e) {
        e.printStackTrace();
      }
    }

    private native void nativeCrashMeCpp();

    private void setCrashButtonListners() {
      // Listeners are attached only in developer mode; the Java entry throws on click and the
      // native one calls nativeCrashMeCpp.
      if (!mApplicationSettingsPreferences.isDeveloperModeEnabled())
        return;

      findPreference(getResources().getString(R.string.pref_crash_me_java)).setOnPreferenceClickListener((x) -> {
        throw new RuntimeException("Crash app from Java");
      });

      findPreference(getResources().getString(R.string.pref_crash_me_cpp)).setOnPreferenceClickListener((x) -> {
        nativeCrashMeCpp();
        return false;
      });
    }

    @SuppressWarnings("unused")
    private void prepareTutorialOption() {
      // Opens the onboarding screen, limited to this app's package, when the tutorial entry is
      // clicked.
      findPreference(getResources().getString(R.string.run_tutorial)).setOnPreferenceClickListener((preference) -> {
        Intent intent = new Intent(getActivity().getApplicationContext(), OnboardingActivity.class);
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        startActivity(intent);
        return false;
      });
    }

    private void setGlasses() {
      // On smart glasses the front camera, preferred speaker and in-app update entries are hidden
      // and auto-share video moves to video settings; elsewhere nothing is removed or moved.
      setFrontCameraVisible(!ThemeHelper.isSmartGlasses());

      //If smart glasses, the auto share video setting gets moved from dev settings to Video Settings
      if (ThemeHelper.isSmartGlasses()) {
        moveAutoSettingsFromDevOptions();
      }
      setPreferredSpeakerVisible(!ThemeHelper.isSmartGlasses());
      setShowInAppUpdatesVisible(!ThemeHelper.isSmartGlasses());
    }

    // This method removes the auto share video setting from the Dev Options settings preference category
    // and moves it to the Video settings preference category
    private void moveAutoSettingsFromDevOptions() {
      PreferenceCategory videoSettings = (PreferenceCategory) findPreference(getResources().getString(R.string.cat_video_settings));
      PreferenceCategory devSettings = (PreferenceCategory) findPreference(getResources().getString(R.string.prefCatDevSettings));
      CheckBoxPreference autoDataCall = (CheckBoxPreference) findPreference(getResources().getString(R.string.prefAutoShareVideo));
      // Each category is checked separately, so if only one exists the checkbox is only removed or
      // only added.
      if (devSettings != null) {
        devSettings.removePreference(autoDataCall);
      }
      if (videoSettings != null) {
        videoSettings.addPreference(autoDataCall);
      }
    }

    private void hideDevTools() throws XMContextException {
      // Outside developer mode the codec list and the whole advanced and developer categories are
      // removed, hiding everything inside them.
      if (!mApplicationSettingsPreferences.isDeveloperModeEnabled()) {
        setCodecListVisible(false);
        setAdvancedOptionsVisible(false);
      }
    }

    @SuppressWarnings("unused")
    private void showLogoutSpinner() {
      //Search account settings category and sign out option and also prepare spinner
      PreferenceCategory account_category = (PreferenceCategory) findPreference(getResources().getString(R.string.prefCatAccountSettings));
      Preference accountButton = findPreference(getResources().getString(R.string.sign_out));
      Preference loadingSpinner = new LogoutLoadingPreference(getActivity());

      //Remove sign out button
      account_category.removePreference(accountButton);

      //Add spinner instead of button
      account_category.addPreference(loadingSpinner);
    }

    private void setAdvancedOptionsVisible(boolean visible) {
      // Works on whole categories at the top level of the screen, so every child entry appears or
      // disappears with them.
      PreferenceScreen screen = getPreferenceScreen();
      PreferenceCategory advancedCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.prefCatAdvancedSettings));
      PreferenceCategory developerCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.prefCatDevSettings));
      if (visible) {
        screen.addPreference(advancedCategory);
        screen.addPreference(developerCategory);
      } else {
        screen.removePreference(advancedCategory);
        screen.removePreference(developerCategory);
      }
    }

    private void setCodecListVisible(boolean visible) throws XMContextException {
      ListPreference codecList = (ListPreference) findPreference(getResources().getString(R.string.video_codec));
      PreferenceCategory videoSettings = (PreferenceCategory) findPreference(getResources().getString(R.string.cat_video_settings));
      // Both lookups must succeed or visibility is left as it is.
      if (videoSettings != null && codecList != null) {
        if (visible) {
          videoSettings.addPreference(codecList);
        } else {
          videoSettings.removePreference(codecList);
        }
      }
    }

    private void setFrontCameraVisible(boolean visible) {
      PreferenceCategory videoSettings = (PreferenceCategory) findPreference(getResources().getString(R.string.cat_video_settings));
      CheckBoxPreference front_camera = (CheckBoxPreference) findPreference(getResources().getString(R.string.use_front_camera));

      if (videoSettings != null && front_camera != null) {
        if (visible) {
          videoSettings.addPreference(front_camera);
        } else {
          videoSettings.removePreference(front_camera);
        }
      }
    }

    private void setPreferredSpeakerVisible(boolean visible) {
      PreferenceCategory videoSettings = (PreferenceCategory) findPreference(getResources().getString(R.string.cat_video_settings));
      ListPreference preferredSpeaker = (ListPreference) findPreference(getResources().getString(R.string.preferred_speaker));

      if (videoSettings != null && preferredSpeaker != null) {
        if (visible) {
          videoSettings.addPreference(preferredSpeaker);
        } else {
          videoSettings.removePreference(preferredSpeaker);
        }
      }
    }

    private void setShowInAppUpdatesVisible(boolean visible) {
      PreferenceCategory updatesCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.pref_in_app_updates));
      CheckBoxPreference inAppUpdates = (CheckBoxPreference) findPreference(getResources().getString(R.string.show_in_app_updates));
      // Only hiding is handled: the checkbox is removed and then its category dropped from the
      // screen, while passing true changes nothing.
      if (updatesCategory != null && inAppUpdates != null) {
        if (!visible) {
          updatesCategory.removePreference(inAppUpdates);
          getPreferenceScreen().removePreference(updatesCategory);
        }
      }
    }

    private void setCodecChangedListener() {
      Preference codecList = findPreference(getResources().getString(R.string.video_codec));
      if (codecList != null) {

        // The new value is an entry value from addSupportedCodecs. "0" means Default, which passes
        // an ordered list of H264 profiles and VP8; any other value is a VideoCodecType ordinal,
        // e.g. "3" selects values()[3] and passes its name. The index is saved only after the
        // wrapper call succeeds, and returning false on XMContextException keeps the previous
        // selection.
        codecList.setOnPreferenceChangeListener((preference, newValue) -> {
          try {
            if (newValue.toString().equals("0")) {
              // SETTING OF PREFERRED CODECS
              ArrayList<VideoCodecType> codecTypes = new ArrayList<>(Arrays.asList(
                VideoCodecType.H264_High_Profile,
                VideoCodecType.H264_Main,
                VideoCodecType.H264_Baseline,
                VideoCodecType.H264_Constrained_Baseline,
                VideoCodecType.VP8
              ));
              mXMContextWrapper.setPreferredCodecs(codecTypes);
            } else {
              mXMContextWrapper.setPreferredCodec(String.valueOf(VideoCodecType.values()[Integer.parseInt(newValue.toString())]));
            }

            mApplicationSettingsPreferences.putPreferredVideoCodec(Integer.parseInt(newValue.toString()));
            return true;
          } catch (XMContextException e) {
            Timber.wtf(e);
            return false;
          }
        });
      }
    }

    /**
     * Title and summary combine fixed build strings with the native and JVM architectures; every
     * click feeds mysteriousTick, and returning false leaves the click unhandled.
     */
    private void addVersionNumber() {

      Preference version = findPreference(getResources().getString(R.string.about_version));

      if (version != null) {
        version.setTitle(String.format("%s (%s)",
          "10.13.2-1",
          "696"));

        version.setSummary(getString(R.string.about_summary,
          "2025-09-05 08:13:18 UTC",
          "edba6e9",
          NativeInfo.getArch(),
          System.getProperty("os.arch")));

        version.setOnPreferenceClickListener(preference -> {
          mysteriousTick();
          return false;
        });
      }
    }

    private void prepareSendLogsOption() throws XMContextException {
      {
        //Initialization of send log option
        mSendLogsOption = findPreference(getResources().getString(R.string.send_logs));
        mSendLogsLoading = new SendLogsLoadingPreference(getActivity());

        PreferenceCategory parentCategory;
        // Enterprise edition shows the spinner at order 0 in the about category, otherwise in
        // video settings.
        if (mXMContextWrapper.isEnterpriseEdition()) {
          parentCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.prefCatAbout));
          mSendLogsLoading.setOrder(0);
        } else {
          parentCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.cat_video_settings));
        }
        final PreferenceCategory sendLogCategory = parentCategory;

        // The spinner is added on the UI thread before the background work starts. The background
        // thread deletes old zips, zips the log directory and opens a share chooser with a
        // readable content URI. Removing the spinner is posted back to the UI thread because
        // preference changes belong there.
        mSendLogsOption.setOnPreferenceClickListener(preference -> {
          sendLogCategory.addPreference(mSendLogsLoading);
          backgroundHandler.post(() -> {
            String loggingBasePath = mLoggingSettings.getLoggingBasePath();
            String zippedLogsFileName = mLoggingSettings.getZippedLogsFileName();
            FileHelper.removeAllZipFilesFromDirectory(mLoggingSettings.getLoggingBasePath());
            FileHelper.zipDirectory(loggingBasePath, zippedLogsFileName);

            File file = new File(zippedLogsFileName);
            // The file must lie under a path configured for this FileProvider authority;
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
            Uri logFileURI = FileProvider.getUriForFile(this.getActivity(), "com.selvivex.xmandroid.fileprovider", file);
            Intent sendLogIntent = new Intent();
            sendLogIntent.setAction(Intent.ACTION_SEND);
            sendLogIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendLogIntent.putExtra(Intent.EXTRA_STREAM, logFileURI);
            sendLogIntent.setType("application/zip");
            startActivityForResult(Intent.createChooser(sendLogIntent, "Send log"), SEND_ZIP_REQUEST_CODE);
            getActivity().runOnUiThread(() -> sendLogCategory.removePreference(mSendLogsLoading));
          });
          return false;
        });
      }
    }

    /**
     * Builds parallel entry and value lists: position 0 is Default with value "0", then each
     * supported codec, e.g. H264_Main becomes entry "H264 Main" with its ordinal as value, which
     * the change listener maps back through values().
     */
    private void addSupportedCodecs() throws XMContextException {
      List<CharSequence> codecDisplayNamesList = new ArrayList<>();
      List<CharSequence> codecIndexList = new ArrayList<>();
      ArrayList<VideoCodecType> vCodec = mXMContextWrapper.getSupportedVideoCodecs();

      //Add default value
      codecDisplayNamesList.add("Default");
      codecIndexList.add("0");

      if (!vCodec.isEmpty()) {
        for (VideoCodecType vc : vCodec) {
          //only add a single VP9 item to the list
          if (codecDisplayNamesList.contains("VP9") && vc.toString().equals("VP9"))
            continue;
          codecDisplayNamesList.add(vc.toString().replace("_", " "));
          codecIndexList.add(String.valueOf(vc.ordinal()));
        }
      }

      ListPreference codecList = (ListPreference) findPreference(getResources().getString(R.string.video_codec));
      if (codecList != null) {
        codecList.setEntries(codecDisplayNamesList.toArray(new CharSequence[0]));
        codecList.setEntryValues(codecIndexList.toArray(new CharSequence[0]));
      }

      // Default is forced as the selection only when the stored index is 0; otherwise the list
      // keeps the value it persisted.
      if (mApplicationSettingsPreferences.getPreferredVideoCodexIndex() == 0) {
        if (codecList != null) {
          codecList.setValueIndex(0);
        }
      }
    }

    /**
     * Counts clicks on the version entry and toggles developer mode once enough clicks are reached.
     */
    private void mysteriousTick() {
      // The check is for equality, so only the click that reaches the requirement acts; with 10
      // required, click 10 acts and later clicks do not, since mCounter resets only when turning
      // developer mode off.
      mCounter++;
      int requirement = 10; // default count required on phones
      if (ThemeHelper.isRealWear())
        requirement = 2; // count required on RealWear

      if (mCounter == requirement) {
        if (mApplicationSettingsPreferences.isDeveloperModeEnabled()) {
          setDevModeEnabled(false);
          mCounter = 0;
        }
        else {
          showEnableDevPopup();
        }
      }
    }

    /**
     * Stores the flag both in the injected settings and in a separate shared-preferences file,
     * then finishes and relaunches the activity with its own intent so the fragment rebuilds with
     * categories shown or hidden.
     */
    private void setDevModeEnabled(boolean enable) {
      Toast.makeText(getActivity(), getString(R.string.developer_mode_enabled, enable), Toast.LENGTH_LONG).show();

      mApplicationSettingsPreferences.putDeveloperMode(enable);
      SharedPreferences sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.shared_preferences_development), Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPref.edit();
      editor.putBoolean(getResources().getString(R.string.developer_mode), enable);
      editor.apply();
      getActivity().finish();
      getActivity().startActivity(getActivity().getIntent());
    }

    private void showEnableDevPopup() {
      // Skipped when the fragment has no context; the dialog ignores back and outside taps, and
      // only the positive button turns developer mode on.
      if (getContext() != null) {
        new MaterialAlertDialogBuilder(getContext())
          .setTitle(R.string.dialog_title_development_mode)
          .setMessage(getString(R.string.dialog_development_mode))
          .setPositiveButton(getString(R.string.dialog_development_mode_enable),
            (dialog, whichButton) -> setDevModeEnabled(true)) // Setting button positive clicked
          .setNegativeButton(android.R.string.no,
            (dialog, whichButton) -> {
            }) // Setting button negative clicked
          .setCancelable(false)
          .show();
      }
    }
  }
}
