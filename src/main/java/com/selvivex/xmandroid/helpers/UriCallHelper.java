/*
 * Routes an incoming deep-link URI by its first path segment. "call" takes an email from the
 * second segment and opens SelectedItemActivity for the matching user, and "join-meeting" passes
 * the second segment to CallHelper.joinMeeting. An optional "callback" query parameter is parsed
 * into a Uri. The call path stores it in mCallbackUri and forwards it as an intent extra, and
 * error paths hand it with an error string to ActivityHelper.sendCallbackAndFinish. The user comes
 * from UserContext first, else from an async XMContextWrapper lookup run on the io scheduler and
 * observed on the ui scheduler. On the receiving side, shouldStartExternalCall reads those extras
 * back and uses mUriCallStarted to decide whether to start the call or fire the stored callback.
 */
package com.selvivex.xmandroid.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public class UriCallHelper {
    private static final String API_CALL = "call";
    private static final String API_JOIN_MEETING = "join-meeting";
    /**
     * Extra keys shared by openActivityAndCall, which writes them, and shouldStartExternalCall,
     * which reads them back.
     */
    private static final String ACTIVITY_URI_CALL = "URI_CALL";
    private static final String ACTIVITY_URI_CALL_CALLBACK = "URI_CALL_CALLBACK";
    private static final int REQUEST_CODE = 1;
    private final Activity mActivity;
    private final UserContext mUserContext;
    private final XMContextWrapper mXMContextWrapper;
    private final BaseScheduler mBaseScheduler;
    /**
     * Set from the "callback" query parameter on the call path, or from the intent extra in
     * shouldStartExternalCall; null means no callback to notify.
     */
    private Uri mCallbackUri;
    /**
     * Changed only through setUriCallStarted; shouldStartExternalCall uses it to tell a first
     * delivery from a return after the call.
     */
    private boolean mUriCallStarted = false;

    public UriCallHelper(Activity activity, UserContext userContext, XMContextWrapper xmContextWrapper,
            BaseScheduler baseScheduler) {
        this.mActivity = activity;
        this.mUserContext = userContext;
        this.mXMContextWrapper = xmContextWrapper;
        this.mBaseScheduler = baseScheduler;
    }

    public Uri getCallbackUri() {
        return mCallbackUri;
    }

    public void setCallbackUri(Uri callbackUri) {
        this.mCallbackUri = callbackUri;
    }

    public void handleUri(Uri data) throws XMContextException {
        if (data == null) return;

        if (!data.getPathSegments().isEmpty()) {
            if (data.getPathSegments().get(0).equals(API_CALL)) { // <scheme>://call/<email>/
                handleCallUri(data);
            } else if (data.getPathSegments().get(0).equals(API_JOIN_MEETING)) { // <scheme>://join-meeting/<meeting id>/
                handleJoinMeetingUri(data);
            }
        }
    }

    private void handleCallUri(Uri uri) throws XMContextException {
        // The stored callback is replaced only when the new URI carries one, so an earlier stored
        // value survives a URI without the parameter.
        Uri callback_uri = uriParseCallback(uri);
        if (callback_uri != null) {
            setCallbackUri(callback_uri);
        }

        // We only trigger a new call if the email is not malformed, otherwise we send a callback with the error message
        String email = uriParseEmail(uri);
        if (email == null) {
            String errorMessage = mActivity.getString(R.string.api_error_email_malformed);
            // Uses the local callback_uri, which may be null when the URI had no callback
            // parameter.
            ActivityHelper.sendCallbackAndFinish(mActivity, callback_uri, errorMessage);
            return;
        }
        // User account already available in the userContext
        User user = mUserContext.getUserFromMail(email);
        if (null == user) {
            // Asynchronous: this method returns before the user is known, and the activity is
            // opened or the error sent later on the ui scheduler.
            getContactFromRestApi(email, callback_uri);
        } else {
            openActivityAndCall(user, callback_uri);
        }
    }

    private void handleJoinMeetingUri(Uri uri) {
        Uri callback_uri = uriParseCallback(uri);

        List<String> pathSegmentList = uri.getPathSegments();
        // Needs exactly two segments: ["join-meeting", "123"] joins meeting "123", while
        // ["join-meeting"] or ["join-meeting", "123", "x"] takes the error path.
        if (pathSegmentList.size() != 2) {
            if (callback_uri == null) { // If no callback, we will show the wrong input in a dialog
                new MaterialAlertDialogBuilder(mActivity).setMessage(R.string.meeting_invalid_id_goog)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> mActivity.finish())
                        .show();
            } else {
                String errorMessage = mActivity.getString(R.string.api_error_invalid_meeting_id_goog);
                ActivityHelper.sendCallbackAndFinish(mActivity, callback_uri, errorMessage);
            }
        } else {
            joinMeeting(pathSegmentList.get(1));
        }
    }

    /**
     * Returns null when the parameter is absent; the value is parsed as given, without any check
     * on its form.
     */
    private Uri uriParseCallback(Uri uri) {
        String callback = uri.getQueryParameter("callback");
        if (callback != null)
            return Uri.parse(callback);
        else
            return null;
    }

    /**
     * Returns the second segment only if it matches Patterns.EMAIL_ADDRESS; fewer than two
     * segments or a non-matching value give null, and any further segments are ignored.
     */
    public String uriParseEmail(Uri uri) {
        List<String> pathSegmentList = uri.getPathSegments();
        if (pathSegmentList.size() > 1) {
            String email = pathSegmentList.get(1);
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return email;
            }
        }
        return null;
    }

    private void getContactFromRestApi(String email, Uri uri) throws XMContextException {
        mXMContextWrapper.getUserFromEmail(email)
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(user -> openActivityAndCall(user, uri),
                        t -> {
                            // Failures are logged and reported to the callback with the
                            // could_not_fetch_user message, which also ends the activity through
                            // sendCallbackAndFinish.
                            Timber.e("Failed to get user from email: %s", t.toString());
                            ActivityHelper.sendCallbackAndFinish(mActivity, uri, mActivity.getString(R.string.api_error_could_not_fetch_user));
                        }
                );
    }

    private void joinMeeting(String meetingId) {
        CallHelper.joinMeeting(mActivity, meetingId);
    }

    private void openActivityAndCall(User remoteUser, Uri callback_uri) {
        Intent selectedItemActivityIntent = new Intent(mActivity, SelectedItemActivity.class);
        selectedItemActivityIntent.putExtra("USER", remoteUser);
        // The URI_CALL flag and the callback extra (possibly null) let shouldStartExternalCall in
        // the target activity recognize this launch.
        selectedItemActivityIntent.putExtra(ACTIVITY_URI_CALL, true);
        selectedItemActivityIntent.putExtra(ACTIVITY_URI_CALL_CALLBACK, callback_uri);
        selectedItemActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Restricting the intent to this app's own package keeps it from resolving to another app.
        selectedItemActivityIntent.setPackage(mActivity.getPackageName());
        mActivity.startActivityForResult(selectedItemActivityIntent, REQUEST_CODE);
        mActivity.finish();
    }

    public boolean uriCallIsStarted() {
        return mUriCallStarted;
    }

    public void setUriCallStarted(boolean status) {
        mUriCallStarted = status;
    }

    /**
     * Returns true only when the intent has URI_CALL set to true, no call is marked started, and a
     * USER extra exists. If a call is already started and a callback is stored, the callback is
     * sent first. Example: on the first delivery (started false), the callback extra is loaded and
     * true is returned; once the caller marks the call started, a later delivery fires that
     * callback and returns false.
     */
    public boolean shouldStartExternalCall(Intent activityIntent) {
        Serializable uriCall = activityIntent.getSerializableExtra(ACTIVITY_URI_CALL);
        if (null != uriCall && (Boolean) uriCall) {
            if ((getCallbackUri() != null) && uriCallIsStarted()) {
                // call was terminated, so should be called back to continue the flow
                // we call the finish callback to restore app switching to the previous context
                ActivityHelper.sendCallbackAndFinish(mActivity, getCallbackUri(), null);
            }
            if (!uriCallIsStarted()) {
                Serializable user = activityIntent.getSerializableExtra("USER");
                // Overwrites any stored callback with the extra, even when the extra is null.
                setCallbackUri((Uri) activityIntent.getParcelableExtra(ACTIVITY_URI_CALL_CALLBACK));
                if (null != user) {
                    // Extras are consumed only the very first time
                    return true;

                }
            }
        }
        return false;
    }
}
