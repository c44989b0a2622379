package com.imagealgorithmlab.barcode.camera;

import android.content.Context;

import com.imagealgorithmlab.barcode.SaveMode;
import com.imagealgorithmlab.barcode.SymbologyData;

import java.util.ArrayList;

import host.BarcodeField;

/**
 * Stand-in for the CoAsia camera decoder. startDecoding looks at the barcode in front of the
 * camera (host.BarcodeField) while the preview runs, and hands the result to the callback, or calls
 * the timeout callback when the timeout (seconds) runs out; stopDecoding cancels without a call.
 * Camera, exposure, torch, aimer, log and image-saving settings change nothing in the simulation.
 */
public class DecoderLibrary {
    public enum CameraType {
        Camera0, Camera1, Camera2
    }

    public interface DecoderLibraryCallBack {
        void receivedDecodedData(ArrayList<SymbologyData> results);
    }

    public interface DecodeLibraryTimeoutCallBack {
        void timeoutCallBack();
    }

    private static DecoderLibrary single;
    private volatile DecoderLibraryCallBack callback;
    private volatile DecodeLibraryTimeoutCallBack timeoutCallback;
    private volatile int timeoutSeconds = 5;
    private volatile boolean preview;
    private BarcodeField.Scan decode;

    public static synchronized DecoderLibrary sharedObject(Context context) {
        if (single == null) {
            single = new DecoderLibrary();
        }
        return single;
    }

    public void setCallback(DecoderLibraryCallBack callback) {
        this.callback = callback;
    }

    public void setTimeoutCallback(DecodeLibraryTimeoutCallBack callback) {
        this.timeoutCallback = callback;
    }

    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    public void setSingleScan() {
    }

    public void setAE(boolean on) {
    }

    public void setTorch(boolean on) {
    }

    public void setLogMode(boolean on) {
    }

    public void setAimer(boolean on) {
    }

    public void setCameraType(CameraType type) {
    }

    public void setSaveMode(SaveMode mode) {
    }

    public void startCameraPreview() {
        preview = true;
    }

    public void stopCameraPreview() {
        preview = false;
    }

    public void closeCamera() {
        stopDecoding();
        preview = false;
    }

    public synchronized void startDecoding() {
        if (!preview || (decode != null && decode.isLive())) {
            return;
        }
        decode = BarcodeField.Scan.start(timeoutSeconds * 1000L, (code, cancelled) -> {
            if (cancelled) {
                return;
            }
            if (code == null) {
                if (timeoutCallback != null) {
                    timeoutCallback.timeoutCallBack();
                }
                return;
            }
            ArrayList<SymbologyData> results = new ArrayList<>();
            results.add(new SymbologyData(BarcodeField.bytes(code[1]), BarcodeField.symbology(code[0]), code[0], 0));
            if (callback != null) {
                callback.receivedDecodedData(results);
            }
        });
    }

    public synchronized void stopDecoding() {
        if (decode != null) {
            decode.cancel();
        }
    }
}
