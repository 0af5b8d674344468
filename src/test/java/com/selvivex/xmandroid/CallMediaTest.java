/*
 * Each test logs in through InCall in @Before and starts a connected call, which sets calls and
 * activity. The call screen is then driven through helpers. clickInSheet opens a menu button's
 * sheet and clicks an item; pickInSheet answers the system file picker; grantProjection answers
 * the screen-capture consent and runs MediaProjectionService by hand. Events from the other side
 * are injected with ShadowActiveCall.fromPeer and become visible only after the main looper is
 * idled. @After ends the call and destroys every projection service the test started.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerControlView;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.MediaProjectionService;
import com.selvivex.xmandroid.stubs.ShadowActiveCall;
import com.selvivex.xmandroid.stubs.ShadowRemoteGuidanceSceneImpl;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Media in a connected call: snapshot, recording consent, text overlays, quick messages, statistics, a received
 * HQ image, a shared photo, a shared video file with its player controls and picture-in-picture. What the other side sends reaches the call observer through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallMediaTest {
    private final InCall inCall = new InCall();
    private final StandInServer server = inCall.server;
    private final SelviVexApp app = inCall.app;
    /**
     * Every MediaProjectionService controller built by grantProjection, kept so endCall can
     * destroy each one.
     */
    private final List<ServiceController<?>> projections = new ArrayList<>();
    /**
     * Null until startConnectedCall has run; every test calls it before using these fields.
     */
    private CallService calls;
    private CallActivity activity;

    @Before
    public void logIn() throws Exception {
        inCall.logIn();
    }

    @After
    public void endCall() {
        inCall.end();
        // The call ends first, and then the projection services it used are destroyed.
        projections.forEach(ServiceController::destroy);
    }

    /** Calls Dan as CallTest does; Dan accepts. */
    private void startConnectedCall() throws InterruptedException {
        activity = inCall.startConnectedCall();
        calls = inCall.service.get();
    }

    private void clickInSheet(int menuButton, int item) {
        activity.findViewById(menuButton).performClick();
        // The first idle lets the sheet show; the second runs whatever the item's click handler
        // posted.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The share sheet's item opens the system's picker, which returns the file while the call screen is paused. */
    private void pickInSheet(int item, File file) {
        clickInSheet(R.id.button_share_media, item);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The screen is paused before the result and resumed after it, as on a device where the
        // picker covers the call screen.
        inCall.screen.pause();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        inCall.screen.resume();
        ShadowLooper.idleMainLooper();
    }

    /** The system's screen-capture consent answered "start", then the projection service the app asks for runs. */
    private void grantProjection(Intent consent) {
        // The consent comes back RESULT_OK with the grant data from TestHost.projectionGrant.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, TestHost.projectionGrant());
        Intent start;
        // Started services are only recorded, not run. Other recorded starts are skipped until the
        // MediaProjectionService intent turns up.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!MediaProjectionService.class.getName().equals(start.getComponent().getClassName()));
        // The service is built with that intent and goes through create and startCommand with
        // flags 0 and start id 1. The idle that follows lets the app react to the running
        // projection.
        projections.add(Robolectric.buildService(MediaProjectionService.class, start).create().startCommand(0, 1));
        ShadowLooper.idleMainLooper();
    }

    private static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a blank RGB JPEG of the given size with ImageIO, creating missing parent
        // directories first.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private ShadowRemoteGuidanceSceneImpl scene() {
        // Extracts the Robolectric shadow of the call's guidance scene, so tests can read what the
        // app shared into it.
        return Shadow.extract(calls.getRemoteGuidanceScene().get());
    }

    @Test
    public void snapshotIsSavedAsAnImageFile() throws Exception {
        startConnectedCall();
        clickInSheet(R.id.button_tools, R.id.calloptionitem_screenshot);
        // The screenshot item first shows the capture overlay, then starts the consent request
        // answered on the next line.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.framelayout_take_screenshot).getVisibility());
        grantProjection(shadowOf(activity).getNextStartedActivityForResult().intent);

        activity.findViewById(R.id.imageview_take_screenshot).performClick();
        // Idles a simulated second so delayed capture and save work can finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The capture lands in DCIM/SelviVex: exactly one non-empty PNG. The overlay then hides.
        File[] shots = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/SelviVex").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.framelayout_take_screenshot).getVisibility());
    }

    @Test
    public void textOverlaysAndQuickMessagesFromTheOtherSideShow() throws Exception {
        startConnectedCall();
        TextOverlay overlay = new TextOverlay("t-1", "Valve 3 is open");
        // The overlay is added and shown in one peer callback, so the list becomes visible with it
        // as item 0.
        ShadowActiveCall.fromPeer(inCall.placed(), o -> {
            o.onAddTextOverlay(overlay);
            o.onShowTextOverlays();
        });
        ShadowLooper.idleMainLooper();
        ListView lines = activity.findViewById(R.id.listview_textoverlay);
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals("Valve 3 is open", lines.getAdapter().getItem(0));
        ShadowActiveCall.fromPeer(inCall.placed(), o -> o.onRemoveTextOverlay(overlay));
        ShadowLooper.idleMainLooper();
        // Removing the last overlay hides the list as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, lines.getVisibility());

        // A message whose JSON type is QUICK_MESSAGE, sent by user 4. The quick-message views show
        // the sender's name and the body.
        InCallMessage message = new InCallMessage("m-1", "On my way", server.findUser(4).toUser(), null, "{\"type\":\"QUICK_MESSAGE\"}");
        ShadowActiveCall.fromPeer(inCall.placed(), o -> o.onAddInCallMessage(message));
        ShadowLooper.idleMainLooper();
        assertEquals("Dan Eze", ((TextView) activity.findViewById(R.id.textview_incallquickmessage_user)).getText().toString());
        assertEquals("On my way", ((TextView) activity.findViewById(R.id.textview_incallquickmessage_body)).getText().toString());
    }

    @Test
    public void statisticsSheetShowsTheCallsStats() throws Exception {
        // commit writes synchronously, so statistics are on before the call screen reads the
        // setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.enable_statistics), true).commit();
        startConnectedCall();
        clickInSheet(R.id.button_tools, R.id.calloptionitem_statistics);
        View sheet = activity.findViewById(R.id.linearlayout_call_stats);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        // an opaque sheet: its text is not drawn over the call buttons
        assertEquals(PixelFormat.OPAQUE, sheet.getBackground().getOpacity());
        String stats = ((TextView) activity.findViewById(R.id.text_view_call_stats)).getText().toString();
        // The stats text is passed as the failure message. It must start with the placed call's id
        // marked active and count two participants.
        assertTrue(stats, stats.startsWith("Call " + inCall.placed().id + " (active)") && stats.contains("Participants: 2"));
    }

    @Test
    public void hqImageFromTheOtherSideArrivesAndShows() throws Exception {
        startConnectedCall();
        // A 40 by 30 image placed under the cache's file-channel folder. Its FileInfo carries the
        // real path and length.
        File received = jpeg(new File(app.getCacheDir(), "file-channel/pump.jpg"), 40, 30);
        FileInfo info = new FileInfo("f-1", "pump.jpg", received.getPath(), FileInfo.MimeType.JPEG, received.length(), FileInfo.FileType.HQ_IMAGE);
        // A Receiving status at 40 percent shows the progress layout and its bar.
        ShadowActiveCall.fromPeer(inCall.placed(), o -> o.onFileStatusChanged(info, FileInfo.State.Receiving, 40));
        ShadowLooper.idleMainLooper();
        ProgressBar progress = activity.findViewById(R.id.file_channel_progress_bar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_channel_progress_layout).getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        ShadowActiveCall.fromPeer(inCall.placed(), o -> {
            o.onFileStatusChanged(info, FileInfo.State.DoneReceiving, 100);
            o.onShowHqImage(info, server.findUser(4).toUser());
        });
        ShadowLooper.idleMainLooper();
        // DoneReceiving at 100 hides the bar as INVISIBLE, and the service keeps the shown image's
        // FileInfo until onHideHqImage clears it to null.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(info, calls.getFileInfo());
        ShadowActiveCall.fromPeer(inCall.placed(), o -> o.onHideHqImage());
        ShadowLooper.idleMainLooper();
        assertNull(calls.getFileInfo());
    }

    @Test
    public void pickedPhotoIsSharedToTheCall() throws Exception {
        startConnectedCall();
        File photo = jpeg(new File(app.getFilesDir(), "valve.jpg"), 40, 30);
        pickInSheet(R.id.calloptionitem_share_image, photo);
        // The picked file's path is what the guidance scene receives as its shared image.
        assertEquals(photo.getPath(), scene().sharedImage());

        // Choosing the share-image item again while an image is shared stops sharing, so the scene
        // holds no image.
        clickInSheet(R.id.button_share_media, R.id.calloptionitem_share_image);
        assertNull(scene().sharedImage());
    }

    /** The file's player reaches the call screen's controls; an empty file only makes the player report a source error. */
    @Test
    public void pickedVideoIsSharedWithPlayerControls() throws Exception {
        startConnectedCall();
        File video = new File(app.getFilesDir(), "valve.mp4");
        // createNewFile leaves the file empty.
        video.createNewFile();
        pickInSheet(R.id.calloptionitem_share_video, video);
        PlayerControlView controls = activity.findViewById(R.id.player_control_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_control_view_container).getVisibility());
        // The call screen's control view is bound to the shared file's player.
        assertNotNull(controls.getPlayer());

        clickInSheet(R.id.button_share_media, R.id.calloptionitem_share_video);
        // Choosing the item again unbinds the player and resets the scene background to 0.
        assertNull(controls.getPlayer());
        assertEquals(0, scene().background());
    }

    @Test
    public void leavingTheAppPutsTheCallInPictureInPicture() throws Exception {
        // Picture-in-picture is enabled before the call starts; commit makes the write
        // synchronous.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.prefEnablePictureInPicture), true).commit();
        startConnectedCall();
        // The user leaving the screen puts the activity into picture-in-picture mode.
        inCall.screen.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // The mode change is delivered by hand: true hides the call buttons, and false shows them
        // again after a simulated second of idling.
        activity.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_buttons).getVisibility());
        activity.onPictureInPictureModeChanged(false, activity.getResources().getConfiguration());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_buttons).getVisibility());
    }

    @Test
    public void realWearThermalCaptureIsSentAndItsResultShowsSaved() throws Exception {
        // This manufacturer and fingerprint make the share sheet's thermal-camera item start the
        // capture flow below.
        ShadowBuild.setManufacturer("RealWear inc.");
        ShadowBuild.setFingerprint("realwear/navigator-500/user");
        Uri tone = Uri.parse("android.resource://" + app.getPackageName() + "/raw/outgoing_call_tone");
        // Registers media info for the outgoing call tone's data source, so a media player given
        // that tone has something to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
        startConnectedCall();
        // The thermal item first asks for screen-capture consent, and only after the grant does it
        // start the camera capture.
        clickInSheet(R.id.button_share_media, R.id.calloptionitem_thermal_camera);
        grantProjection(shadowOf(activity).getNextStartedActivityForResult().intent);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent asks for thermal mode through the rw_camera_mode extra and carries an
        // output URI for the image.
        assertEquals("req-thermal", capture.getStringExtra("rw_camera_mode"));
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class));
        // An OK result with an empty intent counts as a saved capture; after a simulated second
        // the notification shows the saved text.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.screenshot_saved),
                ((TextView) activity.findViewById(R.id.textview_notification)).getText().toString());
    }

    @Test
    public void recordingAsksForScreenCaptureConsentAndStopsWhenRefused() throws Exception {
        startConnectedCall();
        clickInSheet(R.id.button_tools, R.id.calloptionitem_record_video);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent system = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        // The consent intent must target the same component as the system's own
        // createScreenCaptureIntent.
        assertEquals(system.getComponent(), consent.getComponent());
        // A refusal leaves recording off. The next click on the item asks for consent again, as
        // the last assertion checks.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertFalse(calls.isRecordingVideo());
        clickInSheet(R.id.button_tools, R.id.calloptionitem_record_video);
        assertEquals(system.getComponent(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
    }
}
