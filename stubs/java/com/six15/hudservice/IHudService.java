// Stand-in for the Six15 HUD service interface (the head-up display's service app, not served by any registry): only the members this project calls.
package com.six15.hudservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Declares the HUD service calls the app makes, each of which may throw RemoteException; the
 * nested Stub attaches itself under its descriptor but does not override onTransact, so it serves
 * only callers in the same process, while an AIDL-generated stub would also unpack calls arriving
 * from other processes.
 */
public interface IHudService extends IInterface {
    boolean isInited() throws RemoteException;

    void registerCallback(IHudServiceCallback callback) throws RemoteException;

    void unregisterCallback(IHudServiceCallback callback) throws RemoteException;

    boolean checkCallback(IHudServiceCallback callback) throws RemoteException;

    boolean getHudConnected() throws RemoteException;

    void getHudInfo() throws RemoteException;

    void setDisplayOn(boolean on) throws RemoteException;

    void clearHudDisplay() throws RemoteException;

    void sendBufferToHud(ByteFrame frame) throws RemoteException;

    int getBrightnessLevel() throws RemoteException;

    void setBrightnessLevel(byte level) throws RemoteException;

    boolean getMicrophoneEnabled() throws RemoteException;

    void setMicrophoneEnabled(boolean enabled) throws RemoteException;

    boolean getCameraEnabled() throws RemoteException;

    void setCameraEnabled(boolean enabled) throws RemoteException;

    void startCameraCapture() throws RemoteException;

    void stopCamera() throws RemoteException;

    int getImuStatus() throws RemoteException;

    void startImu() throws RemoteException;

    void stopImu() throws RemoteException;

    int getHudOperationMode() throws RemoteException;

    void setHudOperationMode(int mode, boolean persist) throws RemoteException;

    /** A service in this process; a binder from another process is not proxied (asInterface gives null). */
    abstract class Stub extends Binder implements IHudService {
        private static final String DESCRIPTOR = "com.six15.hudservice.IHudService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHudService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHudService ? (IHudService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
