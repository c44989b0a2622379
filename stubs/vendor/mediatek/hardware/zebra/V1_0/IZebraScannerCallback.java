package vendor.mediatek.hardware.zebra.V1_0;

import android.os.RemoteException;

/** Stand-in for the scanner service's callback (a HIDL interface on the device). */
public interface IZebraScannerCallback {
    void onNotify(TMsg msg) throws RemoteException;

    abstract class Stub implements IZebraScannerCallback {
    }
}
