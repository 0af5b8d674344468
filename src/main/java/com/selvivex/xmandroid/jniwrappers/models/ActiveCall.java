/*
 * Wraps one native call object, addressed by the inherited mNativeHandle, and exposes its control,
 * participant, feature and audio-recording operations. Most public methods delegate straight to
 * native code and pass Success and Error callbacks where results arrive later. Java-side state is
 * limited to a participant list filled by loadActiveCallParticipants, a report-sent flag and a
 * received flag. Parceling carries only the handle and the received flag, and equals compares
 * handles, so a recreated wrapper matches the original. The audio-recording parameters and sample
 * buffer are static: fetched and allocated once, then shared by all instances.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.XMBaseEnum;
import com.selvivex.xmandroid.models.xmerror.XMLibError;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import timber.log.Timber;

public class ActiveCall extends NativeClass implements Parcelable {

  public native void jniNotifyReceived(ResponseHandler.Success success, ResponseHandler.Error error);
  public native void jniReportCallQuality(int callQuality);

  /**
   * NOT_SET uses Integer.MAX_VALUE as a sentinel outside the range of the real values 0 to 2.
   */
  public enum CallType implements XMBaseEnum {
    P2P(0),
    Conference(1),
    Meeting(2),
    NOT_SET(Integer.MAX_VALUE);

    private final int value;

    CallType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Each value equals the constant's declaration position, and isFeatureSupported relies on that
   * because it sends ordinal(), not getValue(); a constant inserted out of order would make the
   * two diverge.
   */
  public enum CallFeature implements XMBaseEnum {
    VIDEO_OVERLAY(0),
    TEXT_OVERLAY(1),
    POINTER(2),
    GUIDE_ON_IMAGE(3),
    TEXT_OVERLAY_V2(4),
    VIDEO_OVERLAY_V2(5),
    POINTER_V2(6),
    POINTER_V3(7),
    POINTER_V4(8),
    SET_SCENE_STATE(9),
    SET_SCENE_STATE_V2(10),
    TELESTRATION(11),
    VIDEO_OVERLAY_V1_5(12),
    POINTER_V5(13),
    SCREEN_SHARE_MODE(14),
    SCREEN_SHARE_ON_CALL_LINK_MODE(15),
    PROTO_BUFF(16),
    IN_CALL_MESSAGE(17),
    REQUEST_STATE(18),
    SET_SCENE_STATE_V3_DEPRECATED(19),
    SET_OVERLAY_BACKGROUND_RANGE(20),
    ADD_TELESTRATIONS(21),
    BACKGROUND_AND_OVERLAY_PROVIDER(22),
    SET_SCENE_STATE_V3(23),
    PERSISTENT_IN_CALL_MESSAGE(24),
    REQUEST_IMAGE(25),
    SET_SCENE_STATE_V4(26),
    SET_BACKGROUND_VIEWPORT(27),
    MULTI_CHANNEL(28),
    NOT_SET(Integer.MAX_VALUE);

    private final int value;

    CallFeature(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Stays null until loadActiveCallParticipants runs, so setParticipantState and
   * addActiveCallParticipant throw NullPointerException if called first.
   */
  private ArrayList<ActiveCallParticipant> activeCallParticipants;
  /**
   * Set by sendCallReport and never cleared; it is not written to a Parcel, so a call recreated
   * from a parcel reports false.
   */
  private boolean mCallReportSent;
  private boolean mReceived;

  /**
   * Never assigns a native handle; only CreateActiveCallForTest uses it.
   */
  private ActiveCall() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: the long handle first, then the
   * received flag as 1 or 0.
   */
  private ActiveCall(Parcel in) {
    mNativeHandle = in.readLong();
    mReceived = in.readInt() == 1;
  }

  private native ActiveCallState jniGetState();

  public ActiveCallState getState() {
    return jniGetState();
  }

  private native void jniAccept(ResponseHandler.Success success, ResponseHandler.Error error);

  public void accept(ResponseHandler.Success success, ResponseHandler.Error error) {
    jniAccept(success, error);
  }

  private native void jniClose(ResponseHandler.Success success, ResponseHandler.Error error);

  /**
   * Fire-and-forget: success is ignored and a failure is only logged, so callers get no signal
   * either way.
   */
  public void close() {
    jniClose(() -> {}, error -> Timber.e(LibErrorHelper.convertToLogString(error, "Failed to close call")));
  }

  private native void jniDeny(ResponseHandler.Success success, ResponseHandler.Error error);

  public void deny(ResponseHandler.Success success, ResponseHandler.Error error) {
    jniDeny(success, error);
  }

  private native void jniSetBusy(ResponseHandler.Success success, ResponseHandler.Error error);

  public void setBusy(ResponseHandler.Success success, ResponseHandler.Error error) {
    jniSetBusy(success, error);
  }

  private native User jniGetRemoteUser();

  public User getRemoteUser() {
    return jniGetRemoteUser();
  }

  private native ArrayList<CallParticipant> jniGetRemoteParticipants();

  public ArrayList<CallParticipant> getRemoteParticipants() {
    return jniGetRemoteParticipants();
  }

  private native ArrayList<ActiveCallParticipant> jniGetActiveCallParticipants();

  /**
   * Replaces the whole list on each call, discarding states set through setParticipantState and
   * entries added by addActiveCallParticipant.
   */
  public void loadActiveCallParticipants() {
    activeCallParticipants = jniGetActiveCallParticipants();
  }

  /**
   * Updates only the first entry whose user id matches by == and then stops; a participant not in
   * the list is ignored without any signal.
   */
  public void setParticipantState(ActiveCallParticipant activeCallParticipant, ActiveCallParticipantState activeCallParticipantState) {
    for(ActiveCallParticipant item : activeCallParticipants) {
      if(item.getCallParticipant().getUser().getId() == activeCallParticipant.getCallParticipant().getUser().getId()) {
        item.setActiveCallParticipantState(activeCallParticipantState);
        break;
      }
    }
  }

  /**
   * Duplicate detection relies on ActiveCallParticipant.equals through ArrayList.contains, which
   * is a linear scan.
   */
  public void addActiveCallParticipant(ActiveCallParticipant activeCallParticipant) {
    if(!activeCallParticipants.contains(activeCallParticipant)) {
      activeCallParticipants.add(activeCallParticipant);
    }
  }

  /**
   * Returns the live list, not a copy, so changes made by callers alter this call's state; the
   * result is null before loading.
   */
  public ArrayList<ActiveCallParticipant> getActiveCallParticipants() {
    return activeCallParticipants;
  }

  private native CallParticipant jniGetLocalParticipant();

  public CallParticipant getLocalParticipant() {
    return jniGetLocalParticipant();
  }

  private native Call jniGetCall();

  public Call getCall() {
    return jniGetCall();
  }

  private native void jniRegisterActiveCallObserver(ActiveCallObserver activeCallObserver);

  public void registerActiveCallObserver(ActiveCallObserver activeCallObserver) {
    jniRegisterActiveCallObserver(activeCallObserver);
  }

  private native void jniRemoveActiveCallObserver(ActiveCallObserver activeCallObserver);

  public void removeActiveCallObserver(ActiveCallObserver activeCallObserver) {
    jniRemoveActiveCallObserver(activeCallObserver);
  }

  private native int jniGetGuidanceMode();

  public int getGuidanceMode() {
    return jniGetGuidanceMode();
  }

  private native void jniSetAudioEnabled(boolean enable);

  public void setAudioEnabled(boolean enable) {
    jniSetAudioEnabled(enable);
  }

  private native void jniStartCollectingStats();

  public void startCollectingStats() {
    jniStartCollectingStats();
  }

  @Override
  protected void disposeNativeObject() {
    Timber.i("Dispose ActiveCall");
    jniDispose();
  }

  private native void jniDispose();

  private native boolean nativeIsFeatureSupported(int feature);

  /**
   * Example: MULTI_CHANNEL sends 28, its ordinal and value alike, while NOT_SET sends ordinal 29
   * rather than Integer.MAX_VALUE.
   */
  public boolean isFeatureSupported(CallFeature feature) {
    return nativeIsFeatureSupported(feature.ordinal());
  }

  private native CallType nativeGetCallType();

  public CallType getCallType() {
    return nativeGetCallType();
  }

  private native String nativeGetMeetingName();

  public String getMeetingName() {
    return nativeGetMeetingName();
  }

  private native boolean nativeIsMPC();

  public boolean isMPC() {
    return nativeIsMPC();
  }

  /**
   * Equality is by native handle, so two wrappers, such as an original and its parcel copy, are
   * equal when their handles match; a disposed argument is never equal.
   */
  @Override
  public boolean equals(Object obj) {
    if(obj == null) {
      return false;
    }
    if(obj instanceof ActiveCall) {
      ActiveCall otherCall = (ActiveCall) obj;
      if(otherCall.isDisposed()) {
        return false;
      }

      return mNativeHandle == otherCall.getNativeHandle();
    }

    return false;
  }

  public long getNativeHandle() {
    return mNativeHandle;
  }

  private native void jniAddParticipant(XMUser addedUser, ResponseHandler.Success onSuccess, ResponseHandler.Error onError);

  public void addParticipant(XMUser addedUser, ResponseHandler.Success onSuccess, ResponseHandler.Error onError) {
    jniAddParticipant(addedUser, onSuccess, onError);
  }

  private native void jniKickParticipant(XMUser kickedUser, ResponseHandler.Success onSuccess, ResponseHandler.Error onError);

  public void kickParticipant(XMUser kickedUser, ResponseHandler.Success onSuccess, ResponseHandler.Error onError) {
    jniKickParticipant(kickedUser, onSuccess, onError);
  }

  public boolean isCallReportSent() {
    return mCallReportSent;
  }

  /**
   * The flag is set before the native call, so isCallReportSent returns true even if
   * jniSendCallReport then throws.
   */
  public void sendCallReport() {
    mCallReportSent = true;
    jniSendCallReport();
  }

  private native void jniSendCallReport();

  public void setReceived(boolean received) {
    mReceived = received;
  }

  public boolean getReceived() {
    return mReceived;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Must stay in step with the read order of the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(mNativeHandle);
    dest.writeInt(mReceived ? 1 : 0);
  }

  public static final Creator<ActiveCall> CREATOR = new Creator<ActiveCall>() {
    @Override
    public ActiveCall createFromParcel(Parcel in) {
      return new ActiveCall(in);
    }

    @Override
    public ActiveCall[] newArray(int size) {
      return new ActiveCall[size];
    }
  };

  /*
   * Returns the number of audio recording channels
   */
  public int getAudioRecordingNumChannels() {
    // Reads slot 0 of the shared array; slot 1 holds the sample rate and slot 2 the buffer size in
    // bytes.
    getAudioRecordingParametersIfNeeded();
    return sAudioRecordingParameters[0];
  }

  /*
   * Returns the sample rate of the audio recording
   */
  public int getAudioRecordingSampleRate() {
    getAudioRecordingParametersIfNeeded();
    return sAudioRecordingParameters[1];
  }

  /*
   * Fills a buffer with the call's recorded audio samples
   */
  public ByteBuffer fillAudioRecodingBuffer() {
    // Makes sure the buffer exists and is registered with native code before the rewind below
    // resets its position to zero for the fill.
    createAudioRecordingBufferIfNeeded();

    // Fill the shared buffer with the newest audio samples from core
    ((Buffer) sAudioRecordingBuffer).rewind();
    // Returns null when the native fill reports false; otherwise it returns the same static buffer
    // every time, so callers must consume it before another fill reuses it.
    if(!nativeFillAudioRecordingBuffer()) {
      return null;
    }

    return sAudioRecordingBuffer;
  }

  /*
   * Starts and stops raw recording of the call's mixed audio
   */
  public void setAudioRecordingEnabled(boolean enabled) {
    nativeSetAudioRecordingEnabled(enabled);
  }

  private native void nativeGetAudioRecordingParameters(int[] audioRecodingParameters);
  private native void nativeSetAudioRecordingBuffer(ByteBuffer audioRecordingBuffer);
  private native void nativeSetAudioRecordingEnabled(boolean enabled);
  private native boolean nativeFillAudioRecordingBuffer();

  /**
   * Allocates a direct buffer sized by parameter slot 2 only while none exists, then hands it to
   * native code; later calls and other instances reuse it.
   */
  private void createAudioRecordingBufferIfNeeded() {
    if(sAudioRecordingBuffer == null) {
      getAudioRecordingParametersIfNeeded();
      // Allocate shared buffer for all recording threads
      sAudioRecordingBuffer = ByteBuffer.allocateDirect(sAudioRecordingParameters[2]);
      nativeSetAudioRecordingBuffer(sAudioRecordingBuffer);
    }
  }

  /**
   * Queries native code only while the static array is null, so the channel count, sample rate and
   * size from the first query hold for all later calls.
   */
  private void getAudioRecordingParametersIfNeeded() {
    if(sAudioRecordingParameters == null) {
      // Allocate shared array for all recording threads
      sAudioRecordingParameters = new int[3];
      nativeGetAudioRecordingParameters(sAudioRecordingParameters);
    }
  }

  /**
   * Builds a wrapper with no native handle assigned, for tests.
   */
  public static ActiveCall CreateActiveCallForTest() {
    return new ActiveCall();
  }

  // Shared by all recording threads
  private static ByteBuffer sAudioRecordingBuffer;
  /**
   * Both statics are set lazily by the helpers above and never reset, so they outlive any single
   * ActiveCall.
   */
  private static int[] sAudioRecordingParameters;
}
