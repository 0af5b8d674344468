/*
 * Keeps the device's video capturers and their track sources and decides which one feeds video at
 * a time. initCapturer must run first: it builds the shared texture helper and track-source proxy,
 * creates one native camera capturer, and registers front, back, overlay, file and screen-share
 * sources under ids made of a random UUID plus a suffix. Lookups then find ids by suffix substring
 * in two maps, source id to device name and capturer key to capturer, and front, back and overlay
 * sources are all served by the one native capturer, turned with switchCamera. The start methods
 * pause the active source, make the new id active in the proxy and start its capturer, while the
 * overlay path also swaps to the overlay resolution. External cameras are added and removed
 * through capturer callbacks, and dispose tears everything down so initCapturer can run again.
 */
package com.selvivex.xmandroid.services;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;

import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.factories.Factory;
import com.selvivex.xmandroid.helpers.TellatecHelper;
import com.selvivex.xmandroid.helpers.ScreenShareCapturer;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.interfaces.CameraVideoCapturerExtension;
import com.selvivex.xmandroid.jniwrappers.OverlayProcessor;
import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.factories.VideoSizeFactory;
import com.selvivex.xmandroid.util.video.VideoSize;
import com.selvivex.xmandroid.webrtcwrappers.XMAndroidVideoTrackSourceProxy;
import com.selvivex.xmandroid.webrtcwrappers.XMVideoTrackSourceFactory;
import com.selvivex.xmandroid.webrtcwrappers.videosources.FileVideoCapturer;
import com.selvivex.xmandroid.webrtcwrappers.videosources.XMVideoTrackSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

import timber.log.Timber;

/**
 * Handles camera video capturers and video track sources.
 * Creates the video track sources and starts & stops them per mode (camera/overlay/file/screen share).
 */

public class CameraManager extends CapturerListener {

    /**
     * Each source id and capturer key is a random UUID followed by one of these suffixes, and
     * every lookup matches them with String.contains, so no suffix may occur inside another kind's
     * id; for example "_BACKCAMERA" does not occur in "_BACKOVERLAY".
     */
    private static final String FRONT_CAMERA_SUFFIX = "_FRONTCAMERA";
    private static final String BACK_CAMERA_SUFFIX = "_BACKCAMERA";
    private static final String BACK_OVERLAY_CAMERA_SUFFIX = "_BACKOVERLAY";
    private static final String VIDEO_FILE_SUFFIX = "_FILE";
    private static final String SCREEN_SHARE_SUFFIX = "_SCREEN_SHARE";

    /**
     * External ids place the device id after this suffix, as UUID + "_EXT_" + deviceId, which lets
     * isExternalCameraAvailable and setFlash find a capturer by its device id.
     */
    private static final String EXT_CAMERA_SUFFIX = "_EXT_";

    /**
     * Records which way the single native capturer currently faces. It starts as BACK and dispose
     * resets it to BACK, so switchCamera can tell whether a switch is needed.
     */
    public enum CameraMode {
        FRONT,
        BACK
    }

    /**
     * Selects which backdrop call changeOverlayBackdrop makes on the overlay processor.
     */
    public enum OverlayBackdrop {
        Light,
        Dark
    }

    /**
     * True only after createVideoTrackSources found a device for the back sources; dispose clears
     * the set again.
     */
    public boolean isBackCameraEnabled() {
        return mEnabledCapturerSources.contains(CapturerSource.BACK_CAMERA);
    }

    public boolean isFrontCameraEnabled() {
        return mEnabledCapturerSources.contains(CapturerSource.FRONT_CAMERA);
    }

    /**
     * Matches by substring against capturer keys, which contain the device id for external
     * cameras, so any capturer whose key contains deviceId counts.
     */
    @Override
    public boolean isExternalCameraAvailable(String deviceId) {
        return getExternalVideoCapturerWithName(deviceId) != null;
    }

    /**
     * Told of a connection only when the external camera's source gets registered in the proxy,
     * and told of a disconnection before that camera is torn down.
     */
    public interface ExternalCameraListener {
        void onExtCameraConnected(String deviceId);

        void onExtCameraDisconnected(String deviceId);
    }


    /**
     * Kind of source derived from an id's suffix by captureSourceFromId; NONE means that no source
     * is active or that the suffix is unknown.
     */
    public enum CapturerSource {
        BACK_CAMERA,
        FRONT_CAMERA,
        EXTERNAL_CAMERA,
        VIDEO_FILE,
        SCREEN_SHARE,
        NONE
    }

    /**
     * Held only while isVideoSourceActive reads the active id from the proxy.
     */
    private final Object mStateLock = new Object();


    /**
     * Kinds for which createVideoTrackSources registered a source; cleared at the start of each
     * rebuild and on dispose.
     */
    private Set<CapturerSource> mEnabledCapturerSources;

    private final Context mApplicationContext;
    private final ApplicationSettingsPreferences mApplicationSettingsPreferences;
    private final Camera2Enumerator mCameraEnumerator;
    private final XMVideoTrackSourceFactory mXMVideoTrackSourceFactory;

    private OverlayChangedListener mOverlayChangedListener;
    private CameraStatusListener mCameraStatusListener;

    private ExternalCameraListener mExtCameraListener;

    /**
     * Platform camera service, used only to read per-camera characteristics. When it is null, the
     * flash and facing scan is skipped.
     */
    private final android.hardware.camera2.CameraManager mCameraManager;

    /**
     * Last flash state requested for the native camera through setFlash; onFirstFrameAvailable and
     * onCameraClosed reapply it while it is true.
     */
    private boolean mFlashEnabled;

    /**
     * Resolution the native capturer is started with. It is null until initCapturer sets it to the
     * background resolution, and changeResolution swaps it between the background and overlay
     * resolutions.
     */
    private VideoSize mCurrentCameraResolution = null;
    private VideoSize mBackgroundVideoResolution;
    private VideoSize mOverlayVideoResolution;


    /**
     * Produces a new file capturer each time createFileVideoCapturer runs.
     */
    private final Factory<FileVideoCapturer> mFileVideoSourceFactory;
    /**
     * Both are created in initCapturer and released in dispose. The native, file and screen-share
     * capturers are initialised against them, so they must exist before any of those capturers is
     * set up.
     */
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private XMAndroidVideoTrackSourceProxy mVideoTrackSourceProxy;

