/*
 * Drives the app through smart-glasses scenarios inside a logged-in session: voice-command
 * broadcasts that decline an incoming call and close a connected one, a D-pad key that brings back
 * hidden call controls, a head-up display that mirrors the call screen and lends its camera, and a
 * laser-pointer call option. Each test builds on the InCall helper, which logs in before the test
 * and ends any call after it. The server and app fields are taken from that same helper, so every
 * test reads and changes one shared session. Call state is checked both on the server's call
 * records and in the static flags of the call service.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjectionManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.activities.incomingcall.IncomingCallActivity;
import com.selvivex.xmandroid.helpers.TellatecHelper;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.services.firebase.MessagingService;
import com.selvivex.xmandroid.stubs.ShadowNativeAndroidVideoTrackSource;
import com.selvivex.xmandroid.stubs.StandInHud;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Smart glasses: Vuzix voice commands in an incoming and a connected call, the D-pad in a call, the Zebra
 * head-up display mirroring the screen and offering its camera, and the Tellatec laser pointer.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartGlassesTest {
    /**
     * Holds the logged-in session for one test; the two fields below share its server and app
     * rather than building their own.
     */
    private final InCall inCall = new InCall();
    private final StandInServer server = inCall.server;
    private final SelviVexApp app = inCall.app;

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each one starts already logged in and with no call running.
        inCall.logIn();
    }

    @After
    public void endCall() {
        // The call is ended first and the lifecycle tracker is then cleared, so the next test's
        // app registers a new tracker with an activity count of zero.
        inCall.end();
        TestHost.forgetLifecycleTracker();
    }

    /**
     * Builds the voice-command broadcast as the glasses would send it: the phrase extra is the
     * app's own string resource text, so it matches however the app resolves it. Setting the
     * package keeps delivery to the app's own receivers.
     */
    private static Intent voice(Context context, int phrase) {
        return new Intent("com.vuzix.action.VOICE_COMMAND").putExtra("phrase", context.getString(phrase)).setPackage(context.getPackageName());
    }

    @Test
    public void vuzixVoiceCommandsDeclineAnIncomingCallAndCloseAConnectedOne() throws Exception {
        // The manufacturer is set before the tracker is registered again, so the app sees these as
        // glasses from its first check.
        ShadowBuild.setManufacturer("Vuzix");
        // Drops the tracker that the login in the setup method registered, and then registers a
        // new one for this app, so the activity count starts again from zero.
        TestHost.forgetLifecycleTracker();
        SelviVexAppLifecycleHandler.init(app);
        // The server records a call to user 2 and returns its record; only its id is needed here,
        // to build the push message and to look the call up later.
        StandInServer.CallRecord incoming = server.placeCall(1, List.of(2), null);
        // Delivers the push message straight to the messaging service, as the push service would
        // on a real device, carrying the incoming call's id.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("to").addData("type", "1").addData("callid", String.valueOf(incoming.id)).build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted from the service thread, so the test polls for it while it
        // runs the main looper.
        TestHost.await(() -> shadowOf(notifications).getNotification("IncomingCall", 11468458) != null);
        Notification ringing = shadowOf(notifications).getNotification("IncomingCall", 11468458);
        // Opens the ringing screen from the intent that the full-screen notification carries, in
        // the same way that the system would launch it.
        Robolectric.buildActivity(IncomingCallActivity.class, shadowOf(ringing.fullScreenIntent).getSavedIntent()).setup();
        // The decline phrase is heard while the incoming screen shows, and the call must end as
        // concluded on the server.
        app.sendBroadcast(voice(app, R.string.vuzix_decline));
        // Decline reaches the server on a background thread, so the test waits for the record's
        // status rather than reading it once.
        TestHost.await(() -> "concluded".equals(server.callWithId(incoming.id).status));

        // The second part of the test uses a fresh connected call, so the close command is checked
        // on its own.
        CallActivity call = inCall.startConnectedCall();
        // The same broadcast action is used with a different phrase, so the receiver has to tell
        // the two commands apart by the phrase text alone.
        app.sendBroadcast(voice(app, R.string.vuzix_close_call));
        TestHost.await(call::isFinishing);
        // The connected call is the last extra call the server created, so its record is the last
        // one in that list.
        assertEquals("concluded", server.extraCalls.get(server.extraCalls.size() - 1).status);
        assertFalse(CallService.isCurrentlyInCall());
        // After the call closes, the app goes back to the main screen, which is the next activity
        // started on the application.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dpadBringsBackTheHiddenCallControls() throws Exception {
        // Starts from a connected call with its controls showing.
        CallActivity call = inCall.startConnectedCall();
        View controls = call.findViewById(R.id.layout_buttons);
        // A tap on the call's main area hides the controls; idling the looper lets the hide take
        // effect before the check.
        call.findViewById(R.id.framelayout_call_main).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controls.getVisibility());

        // Sends the centre key that a glasses touchpad or a D-pad produces, through the activity's
        // own key handler.
        call.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Moves the main looper clock on 300 ms, so that work posted with a delay up to that time
        // has run before visibility is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /**
     * In a call on a Zebra device the HUD service binds: the call screen asks for screen capture, mirrors into a virtual display of the
     * HUD's size and offers the HUD camera to the call's camera manager; chosen in the share sheet, its images reach the call's video
     * source. The legacy ImageReader has no pixel planes, so the JPEG frame checked is the one the HUD gets when the call screen closes.
     */
    @Test
    public void zebraHudInACallTakesTheMirroredScreenAsJpegFramesAndOffersItsCamera() throws Exception {
        ShadowBuild.setBrand("Zebra");
        StandInHud hud = new StandInHud();
        ComponentName hudService = new ComponentName("com.six15.hudservice", "com.six15.hudservice.HudService");
        // Makes the HUD service exist in the package manager, so the app's lookup finds it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(hudService);
        // The intent filter lets a bind by action alone resolve to that component.
        shadowOf(app.getPackageManager()).addIntentFilterForService(hudService, new IntentFilter("com.six15.hudservice.SERVICE"));
        // Any bind to that component gets the HUD object's binder, so the app talks to the test's
        // HUD in place of a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(hudService, hud);

        // The TC58's own back camera, which the call needs before it shares an external one.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A back-facing camera with flash is registered as id "0" and camera permission is granted
        // before the call starts, so the call opens its own camera first.
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((android.hardware.camera2.CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CallActivity call = inCall.startConnectedCall();
        // The first activity the call screen starts for a result is the screen-capture request,
        // and its request code shows the HUD helper made it.
        ShadowActivity.IntentForResult capture = shadowOf(call).getNextStartedActivityForResult();
        assertEquals(ZebraHelper.REQUEST_CODE_ZEBRA_START_PROJECTION, capture.requestCode);
        // Answers the request as the permission dialog would, with a projection token, which lets
        // the helper start mirroring.
        shadowOf(call).receiveResult(capture.intent, Activity.RESULT_OK, TestHost.projectionGrant());
        ZebraHelper zebra = ReflectionHelpers.getField(call, "mZebraHelper");
        assertTrue(zebra.isProjecting());
        // The mirror's virtual display takes the HUD's size, 640 by 400, rather than the phone
        // screen's size.
        Point mirror = new Point();
        ((VirtualDisplay) ReflectionHelpers.getField(zebra, "mVirtualDisplay")).getDisplay().getRealSize(mirror);
        assertEquals(new Point(640, 400), mirror);

        call.findViewById(R.id.button_share_media).performClick();
        View hudCamera = ShadowDialog.getLatestDialog().findViewById(R.id.calloptionitem_share_ext_camera);
        assertEquals(View.VISIBLE, hudCamera.getVisibility());
        hudCamera.performClick();
        // The camera manager is reached through the call service's remote-guidance scene, which is
        // where the shared camera's frames go.
        CameraManager cameras = inCall.service.get().getRemoteGuidanceScene().get().getCapturerManager();
        // Reads the frames that arrive at the external camera's video source through the shadow of
        // its native track source.
        ShadowNativeAndroidVideoTrackSource source = Shadow.extract(ReflectionHelpers.getField(cameras.getExtCameraSource(), "nativeAndroidVideoTrackSource"));
        // Frames come from another thread, so the test waits for at least two before it checks the
        // first one's size.
        TestHost.await(() -> source.frames.size() >= 2);
        // Each recorded frame is a width-by-height point, and the first must have the HUD camera's
        // dimensions.
        assertEquals(new Point(StandInHud.CAMERA_WIDTH, StandInHud.CAMERA_HEIGHT), source.frames.get(0));
        // Choosing the same share option a second time turns the HUD camera off again, and its
        // capture stops.
        call.findViewById(R.id.button_share_media).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calloptionitem_share_ext_camera).performClick();
        assertFalse(hud.capturing);

        // Finishing and then pausing and stopping the screen is what sends the HUD its one clear
        // and one frame.
        call.finish();
        inCall.screen.pause().stop();
        // Exactly one clear and one frame are sent; 0xFF 0xD8 is the start-of-image marker that
        // opens every JPEG stream.
        assertEquals(1, hud.clears);
        assertEquals(1, hud.frames.size());
        assertEquals((byte) 0xFF, hud.frames.get(0)[0]);
        assertEquals((byte) 0xD8, hud.frames.get(0)[1]);
        // Decoding the bytes proves they hold a whole image at the mirror's 640 by 400 size.
        Bitmap frame = BitmapFactory.decodeByteArray(hud.frames.get(0), 0, hud.frames.get(0).length);
        assertEquals(640, frame.getWidth());
        assertEquals(400, frame.getHeight());

        // The closed screen stops mirroring: its virtual display is gone.
        int mirrorDisplay = ((VirtualDisplay) ReflectionHelpers.getField(zebra, "mVirtualDisplay")).getDisplay().getDisplayId();
        // Destroying the screen releases the virtual display, so the display manager no longer
        // knows its id.
        inCall.screen.destroy();
        assertNull(((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(mirrorDisplay));
    }

    @Test
    public void tellatecLaserPointerFollowsItsCallOptionAndGoesOffWhenTheCallEnds() throws Exception {
        CallActivity call = inCall.startConnectedCall();
        RemoteGuidanceScene scene = inCall.service.get().getRemoteGuidanceScene().get();
        Object tellatec = ReflectionHelpers.getField(inCall.service.get(), "mTellatecHelper");
        // The headset camera arrives as the camera manager reports it (it offers it only to an Enterprise or Professional Plus domain, which the licence refuses).
        ((CameraManager.ExternalCameraListener) scene).onExtCameraConnected(TellatecHelper.TELLATEC_CAMERA_NAME);
        // The connect callback posts its work to the main thread, so the looper must run before
        // the menu can show the laser option.
        ShadowLooper.idleMainLooper();
        call.showMenu();
        View laser = ShadowDialog.getLatestDialog().findViewById(R.id.calloptionitem_tellatec_laser_pointer);
        assertEquals(View.VISIBLE, laser.getVisibility());
        laser.performClick();
        assertTrue(scene.isLaserPointerEnabled());
        // The helper's own flag is read by reflection, to check that the scene's state has reached
        // the helper.
        assertTrue((Boolean) ReflectionHelpers.getField(tellatec, "mLaserPointerOn"));

        // Hanging up must turn the pointer off as part of ending the call.
        call.findViewById(R.id.button_hangup).performClick();
        TestHost.await(() -> !CallService.isCurrentlyInCall());
        // The check runs only after the service reports that no call is active.
        assertFalse((Boolean) ReflectionHelpers.getField(tellatec, "mLaserPointerOn"));
    }
}
