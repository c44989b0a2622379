package com.zebra.adc.decoder;

import android.content.Context;
import android.view.Surface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import host.BarcodeField;

/**
 * Stand-in for the Zebra scan engine's camera reader (the device's native barcode reader). A decode
 * looks at the barcode in front of it (host.BarcodeField) until it reads one, the trigger timeout
 * (parameter 136, tenths of a second) runs out (length DECODE_STATUS_TIMEOUT) or stopDecode cancels
 * it (DECODE_STATUS_CANCEL). Pictures and video frames are grey 8-bit frames of the preview size;
 * the preview itself, display orientation and code-type switches change nothing here.
 */
public class BarCodeReader {
    public static final int DECODE_STATUS_TIMEOUT = 0;
    public static final int DECODE_STATUS_CANCEL = -1;
    public static final int DECODE_STATUS_MULTI_DEC_COUNT = -3;
    private static final int FORMAT_Y8 = 0x20203859;
    private static final int WIDTH = 752;
    private static final int HEIGHT = 480;

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] image, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] image, BarCodeReader reader);
    }

    /** Camera parameters as "key=value;key=value". */
    public static class Parameters {
        private final Map<String, String> values = new LinkedHashMap<>();

        Parameters(String flat) {
            for (String pair : flat.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        public String get(String key) {
            return values.get(key);
        }
    }

    private final Map<Integer, Integer> numbers = new HashMap<>();
    private final Map<Integer, String> strings = new HashMap<>();
    private volatile DecodeCallback decodeCallback;
    private BarcodeField.Scan decode;
    private boolean released;

    private BarCodeReader() {
        numbers.put(136, 50);
    }

    public static int getNumberOfReaders() {
        return 1;
    }

    public static BarCodeReader open(int readerId, Context context) {
        return readerId == 0 ? new BarCodeReader() : null;
    }

    public static BarCodeReader open(Context context) {
        return new BarCodeReader();
    }

    public static BarCodeReader open() {
        return new BarCodeReader();
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public int setParameter(int param, int value) {
        numbers.put(param, value);
        return 0;
    }

    public int setParameter(int param, String value) {
        strings.put(param, value);
        return 0;
    }

    public int getNumParameter(int param) {
        return numbers.getOrDefault(param, -1);
    }

    public String getStrParameter(int param) {
        return strings.getOrDefault(param, "");
    }

    public String getStrProperty(int property) {
        return "stand-in";
    }

    public void setDisplayOrientation(int degrees) {
    }

    public void enableAllCodeTypes() {
    }

    public Parameters getParameters() {
        return new Parameters("preview-size=" + WIDTH + "x" + HEIGHT + ";preview-size-values=" + WIDTH + "x" + HEIGHT);
    }

    public Parameters getParametersFromString(String flat) {
        return new Parameters(flat);
    }

    public synchronized int startDecode() {
        if (released || (decode != null && decode.isLive())) {
            return -1;
        }
        decode = BarcodeField.Scan.start(numbers.getOrDefault(136, 50) * 100L, (code, cancelled) -> {
            DecodeCallback c = decodeCallback;
            if (c == null) {
                return;
            }
            if (cancelled) {
                c.onDecodeComplete(0, DECODE_STATUS_CANCEL, null, this);
            } else if (code == null) {
                c.onDecodeComplete(0, DECODE_STATUS_TIMEOUT, null, this);
            } else {
                byte[] data = BarcodeField.bytes(code[1]);
                c.onDecodeComplete(BarcodeField.symbology(code[0]), data.length, data, this);
            }
        });
        return 0;
    }

    public int startHandsFreeDecode(int mode) {
        numbers.put(138, mode);
        return startDecode();
    }

    public synchronized void stopDecode() {
        if (decode != null) {
            decode.cancel();
        }
    }

    public void setPreviewDisplay2(Surface surface) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void takePicture(PictureCallback callback) {
        new Thread(() -> callback.onPictureTaken(FORMAT_Y8, WIDTH, HEIGHT, new byte[WIDTH * HEIGHT], this)).start();
    }

    public void startVideoCapture(VideoCallback callback) {
        new Thread(() -> callback.onVideoFrame(FORMAT_Y8, WIDTH, HEIGHT, new byte[WIDTH * HEIGHT], this)).start();
    }

    public synchronized void release() {
        stopDecode();
        released = true;
    }
}
