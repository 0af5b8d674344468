// Stand-in for the native core's domain licensing object (native-lib): the answers of a licence server that refuses.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMDomainLicensing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every licence query gets a fixed refusal here (licence type -1, features off, limits 0, licence
 * expired), whatever the domain; only isBillBoardEnabled reads StandInServer, and jniDispose frees
 * nothing.
 */
@Implements(XMDomainLicensing.class)
public class ShadowXMDomainLicensing {
    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected int jniGetLicenseType() {
        return -1;
    }

    @Implementation
    protected boolean isDomainActive() {
        return false;
    }

    @Implementation
    protected boolean isCommercialStatusTrial() {
        return false;
    }

    @Implementation
    protected boolean isCommercialStatusPaying() {
        return false;
    }

    @Implementation
    protected boolean isCommercialStatusCancelled() {
        return false;
    }

    @Implementation
    protected boolean getIsEnterpriseEdition() {
        return false;
    }

    @Implementation
    protected boolean getIsProfessionalPlusEdition() {
        return false;
    }

    @Implementation
    protected boolean getIsProfessionalEdition() {
        return false;
    }

    @Implementation
    protected boolean isCallLinksEnabled() {
        return false;
    }

    @Implementation
    protected int getCallLinkMaxValidityInSeconds() {
        return 0;
    }

    @Implementation
    protected int getCallLinkQuota() {
        return 0;
    }

    @Implementation
    protected int getParticipantLimit() {
        return 0;
    }

    @Implementation
    protected int getUserLimit() {
        return 0;
    }

    @Implementation
    protected boolean getMPCEnabled() {
        return false;
    }

    /** The domain's announcements: on when the server has a billboard message (server.json "billboard"), not a licence grant. */
    @Implementation
    protected boolean isBillBoardEnabled() {
        return StandInServer.get().billboard != null;
    }

    @Implementation
    protected boolean hasLicensingExpired() {
        return true;
    }
}
