package com.selvivex.xmandroid.activities.call;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import com.vuzix.sdk.speechrecognitionservice.VuzixSpeechClient;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.DialogFirstTimeOverlayBinding;
import com.selvivex.xmandroid.fragments.CallStatusFragment;
import com.selvivex.xmandroid.helpers.ObservableExtensionsKt;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.injection.modules.PresenterModule;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;

import io.reactivex.rxjava3.core.BackpressureStrategy;

import javax.inject.Inject;

import timber.log.Timber;

public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    @Inject
    CallPresenterImpl mCallPresenter;
    private ScaleGestureDetector mScaleDetector;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor() is relative to the previous scale event, so the deltas are summed
            // rather than multiplied. Example: factors 1.1 then 1.05 give mScaleFactor 1.15, and
            // onZoom receives 1.15 squared, 1.3225.
            float delta = detector.getScaleFactor() - 1;
            mScaleFactor += delta;
            mCallPresenter.onZoom((mScaleFactor * mScaleFactor));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Each pinch restarts from 1, so zoom steps are measured per gesture and do not carry
            // over from the previous pinch.
            mScaleFactor = 1f;
            mCallPresenter.onZoomStarted();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mCallPresenter.onZoomFinished();
        }
    }

    private Handler mHideHandler;
    private Handler mHideHudHandler;
    private Handler mHideZoomHandler;
    private Handler mMainHandler;
    private Handler mStatisticsHandler;

    /**
     * Becomes true only when the launching intent carries one of the accept actions.
     */
    private boolean mAcceptedCall = false;

    private MediaPlayer mMediaPlayer;
    private Ringtone mRingtone;

    private GestureDetector mDetector;
    @Inject
    OSGRenderer mRenderer;

    @Inject
    ApplicationNotificationManager mApplicationNotificationManager;

    private VuzixSpeechClient vuzixSpeechClient;

    private ZebraHelper mZebraHelper;

    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerImageResult;
    private Uri mPhotoPickerImageResultUri;
    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerVideoResult;
    private Uri mPhotoPickerVideoResultUri;

    private LayerDrawable mPickTelestrationColorDrawable;

    private ActivityCallBinding activityCallBinding;
    private DialogFirstTimeOverlayBinding firstTimeOverlayBinding;

    @Inject
    PlayerSession mPlayerSession;

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");

        // The theme is set before super.onCreate and before any view is inflated, so the call
        // layout picks it up.
        ThemeHelper.setFullScreenTheme(this);
        // Transparent status bar drawn by the app

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black_60_transparent));

        // Show this activity on top of the lock screen and turn the screen on
        this.setShowWhenLocked(true);
        // setShowWhenLocked and setTurnScreenOn exist from API 27, which is why onCreate is
        // annotated for O_MR1; they are applied before super.onCreate.
        this.setTurnScreenOn(true);
        super.onCreate(savedInstanceState);

        SelviVexApp app = (SelviVexApp) getApplication();

        // Injection must come before mRenderer, mCallPresenter and mPlayerSession are first used
        // below.
        app.plusActivityComponent(new PresenterModule()).inject(this);

        activityCallBinding = ActivityCallBinding.inflate(getLayoutInflater());
        // Below Android R the render surface is initialised with false as its second argument and
        // the HQ image container is hidden; otherwise the arguments are the same.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activityCallBinding.renderSurface.init(mRenderer, false, 0, 0, 30);
            activityCallBinding.hqImageViewContainer.setVisibility(View.GONE);
        } else {
            activityCallBinding.renderSurface.init(mRenderer, true, 0, 0, 30);
        }
        firstTimeOverlayBinding = DialogFirstTimeOverlayBinding.inflate(getLayoutInflater());

        setContentView(activityCallBinding.getRoot());

        // All handlers run on the main looper, so their callbacks may touch views.
        mHideHandler = new Handler(getApplicationContext().getMainLooper());
        mMainHandler = new Handler(getApplicationContext().getMainLooper());
        mStatisticsHandler = new Handler(getApplicationContext().getMainLooper());
        mHideHudHandler = new Handler(getApplicationContext().getMainLooper());
        mHideZoomHandler = new Handler(getApplicationContext().getMainLooper());

        // The view must be set before the screenshot observer and the setup calls that follow.
        mCallPresenter.setView(this);
        mCallPresenter.setScreenshotDetectionObserver();

        setupFullScreenMode();
        setupBottomModals();
        setupTextOverlay();
        showSettingsButton(false);

        // commitNow attaches the status fragment synchronously, so it exists before the rest of
        // onCreate runs.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_call_status_placeholder, CallStatusFragment.newInstance(ActiveCallState.CreateActiveCallStateConnecting(), "Connecting"), "CallStatusFragment").commitNow();

        // MediaPlayer.create returns null if the player cannot be created.
        mMediaPlayer = MediaPlayer.create(this, R.raw.outgoing_call_tone);
        // Volume keys adjust the voice-call stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // On RealWear the outgoing tone is played as a looping Ringtone built from an
        // android.resource URI of the form scheme, package, type, entry.
        if(ThemeHelper.isRealWear()){
            Uri ringtoneUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(getApplicationContext().getResources().getResourcePackageName(R.raw.outgoing_call_tone))
                    .appendPath(getApplicationContext().getResources().getResourceTypeName(R.raw.outgoing_call_tone))
                    .appendPath(getApplicationContext().getResources().getResourceEntryName(R.raw.outgoing_call_tone))
                    .build();

            mRingtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
            mRingtone.setLooping(true);
            mRingtone.play();

            // Upper-case button labels on RealWear
            activityCallBinding.callOverlay.textviewButtonPauseLandscape.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonTools.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonSound.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonHangup.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonShareMedia.setAllCaps(true);
        }

        mDetector = new GestureDetector(this, this);
        mDetector.setOnDoubleTapListener(this);
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        proximitySensorInit();

        setUncaughtHandler();

        setupAddParticipantBS();

        setupListeners();

        // The button's drawable must be a LayerDrawable, otherwise this cast throws.
        mPickTelestrationColorDrawable = (LayerDrawable) activityCallBinding.callOverlay.pickTelestrationColorButton.getDrawable();

        // The pointer and telestration palettes use the same five colours.
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor1, R.color.color_1);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor2, R.color.color_2);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor3, R.color.color_3);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor4, R.color.color_4);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor5, R.color.color_5);

        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor1, R.color.color_1);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor2, R.color.color_2);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor3, R.color.color_3);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor4, R.color.color_4);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor5, R.color.color_5);

        // The system bar is hidden only in landscape.
        hideSystemBar(getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE);

        // A timeout of 0 keeps the player controls visible instead of auto-hiding them.
        activityCallBinding.callOverlay.playerControlView.setShowTimeoutMs(0);
        View exoPlayButton = activityCallBinding.callOverlay.playerControlView.findViewById(R.id.xm_exo_play);
        // Play and pause both call the same presenter method, which acts as a toggle.
        exoPlayButton.setOnClickListener(view -> mCallPresenter.onPauseButtonClicked());
        View exoPauseButton = activityCallBinding.callOverlay.playerControlView.findViewById(R.id.xm_exo_pause);
        exoPauseButton.setOnClickListener(view -> mCallPresenter.onPauseButtonClicked());

        // BackpressureStrategy.LATEST keeps only the newest player emission, and the LiveData
        // observer is tied to this activity's lifecycle. An empty Optional detaches the control
        // view from any player.
        ObservableExtensionsKt.toLiveData(mPlayerSession.getPlayer(), BackpressureStrategy.LATEST).observe(this, optional -> {
            optional.ifPresentOrElse(player -> {
                activityCallBinding.callOverlay.playerControlView.setPlayer(player);
                // A new listener is added for every emitted player; it keeps the play and pause
                // buttons in step with playWhenReady.
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                        if(playWhenReady) {
                            runOnUiThread(() -> {
                                exoPlayButton.setVisibility(View.GONE);
                                exoPauseButton.setVisibility(View.VISIBLE);
                            });
                        } else {
                            runOnUiThread(() -> {
                                exoPauseButton.setVisibility(View.GONE);
                                exoPlayButton.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                });
            }, () -> {
                activityCallBinding.callOverlay.playerControlView.setPlayer(null);
            });
        });

        // Only the two accept actions clear the incoming-call notification and mark the call as
        // accepted; any other action leaves mAcceptedCall false.
        if(getIntent().getAction() != null) {
            String action = getIntent().getAction();
            if(action != null && (action.equals("ACCEPT_CALL") || action.equals("ACCEPT_CALL_FROM_INCOMING_CALL"))) {
                mApplicationNotificationManager.clearIncomingCallNotification();
                mAcceptedCall = true;
            }
        }

        // Launchers must be registered before the activity is started, so this happens in
        // onCreate. A null URI means nothing was picked, and any earlier URI is kept.
        mPhotoPickerImageResult =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                        uri -> {
                            if (uri != null) {
                                mPhotoPickerImageResultUri = uri;
                            }
                        });

        mPhotoPickerVideoResult =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                        uri -> {
                            if (uri != null) {
                                mPhotoPickerVideoResultUri = uri;
                            }
                        });

        if(ThemeHelper.isVuzix()) {
            //Vuzix Speech Client
            try {
                vuzixSpeechClient = new VuzixSpeechClient(this);
            } catch (RemoteException e) {
                Timber.wtf(e);
            }

            // If the constructor threw, the client stays null and no phrases are inserted.
            if (vuzixSpeechClient != null) {
                try {
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.turn_on_camera_goog), getResources().getString(R.string.vuzix_turn_on_camera));
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.turn_off_camera_goog), getResources().getString(R.string.vuzix_turn_off_camera));
                    // The flashlight phrase is not registered on Blade 2.
                    if(!ThemeHelper.isBlade2()) {
                        vuzixSpeechClient.insertPhrase(getResources().getString(R.string.call_options_flashlight), getResources().getString(R.string.vuzix_flashlight));
                    }
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.zoom_in_goog), getResources().getString(R.string.vuzix_zoom_in));
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.zoom_out_goog), getResources().getString(R.string.vuzix_zoom_out));
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.close_call), getResources().getString(R.string.vuzix_close_call));
                } catch (IllegalArgumentException e) {
                    Timber.wtf(e);
                }
            }
        }

        mZebraHelper = new ZebraHelper(this, (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE));
    }

}
