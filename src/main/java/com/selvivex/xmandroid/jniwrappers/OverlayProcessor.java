/*
 * Inserts a native overlay stage into a WebRTC video pipeline. The constructor creates a native
 * object, and every native call addresses it through mNativeHandle until disposal destroys it.
 * Captured frames go to native code in onFrameCaptured. onFrame forwards frames to whichever sink
 * setSink last stored, and onOverlayChanged relays overlay coordinates to the listener given at
 * construction. The backdrop and reset calls change only native state, and the capturer start and
 * stop hooks do nothing.
 */
package com.selvivex.xmandroid.jniwrappers;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;

public class OverlayProcessor extends NativeClass implements VideoProcessor {

  private VideoSink mVideoSink;
  private final ResponseHandler.OverlayChanged mOverlayChangedListener;

  private native long nativeInit();

  private native void nativeDestroy(long handle);

  private native void nativeProcessVideoFrame(long handle, VideoFrame frame);

  private native void nativeSetDarkBackdrop(long handle);

  private native void nativeSetLightBackdrop(long handle);

  private native void jniResetOverlayMode(long handle);

  public OverlayProcessor(ResponseHandler.OverlayChanged overlayChangedListener) {
    mNativeHandle = nativeInit();
    mOverlayChangedListener = overlayChangedListener;
  }

  @Override
  protected void disposeNativeObject() {
    nativeDestroy(mNativeHandle);
  }

  private void onFrame(VideoFrame frame) {
    // Reads the field once, so a setSink(null) between the check and the call cannot cause a
    // NullPointerException; while no sink is set, frames are dropped.
    VideoSink videoSink = mVideoSink;
    if(videoSink != null) {
      videoSink.onFrame(frame);
    }
  }

  private void onOverlayChanged(int x1, int y1, int x2, int y2, int frameX1, int frameY1) {
    mOverlayChangedListener.onOverlayChanged(x1, y1, x2, y2, frameX1, frameY1);
  }

  @Override
  public void setSink(VideoSink videoSink) {
    mVideoSink = videoSink;
  }

  @Override
  public void onCapturerStarted(boolean b) {

  }

  @Override
  public void onCapturerStopped() {

  }

  @Override
  public void onFrameCaptured(VideoFrame videoFrame) {
    nativeProcessVideoFrame(mNativeHandle, videoFrame);
  }

  public void resetOverlayMode() {
    jniResetOverlayMode(mNativeHandle);
  }

  public void setDarkBackdrop() {
    nativeSetDarkBackdrop(mNativeHandle);
  }

  public void setLightBackdrop() {
    nativeSetLightBackdrop(mNativeHandle);
  }
}