    private CameraMode mCameraMode;
    /**
     * True while the overlay camera path is running; it keeps startOverlayCamera and
     * stopOverlayCamera from being applied twice.
     */
    private boolean mPreProcessingEnabled = false;
    /**
     * Guards initCapturer and dispose so that each does its work once per cycle.
     */
    private boolean mCameraInitialized = false;
    private final XMContextWrapper mXMContextWrapper;

    private TellatecHelper mTellatecHelper;

    /**
     * Capturer key to capturer. The native camera's key has its own UUID and differs from every
     * source id. File, screen-share and external capturers are keyed by their source id, which is
     * why resumeCapturer finds those directly and falls back to the native capturer for any other
     * id.
     */
    private ConcurrentHashMap<String, VideoCapturer> mVideoCapturers;
    /**
     * Set once the characteristics scan completes or hits a camera access error, so
     * isFlashAvailable rescans only when the camera service was null.
     */
    private boolean mCameraCharacteristicsChecked;
    /**
     * Id of the first camera that reports a flash. A non-null value means flash is available, and
     * this id is passed along with native setFlash calls.
     */
    private String mFirstFlashCam;
    private String mFrontCameraName;
    private String mBackCameraName;

    private OverlayProcessor mOverlayProcessor;
    /**
     * Source id to device name for each registered source. File and screen-share sources map to
     * their own suffix instead of a device name.
     */
    private ConcurrentHashMap<String, String> mCameraNamesMapping;

    /**
     * Sets defaults that apply before initCapturer: back mode, empty maps, and HIGH background and
     * MEDIUM overlay resolutions, which initCapturer later replaces with the stored preferences.
     * It also scans camera characteristics once.
     */
    public CameraManager(Context applicationContext, ApplicationSettingsPreferences applicationSettingsPreferences, Camera2Enumerator mCameraEnumerator, XMVideoTrackSourceFactory xmVideoTrackSourceFactory, XMContextWrapper mXMContextWrapper, Factory<FileVideoCapturer> fileVideoSourceFactory) {
        mCameraMode = CameraMode.BACK;
        mCurrentCameraResolution = null;
        mVideoCapturers = new ConcurrentHashMap<>();
        mEnabledCapturerSources = new HashSet<>();
        mCameraNamesMapping = new ConcurrentHashMap<>();
        // The callback reads mOverlayChangedListener only when it fires, so a listener registered
        // later still receives the six values, in the same order.
        mOverlayProcessor = new OverlayProcessor(new ResponseHandler.OverlayChanged() {
            @Override
            public void onOverlayChanged(int i, int i2, int i3, int i4, int i5, int i6) {
                if (mOverlayChangedListener != null)
                    mOverlayChangedListener.onCameraOverlayChanged(i, i2, i3, i4, i5, i6);
            }
        });
        mApplicationContext = applicationContext;
        mApplicationSettingsPreferences = applicationSettingsPreferences;
        this.mCameraEnumerator = mCameraEnumerator;
        mXMVideoTrackSourceFactory = xmVideoTrackSourceFactory;
        this.mXMContextWrapper = mXMContextWrapper;
        mFileVideoSourceFactory = fileVideoSourceFactory;
        // getSystemService can return null, and checkCameraCharacteristics checks for that case.
        mCameraManager = (android.hardware.camera2.CameraManager) mApplicationContext.getSystemService(Context.CAMERA_SERVICE);
        checkCameraCharacteristics();
        mBackgroundVideoResolution = VideoSizeFactory.createVideoSize(VideoSizeFactory.VideoResolution.HIGH);
        mOverlayVideoResolution = VideoSizeFactory.createVideoSize(VideoSizeFactory.VideoResolution.MEDIUM);
        Timber.i("CameraCapturer created");


    }

    /**
     * Hands this camera manager to the Zebra helper as its capturer.
     */

    public void setZebraHelper(final ZebraHelper zebraHelper) {
        zebraHelper.setCapturer(this);
    }

    /**
     * Used by initCapturer only if set before that call, and by setTellatecLaserPointer.
     */
    public void setTellatecHelper(TellatecHelper tellatecHelper) {
        mTellatecHelper = tellatecHelper;
    }

    public CameraMode getCameraMode() {
        return mCameraMode;
    }

    /**
     * Returns NONE when the proxy does not exist yet or no source is active. Otherwise the kind
     * follows from the active id's suffix, so an active overlay reports BACK_CAMERA.
     */
    public CapturerSource getCapturerSource() {
        if (mVideoTrackSourceProxy != null) {
            final String sourceId = mVideoTrackSourceProxy.getActiveVideoSourceId();
            if (sourceId == null) {
                return CapturerSource.NONE;
            }
            return captureSourceFromId(sourceId);
        } else {
            return CapturerSource.NONE;
        }
    }

    /**
     * First source id containing the overlay suffix. It is null before initCapturer and after
     * dispose, because those are when mCameraNamesMapping is filled and cleared.
     */
    public String getOverlayId() {
        return getVideoSourceIDBasedOffSubstring(BACK_OVERLAY_CAMERA_SUFFIX);
    }

    /**
     * Null when no overlay id is registered. Otherwise the proxy, which initCapturer creates
     * together with that id, supplies the source.
     */
    public XMVideoTrackSource getOverlayCameraSource() {
        String overlayCameraId = getOverlayId();
        if (overlayCameraId != null)
            return mVideoTrackSourceProxy.getVideoSource(overlayCameraId);
        else
            return null;
    }

    private String getFrontCameraId() {
        return getVideoSourceIDBasedOffSubstring(FRONT_CAMERA_SUFFIX);
    }

    public XMVideoTrackSource getFrontCameraSource() {
        String frontCameraId = getFrontCameraId();
        if (frontCameraId != null)
            return mVideoTrackSourceProxy.getVideoSource(frontCameraId);
        return null;
    }

