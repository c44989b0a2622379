package com.idata.scanner.decoder;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import host.BarcodeField;

/**
 * Stand-in for the iData scan engine's manager. doStart looks at the barcode in front of it
 * (host.BarcodeField) until it reads one or doStop: then it posts what 4080 to the handler with
 * arg1 the length, arg2 the symbology and obj the bytes. Properties are kept by mBarCodeReader.
 */
public class iSEScannerManager {
    /** The engine's property store. */
    public static final Reader mBarCodeReader = new Reader();

    public static class Reader {
        private final Map<Integer, Integer> properties = new HashMap<>();

        public synchronized int setProperty(int id, int value) {
            properties.put(id, value);
            return 0;
        }

        public synchronized int getProperty(int id, int defaultValue) {
            return properties.getOrDefault(id, defaultValue);
        }
    }

    private final Handler handler;
    private volatile boolean open;
    private BarcodeField.Scan scan;

    public iSEScannerManager(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean doOpen() {
        open = true;
        return true;
    }

    public boolean doClose() {
        doStop();
        open = false;
        return true;
    }

    public synchronized boolean doStart() {
        if (!open || (scan != null && scan.isLive())) {
            return false;
        }
        scan = BarcodeField.Scan.start(Long.MAX_VALUE / 2, (code, cancelled) -> {
            if (!cancelled && code != null) {
                byte[] data = BarcodeField.bytes(code[1]);
                handler.obtainMessage(4080, data.length, BarcodeField.symbology(code[0]), data).sendToTarget();
            }
        });
        return true;
    }

    public synchronized boolean doStop() {
        if (scan != null) {
            scan.cancel();
        }
        return true;
    }
}
