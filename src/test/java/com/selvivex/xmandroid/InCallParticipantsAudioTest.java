/*
 * Starts a connected call before each test and checks how it reacts to participant invites,
 * licence refusals, microphone muting, audio routing and the proximity sensor. Setup adds an
 * earpiece and a proximity sensor with a range of 5 before the call starts, so the audio manager
 * and sensor listeners see them from the first moment. Tests interact only through views and
 * dialogs, idling the main looper after each action and reading results from CallService, the
 * server records and Android's shadowed system services. The spinner property one test sets is
 * cleared in endCall so it cannot leak into other tests.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager.AudioDevice;
import com.selvivex.xmandroid.stubs.StandInServer;
import com.selvivex.xmandroid.views.CallOptionBottomSheetItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.Set;

/**
 * In a connected call (Ben calls Dan) participants are invited, the licence server refuses the call's link and
 * its SMS, the microphone is muted, the audio route follows the user's choice and attached headsets, and the proximity
 * sensor darkens the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallParticipantsAudioTest {
    private final InCall inCall = new InCall();
    private final StandInServer server = inCall.server;
    private final SelviVexApp app = inCall.app;
    /**
     * Reading the system services through app reaches the same shadows the call service and
     * activity use.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * A maximum range of 5 is set in setup; the tests treat 5 as far away and 0 as near.
     */
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private CallActivity call;
    private StandInServer.CallRecord placed;

    /** Ben logs in, the phone has an earpiece and a proximity sensor, and his call to Dan is accepted. */
    @Before
    public void startConnectedCall() throws Exception {
        inCall.logIn();
        // Added without notifying listeners, since no call exists yet to react.
        shadowOf(audio).addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), false);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);

        call = inCall.startConnectedCall();
        placed = inCall.placed();
    }

    @After
    public void endCall() {
        // The property is global to the JVM, so it is cleared even when the test that set it
        // fails.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        inCall.end();
    }

    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    private Dialog openAddParticipantSheet() {
        call.findViewById(R.id.button_add_participant).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet is taken as the newest dialog, so nothing else may open one between the click
        // and this line.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** The text view in the list that shows the name. */
    private static View row(ViewGroup list, String name) {
        // Searches depth first and returns the first TextView whose text equals name, or null when
        // the subtree has none.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && name.contentEquals(((TextView) child).getText())) return child;
            View found = child instanceof ViewGroup ? row((ViewGroup) child, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void clickAround(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The licence server refuses: its participant limit is 0, so the chosen contact is not invited and the sheet closes. */
    @Test
    public void choosingAContactUnderARefusedLicenceInvitesNoOne() throws Exception {
        Dialog sheet = openAddParticipantSheet();
        sheet.findViewById(R.id.button_add_user).performClick();
        // The add-user button opens the contact chooser; it is built here from the intent the app
        // tried to start.
        Intent choose = inCall.awaitStarted(ChooseContactActivity.class);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();
        RecyclerView contacts = chooser.findViewById(R.id.contact_list);
        // The contact list loads its rows asynchronously, so the test waits until the named row
        // appears.
        TestHost.await(() -> row(contacts, "Anna Berg") != null);
        clickAround(row(contacts, "Anna Berg"));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        // Choosing a contact ends the chooser with RESULT_CANCELED, and the call's participants
        // stay 2 and 4.
        assertEquals(List.of(2, 4), placed.participants);

        // Handing the chooser's result back to the call activity is what closes the
        // add-participant sheet.
        shadowOf(call).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        // The active call still lists one entry in its participants.
        assertEquals(1, CallService.getActiveCall().get().getActiveCallParticipants().size());
    }

    /** Android reports a spinner's selection after layout (none for -1); Robolectric's default reports it at once. */
    @Test
    public void theCallsLinkAndItsSmsAreRefusedByTheLicence() throws Exception {
        // Makes the country spinner report its selection only after layout, so the SMS below is
        // sent with no country chosen.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        int links = server.callLinks.size();
        int sent = server.sentSms.size();
        openAddParticipantSheet().findViewById(R.id.button_add_link_user).performClick();
        Dialog linkSheet = ShadowDialog.getLatestDialog();
        // Opening the link sheet asks the server for a link; the refusal shows as a new dialog, so
        // the test waits for one other than the link sheet.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != linkSheet);
        assertEquals("Call links are not enabled for this domain", message());
        // No link is created and the link field stays empty.
        assertEquals(links, server.callLinks.size());
        assertEquals("", ((TextView) linkSheet.findViewById(R.id.textview_link)).getText().toString());

        // a number of no country, sent at once (before the spinner's next layout): the app shows the server's refusal
        linkSheet.findViewById(R.id.button_send_sms).performClick();
        ShadowLooper.idleMainLooper();
        Dialog smsSheet = ShadowDialog.getLatestDialog();
        ((EditText) smsSheet.findViewById(R.id.edittext_phone_number)).setText("+1555");
        smsSheet.findViewById(R.id.button_bs_send_sms).performClick();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != smsSheet);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error), ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Call links are not enabled for this domain", message());
        // The refusal appears under the app's error title with the server's message, and no SMS is
        // recorded as sent.
        assertEquals(sent, server.sentSms.size());
    }

    private static String message() {
        // Reads the standard message view of the newest dialog, so it presumes that dialog is an
        // alert with a message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mutingIsRecordedForTheParticipantAndShownOnTheButton() throws Exception {
        ImageButton mic = call.findViewById(R.id.button_toggle_mic_mute);
        mic.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(inCall.service.get().isMuted());
        // Muting reaches the server for participant 2 in the placed call, as well as the service's
        // own state.
        assertTrue(server.isMuted(placed.id, 2));
        // The button's drawable is checked by the resource it was created from, once per state.
        assertEquals(R.drawable.ic_mic_muted_white_36dp, shadowOf(mic.getDrawable()).getCreatedFromResId());

        mic.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(server.isMuted(placed.id, 2));
        assertEquals(R.drawable.ic_mic_white_36dp, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    private CallOptionBottomSheetItem soundOption(int id) {
        // Each call opens a new audio output sheet, so isActive reflects the route at that moment.
        call.findViewById(R.id.button_audio_output_device).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void attach(int type) {
        // Adding the device as an output and as an available communication device mirrors an
        // accessory being plugged in; idling lets the app's device callback run.
        shadowOf(audio).addOutputDevice(device(type), true);
        shadowOf(audio).addAvailableCommunicationDevice(device(type), false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void audioGoesToTheChosenRouteAndToAttachedHeadsets() {
        // A new call starts on the speakerphone, even with an earpiece present.
        assertEquals(AudioDevice.SPEAKER_PHONE, inCall.service.get().getCurrentAudioDevice());
        assertTrue(audio.isSpeakerphoneOn());

        soundOption(R.id.soundoptionitem_earpiece).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AudioDevice.EARPIECE, inCall.service.get().getCurrentAudioDevice());
        assertFalse(audio.isSpeakerphoneOn());
        // The earpiece choice turns speakerphone off and is marked active when the sheet reopens.
        assertTrue(soundOption(R.id.soundoptionitem_earpiece).isActive());

        attach(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        assertEquals(AudioDevice.WIRED_HEADSET, inCall.service.get().getCurrentAudioDevice());
        // Once a wired headset is attached it becomes the only available device and takes over the
        // route without any choice from the user.
        assertEquals(Set.of(AudioDevice.WIRED_HEADSET), inCall.service.get().getAvailableAudioDevices());
        assertTrue(soundOption(R.id.soundoptionitem_headset).isActive());

        attach(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        assertEquals(AudioDevice.BLUETOOTH, inCall.service.get().getCurrentAudioDevice());
        // A Bluetooth SCO device wins over the wired headset, and the system communication device
        // is set to it.
        assertEquals(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, audio.getCommunicationDevice().getType());
        assertTrue(soundOption(R.id.soundoptionitem_bluetooth).isActive());
    }

    private void proximityReads(float distance) {
        // The event goes to the listeners registered on the activity's sensor manager, with one
        // value: the distance.
        shadowOf((SensorManager) call.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{distance}).build());
        ShadowLooper.idleMainLooper();
    }

    /** Held near the ear, the screen goes off only while the earpiece plays the call. */
    @Test
    public void nearTheEarTheScreenTurnsOffOnlyOnTheEarpiece() {
        // On the speakerphone a near reading leaves the wake lock released.
        proximityReads(0f);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Returns to far before switching routes, so the next near reading is a fresh change.
        proximityReads(5f);

        soundOption(R.id.soundoptionitem_earpiece).performClick();
        ShadowLooper.idleMainLooper();
        proximityReads(0f);
        // On the earpiece a near reading holds the latest wake lock, and a far reading releases
        // it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        proximityReads(5f);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
