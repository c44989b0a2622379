package vendor.mediatek.hardware.zebra.V1_0;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import host.BarcodeField;

/**
 * Stand-in for the Zebra scanner service of the device (a HIDL service). getService gives a
 * simulated engine: a decode looks at the barcode in front of it (host.BarcodeField) until it reads
 * one (message 0x010000, the symbology as event), the trigger timeout (parameter 136, tenths of a
 * second) runs out (0x020000) or the decode is stopped (0x040000).
 */
public interface IZebraScanner {
    int MSG_DATA = 0x010000;
    int MSG_TIMEOUT = 0x020000;
    int MSG_CANCELED = 0x040000;

    static IZebraScanner getService(boolean retry) throws RemoteException {
        return new Engine();
    }

    int initNative() throws RemoteException;

    int deinitNative() throws RemoteException;

    int SDL_API_Open(int id) throws RemoteException;

    int SDL_API_Close() throws RemoteException;

    void setCallback(IZebraScannerCallback callback) throws RemoteException;

    int SDL_API_SetNumParameter(int param, int value) throws RemoteException;

    int SDL_API_SetStrParameter(int param, String value) throws RemoteException;

    int SDL_API_GetNumParameter(int param) throws RemoteException;

    String SDL_API_GetStrParameter(int param) throws RemoteException;

    String SDL_API_GetStrProperty(int property) throws RemoteException;

    int SDL_API_StartDecode() throws RemoteException;

    int SDL_API_StartHandsfreeDecode(int mode) throws RemoteException;

    int SDL_API_StopDecode() throws RemoteException;

    final class Engine implements IZebraScanner {
        private final Map<Integer, Integer> numbers = new HashMap<>();
        private final Map<Integer, String> strings = new HashMap<>();
        private volatile IZebraScannerCallback callback;
        private volatile boolean open;
        private BarcodeField.Scan decode;

        @Override
        public int initNative() {
            return 0;
        }

        @Override
        public int deinitNative() {
            return 0;
        }

        @Override
        public int SDL_API_Open(int id) {
            open = true;
            return 0;
        }

        @Override
        public int SDL_API_Close() {
            SDL_API_StopDecode();
            open = false;
            return 0;
        }

        @Override
        public void setCallback(IZebraScannerCallback callback) {
            this.callback = callback;
        }

        @Override
        public int SDL_API_SetNumParameter(int param, int value) {
            numbers.put(param, value);
            return 0;
        }

        @Override
        public int SDL_API_SetStrParameter(int param, String value) {
            strings.put(param, value);
            return 0;
        }

        @Override
        public int SDL_API_GetNumParameter(int param) {
            return numbers.getOrDefault(param, -1);
        }

        @Override
        public String SDL_API_GetStrParameter(int param) {
            return strings.getOrDefault(param, "");
        }

        @Override
        public String SDL_API_GetStrProperty(int property) {
            return "stand-in";
        }

        @Override
        public synchronized int SDL_API_StartDecode() {
            if (!open || (decode != null && decode.isLive())) {
                return -1;
            }
            decode = BarcodeField.Scan.start(numbers.getOrDefault(136, 50) * 100L, (code, cancelled) -> {
                TMsg msg = new TMsg();
                if (cancelled) {
                    msg.uMsgType = MSG_CANCELED;
                } else if (code == null) {
                    msg.uMsgType = MSG_TIMEOUT;
                } else {
                    msg.uMsgType = MSG_DATA;
                    msg.uEventType = BarcodeField.symbology(code[0]);
                    for (byte b : BarcodeField.bytes(code[1])) {
                        msg.ucBarCodeData.add(b);
                    }
                    msg.uMsgLenth = msg.ucBarCodeData.size();
                }
                notify(msg);
            });
            return 0;
        }

        @Override
        public int SDL_API_StartHandsfreeDecode(int mode) {
            numbers.put(138, mode);
            return SDL_API_StartDecode();
        }

        @Override
        public synchronized int SDL_API_StopDecode() {
            if (decode != null) {
                decode.cancel();
            }
            return 0;
        }

        private void notify(TMsg msg) {
            IZebraScannerCallback c = callback;
            if (c != null) {
                try {
                    c.onNotify(msg);
                } catch (RemoteException e) {
                    // the caller went away
                }
            }
        }
    }
}
