/*
 * Callback contract for camera capturers appearing and disappearing, keyed by device id, plus a
 * query asking whether one is available.
 */
package com.selvivex.xmandroid.interfaces;

import org.webrtc.CameraVideoCapturer;

public interface ExternalCameraCapturerListener {
    void onExternalCameraAvailable(CameraVideoCapturer cameraVideoCapturer, String cameraDeviceId);
    void onExternalCameraUnavailable(String cameraDeviceId);
    boolean isExternalCameraAvailable(String cameraDeviceId);
}
