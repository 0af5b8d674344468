/*
 * Abstract type joining WebRTC camera event callbacks with ExternalCameraCapturerListener, adding
 * no members of its own.
 */
package com.selvivex.xmandroid.services;

import com.selvivex.xmandroid.interfaces.ExternalCameraCapturerListener;

import org.webrtc.CameraVideoCapturer;

public abstract class CapturerListener implements CameraVideoCapturer.CameraEventsHandler, ExternalCameraCapturerListener {
}
