/*
 * Drives a connected call through CallActivity and checks, via the shadowed scene and camera, how
 * the other side's feature requests and local taps change what is shared and drawn. Each test
 * first calls startConnectedCall, which fills activity and calls; every later helper (rgs, scene,
 * camera) reads through that service, so none may run before it. UI actions go through click or
 * clickInSheet, which idle the main looper so posted work finishes before the assertions. Requests
 * from the other side enter through fromPeer or the scene shadow's peerBackground and
 * peerFeatures, and requests sent out are read back with requested and offered.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.activities.call.CallPresenterImpl;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.stubs.ShadowActiveCall;
import com.selvivex.xmandroid.stubs.ShadowCameraManager;
import com.selvivex.xmandroid.stubs.ShadowOSGRenderer;
import com.selvivex.xmandroid.stubs.ShadowRemoteGuidanceSceneImpl;
import com.selvivex.xmandroid.stubs.StandInServer;
import com.selvivex.xmandroid.views.CallOptionBottomSheetItem;
import com.selvivex.xmandroid.views.renderer.OSGRendererView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * In a connected call the device's cameras are shared, paused and started on the other side's request, and the
 * guidance tools (hands overlay, pointer, drawing, zoom, flashlight) change the scene and show their state. The camera
 * device is the stand-in capturer at the project's boundary; the scene's natives are the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidanceToolsTest {
    /**
     * Shared with InCall, which owns login, call placement and teardown; server and app below are
     * the same objects InCall holds.
     */
    private final InCall inCall = new InCall();
    private final StandInServer server = inCall.server;
    private final SelviVexApp app = inCall.app;
    /**
     * Both stay null until startConnectedCall runs, so every helper below depends on that call
     * having come first.
     */
    private CallService calls;
    private CallActivity activity;

    @Before
    public void logIn() throws Exception {
        // Camera "0" faces back and has a flash, "1" faces front without one; the flashlight and
        // back/front sharing checks rely on this split.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, true);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, false);
        // Granted before login, so camera access is already allowed when the call later starts
        // capturing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        inCall.logIn();
    }

    private void addCamera(String id, int facing, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        // The characteristics must be fully set before addCamera registers them, because the
        // system camera manager's shadow reports each camera as added.
        shadowOf((android.hardware.camera2.CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    @After
    public void endCall() {
        inCall.end();
    }

    /** Calls Dan as CallTest does; Dan accepts. */
    private void startConnectedCall() throws InterruptedException {
        // Blocks until CallActivity reports the call connected, then keeps the bound CallService
        // so the scene can be reached through it.
        activity = inCall.startConnectedCall();
        calls = inCall.service.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as sheet dialogs and scene updates, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the bottom sheet behind menuButton and returns the item without clicking it, so tests
     * can check its visibility first; each call opens a fresh sheet.
     */
    private View sheetItem(int menuButton, int item) {
        click(menuButton);
        // The sheet is found as the newest dialog, so nothing else may open a dialog between the
        // click and this line.
        Dialog sheet = ShadowDialog.getLatestDialog();
        return sheet.findViewById(item);
    }

    private void clickInSheet(int menuButton, int item) {
        sheetItem(menuButton, item).performClick();
        ShadowLooper.idleMainLooper();
    }

    private RemoteGuidanceScene rgs() {
        // Calls get on the service's scene holder, which presumes the connected call has already
        // created the scene.
        return calls.getRemoteGuidanceScene().get();
    }

    private ShadowRemoteGuidanceSceneImpl scene() {
        // The shadow records what reached the scene's native side (background, overlay, pointer
        // shape, strokes, undos, requests), which the assertions read.
        return Shadow.extract(rgs());
    }

    private ShadowCameraManager.StandInCamera camera() {
        // The capturer's shadow exposes a single camera whose capturing, facing, zoom and flash
        // fields follow whichever source is active.
        return ((ShadowCameraManager) Shadow.extract(rgs().getCapturerManager())).camera();
    }

    private void fromPeer(ParticipantFeatures feature) {
        // Delivers the feature to the scene's observers as if the other participant had sent it,
        // then idles so the app's reaction on the main thread completes.
        scene().fromPeer(o -> o.onParticipantFeatureActivated(feature));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void camerasAreSharedPausedAndStartedOnTheOtherSidesRequest() throws Exception {
        startConnectedCall();
        // Before the other side asks for video the call carries audio only.
        assertTrue(rgs().isAudioOnly());

        // A CameraStart request does not start the camera on its own; the app first asks the user
        // in an AlertDialog.
        fromPeer(ParticipantFeatures.CameraStart);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Only after the positive answer is the back camera made the scene background and set
        // capturing, which also ends audio-only mode.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        CameraManager cameras = rgs().getCapturerManager();
        assertEquals(cameras.getBackCameraSource().getNativeSource(), scene().background());
        assertTrue(rgs().isOurBackCameraBackground() && camera().capturing && !camera().frontFacing);
        assertFalse(rgs().isAudioOnly());

        // The pause button toggles, so two clicks return the video to unpaused.
        click(R.id.button_pause);
        assertTrue(rgs().isVideoPaused());
        click(R.id.button_pause);
        assertFalse(rgs().isVideoPaused());

        // Choosing the front camera while the back one is shared switches the same background to
        // the front source and moves the camera mode to FRONT.
        clickInSheet(R.id.button_share_media, R.id.calloptionitem_share_front_camera);
        assertEquals(cameras.getFrontCameraSource().getNativeSource(), scene().background());
        assertEquals(CameraManager.CameraMode.FRONT, cameras.getCameraMode());
        assertTrue(rgs().isOurFrontCameraBackground() && camera().frontFacing);

        // Choosing the item that is already shared stops sharing instead: background 0, no
        // capture, capturer source NONE.
        clickInSheet(R.id.button_share_media, R.id.calloptionitem_share_front_camera);
        assertEquals(0, scene().background());
        assertFalse(camera().capturing);
        assertEquals(CameraManager.CapturerSource.NONE, cameras.getCapturerSource());
    }

    @Test
    public void renderSurfaceIsAGlSurfaceThatDrivesTheRenderer() throws Exception {
        startConnectedCall();
        OSGRendererView surface = activity.findViewById(R.id.render_surface);
        // The render surface asks its holder for a translucent pixel format, so anything behind
        // the GL content can show through its transparent parts.
        assertEquals(PixelFormat.TRANSLUCENT, ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getRequestedFormat());

        // What the GL thread does once EGL gives it a surface (Robolectric has no EGL): create, resize, draw two frames.
        surface.onSurfaceCreated(null, null);
        // 640 x 360 is the size GL would report, set apart from the view's own layout size so the
        // two sizes can be told apart below.
        surface.onSurfaceChanged(null, 640, 360);
        // The start time is taken just before drawing so the pacing check below measures only the
        // two frames.
        long start = SystemClock.uptimeMillis();
        surface.onDrawFrame(null);
        surface.onDrawFrame(null);
        ShadowOSGRenderer renderer = Shadow.extract(surface.getNativeRenderer());
        // The renderer's texture follows the view's laid-out width and height, while its viewport
        // follows the size passed to onSurfaceChanged.
        assertArrayEquals(new int[]{surface.getWidth(), surface.getHeight()}, renderer.texture());
        assertArrayEquals(new int[]{640, 360}, renderer.viewport());
        // Each onDrawFrame advances the renderer by exactly one step.
        assertEquals(2, renderer.steps());
        // 1000 / 30 is 33 in integer arithmetic; two frames taking at least that long shows the
        // view paces its drawing to about 30 frames a second.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000 / 30);
    }

    @Test
    public void handsOverlayPointerAndDrawingChangeTheSceneAndShowTheirState() throws Exception {
        startConnectedCall();
        // Announcing VIDEO_OVERLAY and TELESTRATION makes those tools possible for the call, but
        // the hands item still stays hidden, as the next line checks.
        ShadowActiveCall.announceFeatures(inCall.placed(), ActiveCall.CallFeature.VIDEO_OVERLAY, ActiveCall.CallFeature.TELESTRATION);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, sheetItem(R.id.button_tools, R.id.calloptionitem_handsoverlay).getVisibility());
        // The hands overlay is only offered once the other participant's camera is the scene
        // background, which user 4's background here provides.
        scene().peerBackground(server.findUser(4).toUser());
        ShadowLooper.idleMainLooper();

        View hands = sheetItem(R.id.button_tools, R.id.calloptionitem_handsoverlay);
        assertEquals(View.VISIBLE, hands.getVisibility());
        hands.performClick();
        ShadowLooper.idleMainLooper();
        // Turning the overlay on puts the overlay camera source into the scene's overlay slot and
        // starts capture.
        assertEquals(rgs().getCapturerManager().getOverlayCameraSource().getNativeSource(), scene().overlay());
        assertTrue(rgs().isOurCameraOverlay() && camera().capturing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_button).getVisibility());
        // The settings button appears only while the overlay is on; picking the dark backdrop both
        // changes the scene and marks that item active in the reopened sheet.
        clickInSheet(R.id.settings_button, R.id.calloptionitem_overlay_dark_backdrop);
        assertEquals(CameraManager.OverlayBackdrop.Dark, rgs().getCurrentOverlayBackdrop());
        assertTrue(((CallOptionBottomSheetItem) ShadowDialog.getLatestDialog().findViewById(R.id.calloptionitem_overlay_dark_backdrop)).isActive());
        // The same sheet item toggles the overlay off, clearing the overlay slot to 0.
        clickInSheet(R.id.button_tools, R.id.calloptionitem_handsoverlay);
        assertEquals(0, scene().overlay());

        clickInSheet(R.id.button_tools, R.id.calloptionitem_pointer);
        assertTrue(rgs().isPointerMode());
        View colour = activity.findViewById(R.id.button_pointer_color_2);
        // A pointer swatch's tag holds its colour value, and the scene's pointer colour must equal
        // it; selecting one swatch deselects the others.
        click(R.id.button_pointer_color_2);
        assertEquals(colour.getTag(), rgs().getPointerColor());
        assertTrue(colour.isSelected() && !activity.findViewById(R.id.button_pointer_color_1).isSelected());
        click(R.id.button_pointer_circle);
        // The scene stores the shape as the ordinal of CallActivity.PointerShape, so reordering
        // that enum changes what the scene receives.
        assertEquals(CallActivity.PointerShape.CIRCLE.ordinal(), scene().pointerShape());
        assertTrue(activity.findViewById(R.id.button_pointer_circle).isSelected());

        // Pause and resume leave the video running, and drawing is not offered then.
        click(R.id.button_pause);
        click(R.id.button_pause);
        assertEquals(View.GONE, sheetItem(R.id.button_tools, R.id.calloptionitem_telestration).getVisibility());
        // Drawing is offered only while the video is paused, so this third click pauses it and the
        // item becomes visible.
        click(R.id.button_pause);
        View draw = sheetItem(R.id.button_tools, R.id.calloptionitem_telestration);
        assertEquals(View.VISIBLE, draw.getVisibility());
        draw.performClick();
        ShadowLooper.idleMainLooper();
        // Drawing and pointer are exclusive: entering drawing mode leaves pointer mode, and the
        // video stays paused.
        assertTrue(rgs().isTelestrationMode() && rgs().isVideoPaused() && !rgs().isPointerMode());
        View swatch = activity.findViewById(R.id.button_telestration_color_3);
        click(R.id.button_telestration_color_3);
        assertEquals(swatch.getTag(), rgs().getTelestrationStrokeColor());
        assertTrue(swatch.isSelected() && !activity.findViewById(R.id.button_telestration_color_1).isSelected());
        ((SeekBar) activity.findViewById(R.id.seekbar_telestration_width)).setProgress(12);
        // Moving the width seek bar passes its progress straight through as the stroke width, here
        // 12.
        assertEquals(12, scene().strokeWidth());
        // Each undo click reaches the scene once, so two clicks count 2.
        click(R.id.undo_button);
        click(R.id.undo_button);
        assertEquals(2, scene().undos());

        // Picking the pointer again leaves drawing mode, the other side of the same exclusivity.
        clickInSheet(R.id.button_tools, R.id.calloptionitem_pointer);
        assertTrue(rgs().isPointerMode() && !rgs().isTelestrationMode());
    }

    @Test
    public void zoomButtonsAndRemoteFlashActOnTheOtherSidesCamera() throws Exception {
        startConnectedCall();
        User dan = server.findUser(4).toUser();
        scene().peerBackground(dan);
        ShadowLooper.idleMainLooper();
        View remoteFlash = activity.findViewById(R.id.remote_flash_button);
        // With the other side's camera in the background but no features offered yet, both the
        // zoom buttons and the remote flash button stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.zoom_buttons).getVisibility());
        assertEquals(View.GONE, remoteFlash.getVisibility());

        // The map gives the features the other side currently offers; a false entry hides or
        // disables the matching control.
        scene().peerFeatures(dan, Map.of(ParticipantFeatures.ZoomIn, true, ParticipantFeatures.ZoomOut, false,
                ParticipantFeatures.FlashOn, true, ParticipantFeatures.FlashOff, false));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoom_buttons).getVisibility());
        // Zoom in is enabled and zoom out disabled because only ZoomIn was offered as true.
        assertTrue(activity.findViewById(R.id.zoom_in).isEnabled() && !activity.findViewById(R.id.zoom_out).isEnabled());
        click(R.id.zoom_in);
        // The click on the disabled zoom-out button leads to no request, so the list of requests
        // holds only ZoomIn.
        click(R.id.zoom_out);
        assertEquals(List.of(ParticipantFeatures.ZoomIn), scene().requested(dan));

        // FlashOn offered as true makes the remote flash button visible and unselected, meaning
        // the other side's flash is off.
        assertEquals(View.VISIBLE, remoteFlash.getVisibility());
        assertFalse(remoteFlash.isSelected());
        // Unselected, the button requests FlashOn; requests accumulate, so it is the second entry
        // after ZoomIn.
        click(R.id.remote_flash_button);
        assertEquals(ParticipantFeatures.FlashOn, scene().requested(dan).get(1));
        // Dan's flash is lit: his client now offers to turn it off.
        scene().peerFeatures(dan, Map.of(ParticipantFeatures.FlashOn, false, ParticipantFeatures.FlashOff, true));
        ShadowLooper.idleMainLooper();
        // The button's selected state follows what the other side offers: FlashOff offered means
        // the flash is lit, so it shows as selected.
        assertTrue(remoteFlash.isSelected());
        click(R.id.remote_flash_button);
        // Selected, a click asks for FlashOff, appended after the two earlier requests.
        assertEquals(List.of(ParticipantFeatures.ZoomIn, ParticipantFeatures.FlashOn, ParticipantFeatures.FlashOff), scene().requested(dan));
    }

    @Test
    public void zoomAndFlashlightWorkFromHereAndFromTheOtherSide() throws Exception {
        startConnectedCall();
        // Sharing the back camera, which has a flash, gives the zoom and flashlight tools a camera
        // to act on.
        clickInSheet(R.id.button_share_media, R.id.calloptionitem_share_back_camera);
        // The presenter is read from the activity's private field so a pinch gesture can be fed in
        // without touch events.
        CallPresenterImpl presenter = ReflectionHelpers.getField(activity, "mCallPresenter");

        // onZoomStarted comes before onZoom, as a pinch would; the factor 2 sets the camera zoom
        // to 2.0 and the label to the same value with one decimal and an x.
        presenter.onZoomStarted();
        presenter.onZoom(2f);
        ShadowLooper.idleMainLooper();
        assertEquals(2f, camera().zoom, 0.001f);
        assertEquals(String.format("%.1fx", 2f), ((TextView) activity.findViewById(R.id.zoom_factor_circle)).getText().toString());
        // The other side's zoom requests move the zoom in steps consistent with 0.4: 2.0 + 0.4 =
        // 2.4, then 2.4 − 0.4 − 0.4 = 1.6.
        fromPeer(ParticipantFeatures.ZoomIn);
        assertEquals(2.4f, camera().zoom, 0.001f);
        fromPeer(ParticipantFeatures.ZoomOut);
        fromPeer(ParticipantFeatures.ZoomOut);
        assertEquals(1.6f, camera().zoom, 0.001f);
        // While the back camera is shared this side offers both zoom directions to the other
        // participant.
        assertEquals(true, scene().offered(ParticipantFeatures.ZoomIn) && scene().offered(ParticipantFeatures.ZoomOut));

        clickInSheet(R.id.button_tools, R.id.calloptionitem_flashlight);
        assertTrue(camera().flash && rgs().isFlashlightEnabled());
        // A FlashOff request from the other side turns off both the camera's torch and the app's
        // flashlight flag that was set from the sheet.
        fromPeer(ParticipantFeatures.FlashOff);
        assertFalse(camera().flash || rgs().isFlashlightEnabled());
        fromPeer(ParticipantFeatures.FlashOn);
        assertTrue(camera().flash);
        // With the torch lit again the offer flips: FlashOff is offered and FlashOn is not, which
        // is what makes the other side's remote flash button show as selected.
        assertEquals(true, scene().offered(ParticipantFeatures.FlashOff));
        assertEquals(false, scene().offered(ParticipantFeatures.FlashOn));
    }
}
