/*
 * Pairs a CallParticipant held in Java with a mutable participant state, while observer
 * registration, the received query and disposal go to native code. The constructor only stores its
 * two arguments. ActiveCall.setParticipantState changes the state through
 * setActiveCallParticipantState after matching the participant by user id.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallParticipantObserver;
import com.selvivex.xmandroid.models.CallParticipant;

public class ActiveCallParticipant extends NativeClass {

  private CallParticipant callParticipant;
  private ActiveCallParticipantState activeCallParticipantState;
  private ActiveCallParticipantObserver activeCallParticipantObserver;

  public ActiveCallParticipant(CallParticipant callParticipant, ActiveCallParticipantState activeCallParticipantState) {
    this.callParticipant = callParticipant;
    this.activeCallParticipantState = activeCallParticipantState;
  }

  public CallParticipant getCallParticipant() {
    return callParticipant;
  }

  public ActiveCallParticipantState getActiveCallParticipantState() {
    return activeCallParticipantState;
  }

  /**
   * Plain setter with no native call, so the change is visible only on this Java object and not to
   * native code.
   */
  public void setActiveCallParticipantState(ActiveCallParticipantState activeCallParticipantState) {
    this.activeCallParticipantState = activeCallParticipantState;
  }

  public void registerActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver) {
    jniRegisterActiveCallParticipantObserver(activeCallParticipantObserver);
  }

  private native void jniRegisterActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver);

  public void removeActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver) {
    jniRemoveActiveCallParticipantObserver(activeCallParticipantObserver);
  }

  private native void jniRemoveActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver);

  public native boolean jniIsReceived();

  @Override
  protected void disposeNativeObject() {
    jniDispose();
  }

  private native void jniDispose();
}
