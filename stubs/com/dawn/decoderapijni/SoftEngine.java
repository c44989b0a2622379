package com.dawn.decoderapijni;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import host.BarcodeField;

/**
 * Stand-in for the Newland (DL) soft decode engine. A scan (started through ServiceTools) looks at
 * the barcode in front of it (host.BarcodeField) and calls back event 1 with a 1024-byte buffer: the
 * AIM id zero-terminated at offset 0 and the data from offset 128 (length = 128 + data length), or
 * event 2 when the scan timeout runs out. Settings ("id", "param") are kept as given.
 */
public class SoftEngine {
    public interface ScanningCallback {
        int onScanningCallback(int event, int param1, byte[] data, int length);
    }

    private static final SoftEngine single = new SoftEngine();
    private volatile ScanningCallback callback;
    private volatile int timeoutMs = 5000;
    private volatile boolean open = true;
    private BarcodeField.Scan scan;
    private final Map<String, String> settings = new HashMap<>();

    public static SoftEngine getInstance() {
        return single;
    }

    public void setScanningCallback(ScanningCallback callback) {
        this.callback = callback;
    }

    public boolean Open() {
        open = true;
        return true;
    }

    public boolean Close() {
        stop();
        open = false;
        return true;
    }

    public String getDecodeVersion() {
        return "stand-in";
    }

    public void setScanTimeout(int ms) {
        timeoutMs = ms;
    }

    public void setFocusDecodeEnable(int enable) {
        settings.put("focus", String.valueOf(enable));
    }

    public void setFocusDecodeCalibration() {
        settings.put("focusCalibrated", "1");
    }

    public synchronized int ScanSet(String id, String param1, String param2) {
        settings.put(id + "." + param1, param2);
        return 0;
    }

    public synchronized String ScanGet(String id, String param1) {
        return settings.get(id + "." + param1);
    }

    synchronized boolean start() {
        if (!open || (scan != null && scan.isLive())) {
            return false;
        }
        scan = BarcodeField.Scan.start(timeoutMs, (code, cancelled) -> {
            ScanningCallback c = callback;
            if (cancelled || c == null) {
                return;
            }
            if (code == null) {
                c.onScanningCallback(2, 0, null, 0);
                return;
            }
            byte[] buffer = new byte[1024];
            byte[] aim = code[0].getBytes(StandardCharsets.US_ASCII);
            byte[] data = BarcodeField.bytes(code[1]);
            System.arraycopy(aim, 0, buffer, 0, aim.length);
            System.arraycopy(data, 0, buffer, 128, data.length);
            c.onScanningCallback(1, 0, buffer, 128 + data.length);
        });
        return true;
    }

    synchronized void stop() {
        if (scan != null) {
            scan.cancel();
        }
    }
}
