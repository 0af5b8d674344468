// Stand-in for the native core's user licensing object (native-lib): a refusing licence server's answers; the handle is the user's id.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMDomainUserLicensing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(XMDomainUserLicensing.class)
public class ShadowXMDomainUserLicensing {
    @RealObject
    private XMDomainUserLicensing mRealObject;

    @Implementation
    protected void jniDispose() {
    }

    /** Whether the user confirmed their email: account data (server.json "verifiedEmails"), not a licence grant. */
    @Implementation
    protected boolean hasVerifiedEmail() {
        return StandInServer.get().hasVerifiedEmail((int) mRealObject.getNativePointer());
    }

    @Implementation
    protected boolean isAbleToCreateCallLinks() {
        return false;
    }

    /** Whether the user may keep personal contacts: an account setting (server.json "personalContactsEnabled"), not a licence grant. */
    @Implementation
    protected boolean hasPersonalContactsEnabled() {
        return StandInServer.get().hasPersonalContactsEnabled((int) mRealObject.getNativePointer());
    }
}
