/*
 * Wraps a native domain licensing handle whose queries are all answered natively; only the license
 * type code is translated in Java, into a display label through a private enum whose constants
 * each override toString. Disposal frees the native object through jniDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class XMDomainLicensing extends NativeClass {
    public XMDomainLicensing(long mNativeHandle) {
        this.mNativeHandle = mNativeHandle;
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniDispose();

    /**
     * Each constant's toString is its label: NO_LICENSE gives an empty string, PROFESSIONAL_PLUS
     * gives Professional and PROFESSIONAL gives Basic, so labels differ from constant names.
     */
    private enum LicenseType {
        NO_LICENSE {
            @Override
            public String toString() {
                return "";
            }
        },
        ENTERPRISE {
            @Override
            public String toString() {
                return "Enterprise";
            }
        },
        PROFESSIONAL_PLUS {
            @Override
            public String toString() {
                return "Professional";
            }
        },
        PROFESSIONAL {
            @Override
            public String toString() {
                return "Basic";
            }
        },
    }

    private native int jniGetLicenseType();

    public String getLicenseTypeString() {
        // Code 0 gives Enterprise, 1 Professional and 2 Basic; any other code, for example -1 or
        // 3, gives the empty NO_LICENSE label. The codes are not the enum ordinals: ENTERPRISE has
        // ordinal 1 but code 0.
        switch (jniGetLicenseType()) {
            case 0:
                return LicenseType.ENTERPRISE.toString();
            case 1:
                return LicenseType.PROFESSIONAL_PLUS.toString();
            case 2:
                return LicenseType.PROFESSIONAL.toString();
        }
        return LicenseType.NO_LICENSE.toString();
    }

    public native boolean isDomainActive();

    public native boolean isCommercialStatusTrial();

    public native boolean isCommercialStatusPaying();

    public native boolean isCommercialStatusCancelled();

    public native boolean getIsEnterpriseEdition();

    public native boolean getIsProfessionalPlusEdition();

    public native boolean getIsProfessionalEdition();

    public native boolean isCallLinksEnabled();

    public native int getCallLinkMaxValidityInSeconds();

    public native int getCallLinkQuota();

    public native int getParticipantLimit();

    public native int getUserLimit();

    public native boolean getMPCEnabled();

    public native boolean isBillBoardEnabled();

    public native boolean hasLicensingExpired();
}
