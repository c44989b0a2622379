package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * A 2D scan engine: open it, set a callback, start a scan; the result (or the timeout or failure)
 * comes to the callback as a BarcodeEntity.
 */
public abstract class BarcodeDecoder {
    private volatile boolean open;

    public abstract boolean open(Context context);

    public abstract void close();

    public abstract boolean startScan();

    public abstract void stopScan();

    public abstract void setDecodeCallback(DecodeCallback decodeCallback);

    /** Scan timeout in seconds. */
    public abstract void setTimeOut(int timeOut);

    /** The engine's version, where the engine tells it. */
    public String getDecoderSVersionInfo() {
        return "";
    }

    /** Sets an engine parameter, where the engine has them. */
    public boolean setParameter(int paramNum, int paramVal) {
        return false;
    }

    public boolean isOpen() {
        return open;
    }

    protected void setOpen(boolean open) {
        this.open = open;
    }

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }
}
