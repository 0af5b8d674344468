// Stand-in for the native core's call link configuration object (native-lib): the domain's settings from server.json "callLinkConfig".
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMCallLinkConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(XMCallLinkConfig.class)
public class ShadowXMCallLinkConfig {
    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected XMCallLinkConfig.CallLinkConfigValue jniGetCompanyNameConfigValue() {
        return value("company");
    }

    @Implementation
    protected XMCallLinkConfig.CallLinkConfigValue jniGetReferenceConfigValue() {
        return value("reference");
    }

    @Implementation
    protected XMCallLinkConfig.CallLinkConfigValue jniGetTopicConfigValue() {
        return value("topic");
    }

    private static XMCallLinkConfig.CallLinkConfigValue value(String field) {
        String value = StandInServer.get().callLinkConfig.get(field);
        return value == null ? XMCallLinkConfig.CallLinkConfigValue.NOT_SET : XMCallLinkConfig.CallLinkConfigValue.valueOf(value);
    }
}
