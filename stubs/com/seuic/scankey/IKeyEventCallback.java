package com.seuic.scankey;

import android.os.RemoteException;

/** Stand-in for the scan-key service's callback (an AIDL interface on the device). */
public interface IKeyEventCallback {
    void onKeyDown(int keyCode) throws RemoteException;

    void onKeyUp(int keyCode) throws RemoteException;

    abstract class Stub implements IKeyEventCallback {
    }
}
