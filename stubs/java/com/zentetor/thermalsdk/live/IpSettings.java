// Stand-in for the thermal camera SDK core (not served by any registry): a camera's network settings, made with a Builder.
package com.zentetor.thermalsdk.live;

/**
 * Holds a camera's network settings as final values copied from a Builder whose setters chain;
 * unset strings stay null and unset flags false, and build checks nothing, so isValid is exactly
 * what the caller set.
 */
public class IpSettings {
    public final String hostTarget;
    public final String ipAddress;
    public final String macAddress;
    public final String defaultGateway;
    public final String subnetMask;
    public final boolean isDhcpEnabled;
    public final boolean isValid;
    public final AdapterInfo adapterInfo;

    private IpSettings(Builder b) {
        hostTarget = b.hostTarget;
        ipAddress = b.ipAddress;
        macAddress = b.macAddress;
        defaultGateway = b.defaultGateway;
        subnetMask = b.subnetMask;
        isDhcpEnabled = b.isDhcpEnabled;
        isValid = b.isValid;
        adapterInfo = b.adapterInfo;
    }

    public static class Builder {
        private String hostTarget;
        private String ipAddress;
        private String macAddress;
        private String defaultGateway;
        private String subnetMask;
        private boolean isDhcpEnabled;
        private boolean isValid;
        private AdapterInfo adapterInfo;

        public Builder hostTarget(String v) { hostTarget = v; return this; }
        public Builder ipAddress(String v) { ipAddress = v; return this; }
        public Builder macAddress(String v) { macAddress = v; return this; }
        public Builder defaultGateway(String v) { defaultGateway = v; return this; }
        public Builder subnetMask(String v) { subnetMask = v; return this; }
        public Builder isDhcpEnabled(boolean v) { isDhcpEnabled = v; return this; }
        public Builder isValid(boolean v) { isValid = v; return this; }
        public Builder adapterInfo(AdapterInfo v) { adapterInfo = v; return this; }

        public IpSettings build() {
            return new IpSettings(this);
        }
    }
}
