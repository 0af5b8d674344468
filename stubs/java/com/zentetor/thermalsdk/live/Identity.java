// Stand-in for the thermal camera SDK core (not served by any registry): the identity of one camera.
package com.zentetor.thermalsdk.live;

public class Identity {
    public final CommunicationInterface communicationInterface;
    public final CameraType cameraType;
    public final String deviceId;
    public final IpSettings ipSettings;

    public Identity(CommunicationInterface communicationInterface, CameraType cameraType, String deviceId, IpSettings ipSettings) {
        this.communicationInterface = communicationInterface;
        this.cameraType = cameraType;
        this.deviceId = deviceId;
        this.ipSettings = ipSettings;
    }

    @Override
    public String toString() {
        return "Identity{" + communicationInterface + ", " + cameraType + ", " + deviceId + "}";
    }
}
