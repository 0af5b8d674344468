// Stand-in for the Six15 head-up display and its service app (a device): a connected HUD that keeps the JPEG frames sent to it, reports its state
// to the registered callbacks and, while its camera captures, sends them camera images it makes at the camera's size.
package com.selvivex.xmandroid.stubs;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.six15.hudservice.ByteFrame;
import com.six15.hudservice.HUD_CommandBYTE;
import com.six15.hudservice.IHudService;
import com.six15.hudservice.IHudServiceCallback;
import com.six15.hudservice.ImageFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInHud extends IHudService.Stub {
    public static final int CAMERA_WIDTH = 1280, CAMERA_HEIGHT = 720, CAMERA_FPS = 30;
    public final List<byte[]> frames = new ArrayList<>();
    private final List<IHudServiceCallback> mCallbacks = new CopyOnWriteArrayList<>();
    public boolean displayOn = true, camera, mic, imu;
    public volatile boolean capturing;
    public int brightness = 3, mode, clears;
    private Thread mCameraThread;

    private void report(HUD_CommandBYTE command, String json) throws RemoteException {
        for (IHudServiceCallback callback : mCallbacks)
            if (command == HUD_CommandBYTE.HC_DEV_INFO) callback.onInfo((byte) command.value(), json);
            else callback.onDisplay((byte) command.value(), json);
    }

    @Override public boolean isInited() { return true; }
    @Override public void registerCallback(IHudServiceCallback callback) { if (!mCallbacks.contains(callback)) mCallbacks.add(callback); }
    @Override public void unregisterCallback(IHudServiceCallback callback) { mCallbacks.remove(callback); }
    @Override public boolean checkCallback(IHudServiceCallback callback) { return mCallbacks.contains(callback); }
    @Override public boolean getHudConnected() { return true; }
    @Override public void getHudInfo() throws RemoteException { report(HUD_CommandBYTE.HC_DEV_INFO, "{\"manId\":\"Six15\",\"prodName\":\"HUD\"}"); }
    @Override public void setDisplayOn(boolean on) throws RemoteException { displayOn = on; report(HUD_CommandBYTE.HC_DISP_ON, "{\"displayOn\":" + on + "}"); }
    @Override public void clearHudDisplay() { clears++; }
    @Override public void sendBufferToHud(ByteFrame frame) { frames.add(frame.get_byte()); }
    @Override public int getBrightnessLevel() throws RemoteException { report(HUD_CommandBYTE.HC_DISP_BRT, "{\"brightnessLevel\":" + brightness + "}"); return brightness; }
    @Override public void setBrightnessLevel(byte level) { brightness = level; }
    @Override public boolean getMicrophoneEnabled() { return mic; }
    @Override public void setMicrophoneEnabled(boolean enabled) { mic = enabled; }
    @Override public boolean getCameraEnabled() { return camera; }
    @Override public void setCameraEnabled(boolean enabled) { camera = enabled; }
    /**
     * Does nothing while already capturing or until setCameraEnabled(true) is called. Otherwise
     * one daemon thread sends each callback a new 1280x720 ARGB bitmap about every 33 ms (1000 /
     * 30).
     */
    @Override public void startCameraCapture() {
        if (capturing || !camera) return;
        capturing = true;
        mCameraThread = new Thread(this::sendCameraImages, "StandInHudCamera");
        mCameraThread.setDaemon(true);
        mCameraThread.start();
    }
    /**
     * Clears the flag and then waits for the capture thread to see it and finish, so no image
     * arrives after this returns. A callback's RemoteException also ends capture.
     */
    @Override public void stopCamera() {
        capturing = false;
        if (mCameraThread != null) try { mCameraThread.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
    @Override public int getImuStatus() { return imu ? 1 : 0; }
    @Override public void startImu() { imu = true; }
    @Override public void stopImu() { imu = false; }
    @Override public int getHudOperationMode() { return mode; }
    @Override public void setHudOperationMode(int mode, boolean persist) { this.mode = mode; }

    /** The camera's capture loop: a new image each frame (the receiver may recycle it), as the service's binder thread sends it. */
    private void sendCameraImages() {
        try {
            while (capturing) {
                for (IHudServiceCallback callback : mCallbacks)
                    callback.onImage(new ImageFrame(Bitmap.createBitmap(CAMERA_WIDTH, CAMERA_HEIGHT, Bitmap.Config.ARGB_8888)));
                Thread.sleep(1000 / CAMERA_FPS);
            }
        } catch (RemoteException | InterruptedException e) {
            capturing = false;
        }
    }
}
