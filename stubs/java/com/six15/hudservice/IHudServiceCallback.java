// Stand-in for the Six15 HUD service callback (the head-up display's service app, not served by any registry): only the members this project uses.
package com.six15.hudservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHudServiceCallback extends IInterface {
    void onCamera(byte command, String data) throws RemoteException;

    void onAudio(byte command, String data) throws RemoteException;

    void onPing(byte command, String data) throws RemoteException;

    void onInfo(byte command, String data) throws RemoteException;

    void onDisplay(byte command, String data) throws RemoteException;

    void onSettings(byte command, String data) throws RemoteException;

    void onImuData(byte command, String data) throws RemoteException;

    void onData(byte command, String data) throws RemoteException;

    void onImage(ImageFrame image) throws RemoteException;

    void onJpeg(ByteFrame data) throws RemoteException;

    /**
     * There is no onTransact here, so calls arriving from another process never reach these
     * methods, unlike an AIDL-generated Stub, which unpacks each transaction and calls the
     * matching method.
     */
    abstract class Stub extends Binder implements IHudServiceCallback {
        private static final String DESCRIPTOR = "com.six15.hudservice.IHudServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
