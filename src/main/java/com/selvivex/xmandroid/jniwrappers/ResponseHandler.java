/*
 * Collects the callback contracts used by asynchronous wrapper calls. Each nested interface has
 * exactly one abstract method, so callers can pass lambdas, as ActiveCall.close does with a no-op
 * Success and a logging Error. Operations take a success interface typed by the result it
 * delivers, paired with Error, which receives an XMLibError on failure. The outer class holds no
 * state or behavior of its own.
 */
package com.selvivex.xmandroid.jniwrappers;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.JoinCallLink;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.StartCallLink;
import com.selvivex.xmandroid.jniwrappers.models.XMBillboardMessage;
import com.selvivex.xmandroid.jniwrappers.models.XMCallLinkConfig;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainLicensing;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainUserLicensing;
import com.selvivex.xmandroid.jniwrappers.models.XMInCallWarning;
import com.selvivex.xmandroid.jniwrappers.models.XMMeeting;
import com.selvivex.xmandroid.jniwrappers.models.XMPostCallMessage;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.HistoryItem;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.xmerror.XMLibError;

import java.util.ArrayList;

public class ResponseHandler {
  public interface OnGetCallLinkConfigSuccess {
    void onSuccess(XMCallLinkConfig callLinkConfig);
  }

  /**
   * OverlayProcessor passes its own last two values, named frameX1 and frameY1 there, by position
   * into frameWidth and frameHeight.
   */
  public interface OverlayChanged {
    void onOverlayChanged(int x1, int y1, int x2, int y2, int frameWidth, int frameHeight);
  }

  public interface QrCodeSuccess {
    void onSuccess(String qrCodeData);
  }

  public interface IntegerSuccess {
    void onSuccess(int integer);
  }

  public interface OnFederatedLoginSuccess {
    void onSuccess(String redirectUrl);
  }

  public interface OnGetIsFederatedLoginSuccess {
    void onSuccess(boolean isEnabled);
  }

  public interface OnGetPostCallMessageSuccess {
    void onSuccess(XMPostCallMessage value);
  }

  public interface OnGetInCallWarningSuccess {
    void onSuccess(XMInCallWarning value);
  }

  public interface OnGetBillboardMessageSuccess {
    void onSuccess(XMBillboardMessage value);
  }

  public interface OnGetDomainUserLicensingSuccess {
    void onSuccess(XMDomainUserLicensing value);
  }

  public interface OnGetDomainLicensingSuccess {
    void onSuccess(XMDomainLicensing value);
  }

  public interface JoinCallLinkSuccess {
    void onSuccess(JoinCallLink value);
  }

  public interface StartCallLinkSuccess {
    void onSuccess(StartCallLink value);
  }

  public interface StringSuccess {
    void onSuccess(String string);
  }

  public interface BooleanSuccess {
    void onSuccess(boolean value);
  }

  /**
   * Used where an operation reports completion without a result, such as accept, deny and setBusy
   * on ActiveCall.
   */
  public interface Success {
    void onSuccess();
  }

  public interface TeamsSuccess {
    void onSuccess(ArrayList<Team> teams);
  }

  public interface UsersSuccess {
    void onSuccess(ArrayList<User> users);
  }

  public interface ContactsSuccess {
    void onSuccess(ArrayList<XMContact> contacts);
  }

  public interface UserSuccess {
    void onSuccess(User user);
  }

  public interface ContactSuccess {
    void onSuccess(XMContact contact);
  }

  public interface NewCallListener {
    void onNewIncomingCall(ActiveCall call);
  }

  /**
   * OnInitiateCall and OnJoinMeeting have the same shape; both deliver the resulting ActiveCall.
   */
  public interface OnInitiateCall {
    void onSuccess(ActiveCall call);
  }

  public interface OnJoinMeeting {
    void onSuccess(ActiveCall call);
  }

  public interface OnGetHistorySuccess {
    void onSuccess(ArrayList<HistoryItem> history);
  }

  public interface OnGetCallsSuccess {
    void onSuccess(ArrayList<Call> call);
  }

  /**
   * Paired with a success callback in every ActiveCall operation that takes callbacks;
   * ActiveCall.close only logs the error.
   */
  public interface Error {
    void onError(XMLibError error);
  }

  public interface OnGetXMMeetingSuccess {
    void onSuccess(XMMeeting xmMeeting);
  }

  /**
   * Differs from Success only in naming its method call instead of onSuccess.
   */
  public interface EmptyLambda {
    void call();
  }
}
