/*
 * Custom header view of the call screen, filled in from its XML layout. onFinishInflate looks up
 * the child views once, and every setter afterwards writes straight into one of them, so none of
 * the setters may be called before inflation has finished. The participant user button stays
 * hidden until a name is set. enterPostCall hides everything but the title, whatever the setters
 * did before.
 */
package com.selvivex.xmandroid.activities.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivex.xmandroid.R;

/**
 * The call screen's header bar: title, participant buttons, call duration, audio output and
 * add-participant buttons.
 */
public class Header extends LinearLayout {
    /**
     * All six are null until onFinishInflate runs, so a Header built in code without inflated
     * children has nothing for its setters to work on.
     */
    private ImageButton mAddParticipant, mAudioOutputDevice, mParticipantGroup;
    private Button mParticipantUser;
    private TextView mCallDuration, mTitle;

    public Header(Context context) {
        super(context);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist among the inflated children; a missing one leaves its field null, and
        // the matching setter then throws.
        mAddParticipant = findViewById(R.id.button_add_participant);
        mAudioOutputDevice = findViewById(R.id.button_audio_output_device);
        mParticipantGroup = findViewById(R.id.button_participant_group);
        mParticipantUser = findViewById(R.id.button_participant_user);
        mCallDuration = findViewById(R.id.textview_call_duration);
        mTitle = findViewById(R.id.textview_header);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Setting a name also makes the button visible, so the user button appears only once a name is
     * known; enterPostCall hides it again.
     */
    public void setParticipantName(String name) {
        mParticipantUser.setText(name);
        mParticipantUser.setVisibility(VISIBLE);
    }

    public void setCallDuration(String duration) {
        mCallDuration.setText(duration);
    }

    public void showCallDuration(boolean show) {
        mCallDuration.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowAddParticipantButton(boolean show) {
        mAddParticipant.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowAudioOutputDeviceButton(boolean show) {
        mAudioOutputDevice.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAddParticipantButtonListener(View.OnClickListener listener) {
        mAddParticipant.setOnClickListener(listener);
    }

    /**
     * The group and user buttons share one listener, so the listener tells them apart only by the
     * View passed to onClick.
     */
    public void setParticipantButtonListener(View.OnClickListener listener) {
        mParticipantGroup.setOnClickListener(listener);
        mParticipantUser.setOnClickListener(listener);
    }

    public void setAudioOutputDeviceButtonListener(View.OnClickListener listener) {
        mAudioOutputDevice.setOnClickListener(listener);
    }

    /** After the call only the title stays. */
    public void enterPostCall() {
        setShowAddParticipantButton(false);
        setShowAudioOutputDeviceButton(false);
        showCallDuration(false);
        mParticipantGroup.setVisibility(GONE);
        mParticipantUser.setVisibility(GONE);
    }
}
