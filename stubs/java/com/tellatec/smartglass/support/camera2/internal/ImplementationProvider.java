// Stand-in for the Tellatec smart-glass support library (not served by any registry): which camera API backs a wrapper.
package com.tellatec.smartglass.support.camera2.internal;

public enum ImplementationProvider {
    ANDROID, TELLATEC
}