    /**
     * Exact-key lookup. ConcurrentHashMap rejects a null key, so capturerName must be non-null.
     */
    private VideoCapturer getExternalVideoCapturer(String capturerName) {
        if (mVideoCapturers.containsKey(capturerName))
            return mVideoCapturers.get(capturerName);
        else return null;
    }

    /**
     * Returns the first capturer whose key contains deviceId. ConcurrentHashMap iteration order is
     * unspecified, so when several keys match, which one is returned is not defined.
     */
    private VideoCapturer getExternalVideoCapturerWithName(String deviceId) {
        for (Map.Entry<String, VideoCapturer> videoCapturerEntry : mVideoCapturers.entrySet()) {
            if (videoCapturerEntry.getKey().contains(deviceId))
                return videoCapturerEntry.getValue();
        }
        return null;
    }

    /**
     * The native camera capturer is the one whose key contains the back suffix. When there is
     * none, the name lookup returns null and ConcurrentHashMap.get(null) throws
     * NullPointerException, which this method turns into a null result.
     */
    private CameraVideoCapturer getNativeCapturer() {
        try {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) mVideoCapturers.get(getCapturerNameBasedOffSubstring(BACK_CAMERA_SUFFIX));
            return cameraVideoCapturer;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Capturers keyed by source id (file, screen share, external) are returned directly. Any other
     * id, including the front, back and overlay source ids, resolves to the native capturer.
     */
    private VideoCapturer getVideoCapturer(String capturerName) {
        final VideoCapturer externalVideoCapturer = getExternalVideoCapturer(capturerName);
        if (externalVideoCapturer == null) return getNativeCapturer();
        return externalVideoCapturer;
    }

    private String getBackCameraId() {
        return getVideoSourceIDBasedOffSubstring(BACK_CAMERA_SUFFIX);
    }

    public XMVideoTrackSource getBackCameraSource() {
        String backCameraId = getBackCameraId();
        if (backCameraId != null)
            return mVideoTrackSourceProxy.getVideoSource(backCameraId);
        return null;
    }

    public String getVideoFileId() {
            return getVideoSourceIDBasedOffSubstring(VIDEO_FILE_SUFFIX);
    }

    public XMVideoTrackSource getVideoFileSource() {
        String videoFileId = getVideoFileId();
        if (videoFileId != null)
            return mVideoTrackSourceProxy.getVideoSource(videoFileId);
        return null;
    }

    public String getScreenShareId() {
            return getVideoSourceIDBasedOffSubstring(SCREEN_SHARE_SUFFIX);
    }

    public String getExtCameraId() {
        return getVideoSourceIDBasedOffSubstring(EXT_CAMERA_SUFFIX);
    }

    public XMVideoTrackSource getScreenShareSource() {
        String screenShareId = getScreenShareId();
        if (screenShareId != null)
            return mVideoTrackSourceProxy.getVideoSource(screenShareId);
        return null;
    }

    public XMVideoTrackSource getExtCameraSource() {
        String extCameraId = getVideoSourceIDBasedOffSubstring(EXT_CAMERA_SUFFIX);
        if (extCameraId != null)
            return mVideoTrackSourceProxy.getVideoSource(extCameraId);
        return null;
    }

    /**
     * Resolves a suffix to the first matching source id, then to that id's device name. For
     * example, getCameraName("_FILE") yields "_FILE", because deviceless sources map to their own
     * suffix.
     */
    public String getCameraName(String suffix) {
        String videoSourceId = getVideoSourceIDBasedOffSubstring(suffix);
        if (videoSourceId != null)
            return mCameraNamesMapping.get(videoSourceId);
        return null;
    }

    /**
     * Scans again only if no earlier scan completed, which happens when the camera service was
     * null.
     */
    public boolean isFlashAvailable() {
        if (!mCameraCharacteristicsChecked) {
            checkCameraCharacteristics();
        }
        return mFirstFlashCam != null;
    }


    private String getCapturerNameBasedOffSubstring(final String substring) {
        return getKeyBasedOffSubstring(mVideoCapturers.keySet(), substring);
    }

    private String getVideoSourceIDBasedOffSubstring(final String substring) {
        return getKeyBasedOffSubstring(mCameraNamesMapping.keySet(), substring);
    }

    /**
     * Linear search that returns the first key containing substring, or null. With several
     * matches, such as two external cameras that both contain "_EXT_", the result follows the
     * map's unspecified iteration order.
     */
    private String getKeyBasedOffSubstring(final Set<String> keys, final String substring) {
        for (String key : keys) {
            if (key.contains(substring))
                return key;
        }
        return null;
    }

    /**
     * Reverse lookup by device name. The match is by substring, so a deviceId that is part of
     * another device's name can also match that entry.
     */
    private String getVideoSourceIDBasedOffName(String deviceId) {
        for (Map.Entry<String, String> videoSourceNameEntry : mCameraNamesMapping.entrySet()) {
            if (videoSourceNameEntry.getValue().contains(deviceId))
                return videoSourceNameEntry.getKey();
        }
        return null;
    }

    /**
     * True when the active source id contains camId as a substring, so passing a suffix such as
     * "_FRONTCAMERA" tests for a kind of source rather than one specific id.
     */
    public boolean isVideoSourceActive(final String camId) {
        if (mVideoTrackSourceProxy != null) {
            synchronized (mStateLock) {
                if (mVideoTrackSourceProxy.getActiveVideoSourceId() != null)
                    return mVideoTrackSourceProxy.getActiveVideoSourceId().contains(camId);
            }
        }
        return false;
    }

    /**
     * Walks all camera ids once and keeps the first id with a flash, the first front-facing id and
     * the first back-facing id. Fields that are already set are not overwritten by a later scan.
     */
    private void checkCameraCharacteristics() {
        CameraCharacteristics cameraCharacteristics;
        if (mCameraManager == null)
            return;
        try {
            for (String cameraId : mCameraManager.getCameraIdList()) {
                cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
                if (mFirstFlashCam == null) {
                    if (cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        mFirstFlashCam = cameraId;
                    }
                }
                if (mFrontCameraName == null) {
                    if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                        mFrontCameraName = cameraId;
                    }
                }
                if (mBackCameraName == null) {
                    if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                        mBackCameraName = cameraId;
                    }
                }
            }
        } catch (CameraAccessException e) {
            // A failed access keeps whatever was found so far and still marks the scan as done, so
            // isFlashAvailable does not retry.
            Timber.w("Failed to access camera");
        }
        mCameraCharacteristicsChecked = true;
    }


    /**
     * Sets up the session in this order: shared texture helper and proxy, resolutions from the
     * preferences, the native capturer, the optional Tellatec listener, then all track sources.
     * The guard flag is set first, so a second call before dispose only logs a warning.
     */
    public void initCapturer() {
        if (!mCameraInitialized) {
            mCameraInitialized = true;
            Timber.d("Starting VideoCapThread.");
            // The helper runs on its own thread and uses the shared EGL context. The native, file
            // and screen-share capturers are initialised with this helper and the proxy, while
            // external cameras each get their own helper.
            mSurfaceTextureHelper = SurfaceTextureHelper.create(
                    "VideoCapturerThread", mXMContextWrapper.getEglBase().getEglBaseContext());
            mVideoTrackSourceProxy = new XMAndroidVideoTrackSourceProxy(mSurfaceTextureHelper);
            mBackgroundVideoResolution = mApplicationSettingsPreferences.getBackgroundVideoResolution();
            mOverlayVideoResolution = mApplicationSettingsPreferences.getOverlayVideoResolution();
            // Capture starts at the background resolution; the overlay path switches to the
            // overlay resolution later.
            mCurrentCameraResolution = mBackgroundVideoResolution;
            Timber.d("Init capturer. Background resolution: %s Overlay resolution: %s", mCurrentCameraResolution.toString(), mOverlayVideoResolution.toString());
            VideoCapturer videoCapturer = createVideoCapturer(mCameraEnumerator);
            if (videoCapturer != null) {
                videoCapturer.initialize(mSurfaceTextureHelper, mApplicationContext,
                        mVideoTrackSourceProxy);
                // The key gets a fresh UUID, unlike the back source id, so getNativeCapturer finds
                // it by suffix and resumeCapturer falls back to it for camera source ids.
                mVideoCapturers.put(UUID.randomUUID().toString() + BACK_CAMERA_SUFFIX, videoCapturer);
            } else {
                Timber.e("videoCapturer == null");
            }
            try {
                // The Tellatec capture listener is only attached in Enterprise or Professional
                // Plus editions, and only if a helper was set before this call.
                if (mXMContextWrapper.isEnterpriseEdition() ||
                        mXMContextWrapper.isProfessionalPlusEdition()) {
                    if (mTellatecHelper != null) {
                        mTellatecHelper.setCaptureListener(this);
                    }
                }
            } catch (final XMContextException e) {
                Timber.wtf(e);
            }
            // Runs last because it needs the proxy created above to register sources.
            createVideoTrackSources(mCameraEnumerator);
        } else {
            Timber.w("Camera is already initialised. Probably another call is already taken place.");
        }
    }


    /**
     * Requires initCapturer: the helper and proxy must exist, and the key is the file source id,
     * which is null before that call and would be rejected by ConcurrentHashMap. Any previous file
     * capturer is disposed first and the same id is reused, so at most one file capturer is kept.
     */
    public void createFileVideoCapturer() {
        Timber.d("createFileVideoCapturer");
        removeFileVideoCapturer();
        FileVideoCapturer fileVideoCapturer = mFileVideoSourceFactory.create();
        fileVideoCapturer.initialize(mSurfaceTextureHelper, mApplicationContext,
                mVideoTrackSourceProxy);
        mVideoCapturers.put(getVideoFileId(), fileVideoCapturer);
    }

    /**
     * Removes and disposes the file capturer if one is registered; when there is none, nothing
     * happens.
     */
    private void removeFileVideoCapturer() {
        String fileVideoId = getCapturerNameBasedOffSubstring(VIDEO_FILE_SUFFIX);
        if (fileVideoId == null) return;
        mVideoCapturers.remove(fileVideoId).dispose();
    }

    /**
     * The caller creates the capturer. It is initialised against the shared helper and proxy and
     * keyed by the screen-share source id, so startScreenShareSource resumes it directly. The
     * preconditions match those of createFileVideoCapturer.
     */
    public void initializeScreenShareCapturer(ScreenShareCapturer capturer) {
        Timber.d("createScreenShareCapturer");
        removeScreenShareCapturer();
        capturer.initialize(mSurfaceTextureHelper, mApplicationContext, mVideoTrackSourceProxy);
        mVideoCapturers.put(getScreenShareId(), capturer);
    }

    private void removeScreenShareCapturer() {
        String screenShareCapturer = getCapturerNameBasedOffSubstring(SCREEN_SHARE_SUFFIX);
        if (screenShareCapturer == null) return;
        mVideoCapturers.remove(screenShareCapturer).dispose();

    }


    /**
     * Registers one source per kind in the proxy and records each in mCameraNamesMapping and
     * mEnabledCapturerSources. The first front-facing device gets the front source. A device not
     * taken as front, while no back source exists yet, gets both the back and overlay sources, and
     * later devices are skipped. For example, with devices ["0","1"] where "1" faces front, "0"
     * yields the back and overlay sources and "1" yields the front source.
     */
    private void createVideoTrackSources(Camera2Enumerator cameraEnumerator) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        XMVideoTrackSource source;
        mEnabledCapturerSources.clear();
        for (String deviceName : deviceNames) {
            if (cameraEnumerator.isFrontFacing(deviceName) && !mEnabledCapturerSources.contains(CapturerSource.FRONT_CAMERA)) {
                String frontSourceID = UUID.randomUUID().toString() + FRONT_CAMERA_SUFFIX;
                Timber.d("createVideoTrackSources: %s. Source id: %s", deviceName, frontSourceID);
                mCameraNamesMapping.put(frontSourceID, deviceName);
                try {
                    // When the context lookup fails, the id is still mapped and registered, but
                    // with a null source.
                    source = mXMVideoTrackSourceFactory
                            .createBackgroundVideoTrackSource(frontSourceID, mXMContextWrapper.getXMContext());
                } catch (final XMContextException e) {
                    source = null;
                    Timber.wtf(e);
                }
                mVideoTrackSourceProxy.registerVideoSource(frontSourceID, source);
                mEnabledCapturerSources.add(CapturerSource.FRONT_CAMERA);
            } else if (!mEnabledCapturerSources.contains(CapturerSource.BACK_CAMERA)) {
                String backSourceID = UUID.randomUUID().toString() + BACK_CAMERA_SUFFIX;
                Timber.d("createVideoTrackSources: %s. Source id: %s", deviceName, backSourceID);
                mCameraNamesMapping.put(backSourceID, deviceName);
                try {
                    source = mXMVideoTrackSourceFactory
                            .createBackgroundVideoTrackSource(backSourceID, mXMContextWrapper.getXMContext());
                } catch (final XMContextException e) {
                    source = null;
                    Timber.wtf(e);
                }
                mVideoTrackSourceProxy.registerVideoSource(backSourceID, source);
                // The overlay source uses the same back device as the back source, so it is also
                // fed by the native capturer. It is created with mOverlayProcessor, whose callback
                // reports the overlay geometry.
                String overlaySourceID = UUID.randomUUID().toString() + BACK_OVERLAY_CAMERA_SUFFIX;
                Timber.d("createVideoTrackSources (overlay): %s. Source id: %s", deviceName, overlaySourceID);
                mCameraNamesMapping.put(overlaySourceID, deviceName);
                try {
                    source = mXMVideoTrackSourceFactory
                            .createOverlayVideoSourceTrack(overlaySourceID, mOverlayProcessor, mXMContextWrapper.getXMContext());
                } catch (final XMContextException e) {
                    source = null;
                    Timber.wtf(e);
                }
                mVideoTrackSourceProxy.registerVideoSource(overlaySourceID, source);
                mEnabledCapturerSources.add(CapturerSource.BACK_CAMERA);
            }
        }
        // Deviceless sources
        String videoFileSourceID = UUID.randomUUID().toString() + VIDEO_FILE_SUFFIX;
        Timber.d("createVideoTrackSources: Source id: %s", videoFileSourceID);
        // Deviceless sources are created whatever cameras exist; their mapping value is the suffix
        // itself.
        mCameraNamesMapping.put(videoFileSourceID, VIDEO_FILE_SUFFIX);
        try {
            source = mXMVideoTrackSourceFactory
                    .createBackgroundVideoTrackSource(videoFileSourceID, mXMContextWrapper.getXMContext());
        } catch (final XMContextException e) {
            source = null;
            Timber.wtf(e);
        }
        // Of all the sources, only the file source is adapted to the background resolution's
        // width, height and frame rate.
        if (source != null) {
            source.adaptOutputFormat(mBackgroundVideoResolution.getWidth(), mBackgroundVideoResolution.getHeight(), mBackgroundVideoResolution.getFPS());
        }
        mVideoTrackSourceProxy.registerVideoSource(videoFileSourceID, source);
        mEnabledCapturerSources.add(CapturerSource.VIDEO_FILE);
        String screenShareSourceID = UUID.randomUUID().toString() + SCREEN_SHARE_SUFFIX;
        Timber.d("createVideoTrackSources: Source id: %s", screenShareSourceID);
        mCameraNamesMapping.put(screenShareSourceID, SCREEN_SHARE_SUFFIX);
        try {
            source = mXMVideoTrackSourceFactory
                    .createBackgroundVideoTrackSource(screenShareSourceID, mXMContextWrapper.getXMContext());
        } catch (final XMContextException e) {
            source = null;
            Timber.wtf(e);
        }
        mVideoTrackSourceProxy.registerVideoSource(screenShareSourceID, source);
        mEnabledCapturerSources.add(CapturerSource.SCREEN_SHARE);
    }


    /**
     * Returns the first non-front device that yields a capturer, passing this manager as the event
     * handler. Returns null when every device faces front or no capturer can be made.
     */
    private VideoCapturer createVideoCapturer(Camera2Enumerator cameraEnumerator) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        Timber.i("Camera devices: %s", Arrays.toString(deviceNames));
        // Use the first back camera that yields a capturer
        for (String deviceName : deviceNames) {
            if (!cameraEnumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, CameraManager.this);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        Timber.e("No camera found!");
        return null;
    }

    /**
     * Order: drop the source kinds and id mapping, stop and dispose the native capturer, dispose
     * the file and screen-share capturers, then stop and dispose the remaining external capturers
     * before the proxy and helper. The flags are reset even when not initialised. The status
     * listener is cleared, so it must be registered again, while the overlay and external
     * listeners are kept.
     */
    public void dispose() {
        Timber.d("Disposing Camera capturer.");
        if (mCameraInitialized) {
            mEnabledCapturerSources.clear();
            mCameraNamesMapping.clear();
            disposeNativeCamera();
            removeFileVideoCapturer();
            removeScreenShareCapturer();
            for (VideoCapturer videoCapturer : mVideoCapturers.values()) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Timber.wtf(e);
                }
                videoCapturer.dispose();
            }
            mVideoCapturers.clear();

            if (mVideoTrackSourceProxy != null) {
                Timber.d("Dispose video track proxy");
                mVideoTrackSourceProxy.dispose();
                mVideoTrackSourceProxy = null;
            }

            if (mSurfaceTextureHelper != null) {
                Timber.d("Release surface texture helper");
                mSurfaceTextureHelper.dispose();
                mSurfaceTextureHelper = null;
            }
        } else {
            Timber.w("Camera already stopped.");
        }
        mPreProcessingEnabled = false;
        mCameraInitialized = false;
        mCameraMode = CameraMode.BACK;
        mCameraStatusListener = null;
    }

    /**
     * Looks up the native capturer by suffix on each use; when there is none, nothing is done.
     */
    private void disposeNativeCamera() {
        if (getNativeCapturer() == null) {
            return;
        }
        try {
            getNativeCapturer().stopCapture();
        } catch (InterruptedException e) {
            Timber.wtf(e);
        }
        getNativeCapturer().dispose();
        mVideoCapturers.remove(getCapturerNameBasedOffSubstring(BACK_CAMERA_SUFFIX));
    }


    /**
     * Order: mark the overlay as on, then start the native capturer at the current background
     * resolution (the overlay id is not a capturer key), make sure it faces back, change its
     * format to the overlay resolution, and finally make the overlay source active.
     */
    public void startOverlayCamera(String overlayDeviceId) {
        Timber.d("Enable overlay mode. Track ID: %s", overlayDeviceId);
        //Do not switch back to the back camera if preprocessing is already enabled.
        if (!mPreProcessingEnabled) {
            mPreProcessingEnabled = true;
            resumeCapturer(overlayDeviceId);
            switchCamera(CameraMode.BACK);
            changeResolution(mOverlayVideoResolution);
            activateTrack(overlayDeviceId);
        } else {
            Timber.w("Overlay is already enabled!");
        }
    }

    /**
     * Stores the size first so that later starts use it, then changes the running native
     * capturer's format if one exists.
     */
    private void changeResolution(final VideoSize videoSize) {
        mCurrentCameraResolution = videoSize;
        if (getNativeCapturer() != null) {
            getNativeCapturer().changeCaptureFormat(videoSize.getHeight(), videoSize.getWidth(), videoSize.getFPS());
        }
    }


    /**
     * The switch is asynchronous and its handler only logs, while mCameraMode is updated at once.
     * The mode changes even when there is no native capturer.
     */
    private void switchCamera(final CameraMode newCameraMode) {
        Timber.d("SwitchCamera from: %s, to: %s", mCameraMode, newCameraMode);

        if (mCameraMode == newCameraMode) {
            Timber.w("Main camera is already active!");
            return;
        }
        if (getNativeCapturer() != null) {
            Timber.d("Switch camera");
            getNativeCapturer().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontFacing) {
                    Timber.d("onCameraSwitchDone");
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    Timber.e("onCameraSwitchError: %s", errorDescription);
                }
            });
        } else {
            Timber.d("Will not switch camera, video caputurer is not a camera");
        }
        mCameraMode = newCameraMode;
    }


    /**
     * Starts the capturer keyed by videoSourceId if there is one, otherwise the native capturer,
     * using mCurrentCameraResolution, which initCapturer must already have set.
     */
    private void resumeCapturer(final String videoSourceId) {
        Timber.d("Resuming capturer...");
        if (mVideoCapturers.containsKey(videoSourceId)) {
            VideoCapturer videoCapturer = mVideoCapturers.get(videoSourceId);
            if (videoCapturer != null)
                videoCapturer.startCapture(mCurrentCameraResolution.getHeight(), mCurrentCameraResolution.getWidth(),
                        mCurrentCameraResolution.getFPS());
        } else if (getNativeCapturer() != null) {
            getNativeCapturer().startCapture(mCurrentCameraResolution.getHeight(), mCurrentCameraResolution.getWidth(),
                    mCurrentCameraResolution.getFPS());
        }
    }

    /**
     * Makes the proxy route frames to the given source id; does nothing when there is no proxy.
     */
    private void activateTrack(final String overlayId) {
        if (mVideoTrackSourceProxy != null) {
            Timber.d("Activate track %s", overlayId);
            mVideoTrackSourceProxy.setActiveVideoTrack(overlayId);
        }
    }


    /**
     * Reverses startOverlayCamera: restores the background size, stops every capturer, resets the
     * processor's overlay mode and clears the active track.
     */
    public void stopOverlayCamera() {
        if (mPreProcessingEnabled) {
            mPreProcessingEnabled = false;
            changeResolution(mBackgroundVideoResolution);
            stopCapturers();
            resetMode();
            disableTrack();
        } else {
            Timber.w("Overlay is already disabled!");
        }
    }

    private void resetMode() {
        if (mOverlayProcessor != null)
            mOverlayProcessor.resetOverlayMode();
    }

    /**
     * Stops every registered capturer, not just the one behind the active source.
     */
    private void stopCapturers() {
        Timber.d("Stopping capturers...");
        try {
            for (VideoCapturer videoCapturer : mVideoCapturers.values()) {
                videoCapturer.stopCapture();
            }
        } catch (InterruptedException e) {
            Timber.wtf(e);
        }
    }

    /**
     * Setting null as the active id leaves the proxy with no active source, which makes
     * getCapturerSource report NONE.
     */
    private void disableTrack() {
        if (mVideoTrackSourceProxy != null) {
            Timber.d("Disable track.");
            mVideoTrackSourceProxy.setActiveVideoTrack(null);
        }
    }

    public void changeOverlayBackdrop(OverlayBackdrop overlayBackdrop) {
        if (mOverlayProcessor != null) {
            Timber.d("changeOverlayBackdrop: %s", overlayBackdrop.toString());
            switch (overlayBackdrop) {
                case Light:
                    mOverlayProcessor.setLightBackdrop();
                    break;
                case Dark:
                    mOverlayProcessor.setDarkBackdrop();
                    break;
            }
        }
    }

    /**
     * Order: stop whatever is active, make the new id active, start its capturer, then point the
     * native capturer the right way for camera ids.
     */
    private void startVideoSource(String videoSourceId) {
        Timber.d("Enable camera. Video source ID: %s", videoSourceId);
        pauseActiveVideoSource();
        activateTrack(videoSourceId);
        resumeCapturer(videoSourceId);
        if (!videoSourceId.contains(VIDEO_FILE_SUFFIX) || !videoSourceId.contains(SCREEN_SHARE_SUFFIX)) {
            switchToCorrectCamera(videoSourceId);
        }
    }


    /**
     * Stops capture and clears the active id, whereas pauseActiveVideoSource on its own keeps the
     * id active.
     */
    public void stopActiveVideoSource() {
        pauseActiveVideoSource();
        disableTrack();
    }

    public void pauseActiveVideoSource() {
        Timber.d("pauseActiveVideoSource");
        if (mVideoTrackSourceProxy != null) {
            stopAllCapturers(mVideoTrackSourceProxy.getActiveVideoSourceId());
        }
    }

    /**
     * An active overlay is stopped through stopOverlayCamera, so its flag, resolution and
     * processor mode are reset as well; any other id just stops every capturer.
     */
    public void stopAllCapturers(String videoSourceId) {
        Timber.d("Stop all video capturers source ID: %s", videoSourceId);

        if (videoSourceId != null && videoSourceId.equals(getOverlayId())) {
            stopOverlayCamera();
        } else {
            stopCapturers();
        }
    }

    /**
     * Starts the front source, then returns it. Requires initCapturer, because the id comes from
     * mCameraNamesMapping.
     */
    public XMVideoTrackSource startFrontCameraSource() {
        startVideoSource(getFrontCameraId());
        return getFrontCameraSource();
    }

    public XMVideoTrackSource startBackCameraSource() {
        startVideoSource(getBackCameraId());
        return getBackCameraSource();
    }

    /**
     * With several external cameras, the one started is whichever id containing the external
     * suffix the map yields first.
     */
    public XMVideoTrackSource startExtCameraSource() {
        startVideoSource(getExtCameraId());
        return getExtCameraSource();
    }

    public void startFileVideoSource() {
        startVideoSource(getVideoFileId());
    }

    public void startScreenShareSource() {
        startVideoSource(getScreenShareId());
    }

    /**
     * Only ids with a front or back suffix trigger a switch. Overlay ids contain neither
     * "_FRONTCAMERA" nor "_BACKCAMERA", so they leave the mode unchanged.
     */
    private void switchToCorrectCamera(String videoSourceId) {
        Timber.d("switch camera. Source id: %s", videoSourceId);
        if (videoSourceId.contains(FRONT_CAMERA_SUFFIX)) {
            switchCamera(CameraMode.FRONT);
        } else if (videoSourceId.contains(BACK_CAMERA_SUFFIX)) {
            switchCamera(CameraMode.BACK);
        } else {
            Timber.d("Switch camera source id dosn't contain suffix");
        }
    }

    /**
     * Front is tested first, and the overlay suffix maps to BACK_CAMERA because it uses the back
     * device. For example, "<uuid>_BACKOVERLAY" gives BACK_CAMERA and "<uuid>_EXT_usb1" gives
     * EXTERNAL_CAMERA.
     */
    private CapturerSource captureSourceFromId(final String sourceId) {
        if (sourceId.contains(FRONT_CAMERA_SUFFIX)) {
            return CapturerSource.FRONT_CAMERA;
        }
        if (sourceId.contains(BACK_CAMERA_SUFFIX) || sourceId.contains(BACK_OVERLAY_CAMERA_SUFFIX)) {
            return CapturerSource.BACK_CAMERA;
        } else if (sourceId.contains(EXT_CAMERA_SUFFIX)) {
            return CapturerSource.EXTERNAL_CAMERA;
        } else if (sourceId.contains(VIDEO_FILE_SUFFIX)) {
            return CapturerSource.VIDEO_FILE;
        } else if (sourceId.contains(SCREEN_SHARE_SUFFIX)) {
            return CapturerSource.SCREEN_SHARE;
        }
        Timber.e("Source id, %s does not contain any known suffix", sourceId);
        return CapturerSource.NONE;
    }

    /**
     * A connected Tellatec external camera takes the flash request. Otherwise the native state is
     * remembered so onFirstFrameAvailable and onCameraClosed can apply it again. Turning it off
     * clears that memory.
     */
    public void setFlash(final boolean enabled) {
        Timber.d("setFlash on: %s", enabled);
        // Matches any capturer key containing this name, meaning an external camera whose device
        // id contains it. That capturer's flash is set with an empty camera id.
        VideoCapturer videoCapturer = getExternalVideoCapturerWithName("Tellatec Camera");
        if (videoCapturer != null) {
            videoCapturer.setFlash(enabled, "");
        } else {
            if (getNativeCapturer() != null) {
                mFlashEnabled = enabled; // we might need to wait for camera to resume to activate the flash
                if (getNativeCapturer() != null) {
                    getNativeCapturer().setFlash(enabled, mFirstFlashCam);
                }
            }
        }
    }

    /**
     * Zoom of the capturer behind the active source, resolved as in getVideoCapturer; returns 0
     * when no source is active.
     */
    public float getZoom() {
        Timber.d("getZoom");
        if (mVideoTrackSourceProxy != null) {
            String trackId = mVideoTrackSourceProxy.getActiveVideoSourceId();
            if (trackId != null) {
                VideoCapturer videoCapturer = getVideoCapturer(trackId);
                if (videoCapturer != null) {
                    return videoCapturer.getZoom();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the capturer's own result, or false when no source is active.
     */
    public boolean setZoom(final float zoom) {
        Timber.d("setZoom zoom: %s", zoom);
        if (mVideoTrackSourceProxy != null) {
            String trackId = mVideoTrackSourceProxy.getActiveVideoSourceId();
            if (trackId != null) {
                VideoCapturer videoCapturer = getVideoCapturer(trackId);
                if (videoCapturer != null) {
                    return videoCapturer.setZoom(zoom);
                }
            }
        }
        return false;
    }

    /**
     * Fixed at 4 on smart glasses whenever a capturer exists; returns 1.0 when no source is
     * active.
     */
    public float getMaxZoom() {
        Timber.d("getMaxZoom");
        if (mVideoTrackSourceProxy != null) {
            String trackId = mVideoTrackSourceProxy.getActiveVideoSourceId();
            if (trackId != null) {
                VideoCapturer videoCapturer = getVideoCapturer(trackId);
                if (videoCapturer != null) {
                    if (ThemeHelper.isSmartGlasses()) return 4;
                    return videoCapturer.getMaxZoom();
                }
            }
        }
        return 1.0f;
    }

    /**
     * Only capturers implementing CameraVideoCapturerExtension report a minimum; any other
     * capturer, or no active source, gives 1.0.
     */
    public float getMinZoom() {
        Timber.d("getMinZoom");
        if (mVideoTrackSourceProxy != null) {
            String trackId = mVideoTrackSourceProxy.getActiveVideoSourceId();
            if (trackId != null) {
                VideoCapturer videoCapturer = getVideoCapturer(trackId);
                if (videoCapturer instanceof CameraVideoCapturerExtension)
                    return ((CameraVideoCapturerExtension) videoCapturer).getMinZoom();
            }
        }
        return 1.0f;
    }


    /**
     * Does nothing unless a Tellatec helper was set.
     */
    public void setTellatecLaserPointer(boolean state) {
        if (mTellatecHelper != null) {
            mTellatecHelper.setLaserPointer(state);
        }
    }

    /**
     * Focus always goes to the native capturer, whatever source is active.
     */
    public void setFocus(int x, int y) {
        if (getNativeCapturer() == null) {
            return;
        }
        getNativeCapturer().setFocus(x, y);
    }


    /**
     * Each register method replaces the previous listener; there is one slot for each kind of
     * listener.
     */
    public void registerOverlayChangedListener(OverlayChangedListener overlayChangedListener) {
        mOverlayChangedListener = overlayChangedListener;
    }

    public void registerCameraStatusListener(CameraStatusListener cameraStatusListener) {
        mCameraStatusListener = cameraStatusListener;
    }

    public void registerExtCameraListener(ExternalCameraListener extCameraListener) {
        mExtCameraListener = extCameraListener;
    }

    /**
     * Forwarded with the title "Camera error". onCameraFreezed uses the same listener method with
     * the title "Camera freeze".
     */
    @Override
    public void onCameraError(String s) {
        Timber.e("onCameraError %s", s);
        if (mCameraStatusListener != null) {
            mCameraStatusListener.onCameraError("Camera error", s);
        }
    }

    @Override
    public void onFlashChanged(boolean isFlashOn) {
        if (mCameraStatusListener != null) {
            mCameraStatusListener.onFlashChanged(isFlashOn);
        }
    }

    @Override
    public void onCameraDisconnected() {
        Timber.d("onCameraDisconnected: ");
        if (mCameraStatusListener != null) {
            mCameraStatusListener.onCameraDisconnected();
        }
    }

    @Override
    public void onCameraFreezed(String s) {
        if (mCameraStatusListener != null) {
            mCameraStatusListener.onCameraError("Camera freeze", s);
        }
    }

    @Override
    public void onCameraOpening(String deviceId) {
        
    }

    /**
     * A flash request made before the camera delivered frames is applied here once frames arrive.
     */
    @Override
    public void onFirstFrameAvailable() {
        Timber.d("onFirstFrameAvailable: ");
        if (mCameraStatusListener != null) {
            mCameraStatusListener.onFirstFrameAvailable();
        }
        if (mFlashEnabled) {
            setFlash(true);
        }
    }

    @Override
    public void onCameraClosed() {
        Timber.d("onCameraClosed");
        if (mFlashEnabled) {
            setFlash(true);
        }
    }

    /**
     * Builds an id from a UUID, the external suffix and the device id, creates a background source
     * for it, and feeds the capturer straight into that source's observer on its own texture
     * helper thread. A context failure returns before any map changes. The maps are updated even
     * when there is no proxy, but the source is registered and the listener told only when the
     * proxy exists.
     */
    @Override
    public void onExternalCameraAvailable(CameraVideoCapturer capturer, String deviceId)
    {
            String id = UUID.randomUUID().toString() + EXT_CAMERA_SUFFIX + deviceId;
            Timber.i("onExternalCameraAvailable: %s. Unique camera id: %s", deviceId, id);
            XMVideoTrackSource source;
            try {
                source = mXMVideoTrackSourceFactory
                        .createBackgroundVideoTrackSource(id, mXMContextWrapper.getXMContext());
            } catch (final XMContextException e) {
                source = null;
                Timber.wtf(e);
                return;
            }
            mCameraNamesMapping.put(id, deviceId);
            capturer.initialize(SurfaceTextureHelper.create("VideoCapturerThreadExt", mXMContextWrapper.getEglBase().getEglBaseContext()),
                    mApplicationContext.getApplicationContext(), source.getCapturerObserver());
            mVideoCapturers.put(id, capturer);
            if (mVideoTrackSourceProxy != null) {
                mVideoTrackSourceProxy.registerVideoSource(id, source);
                if (mExtCameraListener != null)
                    mExtCameraListener.onExtCameraConnected(deviceId);
            }
    }

    /**
     * Finds the first source id whose device name contains deviceId. The listener is told first,
     * then the mapping entry is removed, the capturer stopped and disposed, and the source
     * unregistered.
     */
    @Override
    public void onExternalCameraUnavailable(String deviceId) {
        String cameraId = getVideoSourceIDBasedOffName(deviceId);
        if (cameraId != null) {
            Timber.i("onExternalCameraUnavailable: %s. Unique id: %s", deviceId, cameraId);
            if (mExtCameraListener != null)
                mExtCameraListener.onExtCameraDisconnected(deviceId);
            // Removing through the iterator lets entries be dropped while the map is being walked.
            for (final Iterator<Map.Entry<String, String>> it = mCameraNamesMapping.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> videoSourceNameEntry = it.next();
                if (videoSourceNameEntry.getKey().equals(cameraId)) {
                    it.remove();
                }
            }
            for (final Iterator<Map.Entry<String, VideoCapturer>> it = mVideoCapturers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, VideoCapturer> capturerEntry = it.next();
                if (capturerEntry.getKey().equals(cameraId)) {
                    try {
                        capturerEntry.getValue().stopCapture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    capturerEntry.getValue().dispose();
                    it.remove();
                }
            }
            if (mVideoTrackSourceProxy != null) {
                mVideoTrackSourceProxy.unregisterVideoSource(cameraId);
            }
        }
    }


    /**
     * Receives the six ints from the overlay processor callback, in the same order.
     */
    public interface OverlayChangedListener {
        void onCameraOverlayChanged(int x, int y, int width, int height, int fovx, int fovy);
    }

    /**
     * Fed from the capturer callbacks above; the registered instance is cleared by dispose.
     */
    public interface CameraStatusListener {
        void onCameraError(String title, String description);

        void onFlashChanged(boolean isFlashOn);

        void onCameraDisconnected();

        void onFirstFrameAvailable();
    }

    /**
     * Plain checked exception with an optional message.
     */
    public static class XmCameraError extends Exception {
        public XmCameraError() {
            super();
        }

        public XmCameraError(String message) {
            super(message);
        }
    }
}
