// Stand-in for the native core's build information (native-lib).
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.NativeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInfo.class)
public class ShadowNativeInfo {
    @Implementation
    protected static String getArch() {
        return System.getProperty("os.arch");
    }
}
