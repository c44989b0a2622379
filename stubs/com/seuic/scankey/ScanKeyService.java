package com.seuic.scankey;

import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the scan-key service of the "AUTOIDUTouch" handhelds: it keeps the registered
 * callbacks with the key codes each listens to, and press(keyCode) is the scan key being pressed.
 */
public class ScanKeyService {
    private static ScanKeyService instance;
    private final Map<IKeyEventCallback, String> callbacks = new LinkedHashMap<>();

    public static synchronized ScanKeyService getInstance() {
        if (instance == null) {
            instance = new ScanKeyService();
        }
        return instance;
    }

    public synchronized void registerCallback(IKeyEventCallback callback, String keyCodes) {
        callbacks.put(callback, "," + keyCodes + ",");
    }

    public synchronized void unregisterCallback(IKeyEventCallback callback) {
        callbacks.remove(callback);
    }

    /** The key goes down and up again. */
    public void press(int keyCode) throws RemoteException {
        Map<IKeyEventCallback, String> now;
        synchronized (this) {
            now = new LinkedHashMap<>(callbacks);
        }
        for (Map.Entry<IKeyEventCallback, String> e : now.entrySet()) {
            if (e.getValue().contains("," + keyCode + ",")) {
                e.getKey().onKeyDown(keyCode);
                e.getKey().onKeyUp(keyCode);
            }
        }
    }
}
