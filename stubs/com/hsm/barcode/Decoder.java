/*
 * Engine queries answer with fixed values here, where the real library asks the connected engine:
 * the same symbology length range for every symbology, a fixed image size, and placeholder
 * revisions, engine ID, serial number and PSoC revisions.
 */
package com.hsm.barcode;

import java.util.HashMap;
import java.util.Map;

import host.BarcodeField;

/**
 * Stand-in for the Honeywell 2D engine (its native decoder library): waitForDecode looks at the
 * barcode in front of it (host.BarcodeField) until it reads one, the time runs out (error 5) or
 * the listener says stop (error 11). Symbology settings and the decode window are kept as given;
 * exposure, lights, attempt limit, window display and decode parameters change nothing here.
 */
public class Decoder {
    private boolean connected;
    private DecoderListener listener;
    private byte[] data;
    private int codeId;
    private int windowMode;
    private final DecodeWindowing.DecodeWindow window = new DecodeWindowing.DecodeWindow();
    private final Map<Integer, SymbologyConfig> symbologies = new HashMap<>();

    public void connectDecoderLibrary() throws DecoderException {
        connected = true;
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        connected = false;
    }

    private void check() throws DecoderException {
        if (!connected) {
            throw new DecoderException(6, "decoder library not connected");
        }
    }

    public void setDecoderListeners(DecoderListener listener) {
        this.listener = listener;
    }

    public void waitForDecode(int timeoutMs) throws DecoderException {
        check();
        data = null;
        codeId = 0;
        boolean[] stopped = {false};
        String[] code = BarcodeField.waitFor(timeoutMs, () -> {
            stopped[0] = listener != null && !listener.onKeepGoingCallback();
            return !stopped[0];
        });
        if (stopped[0]) {
            throw new DecoderException(11, "decode cancelled");
        }
        if (code == null) {
            throw new DecoderException(5, "decode timed out");
        }
        data = BarcodeField.bytes(code[1]);
        codeId = BarcodeField.symbology(code[0]);
    }

    public byte[] getBarcodeByteData() throws DecoderException {
        return data;
    }

    public int getBarcodeLength() throws DecoderException {
        return data == null ? 0 : data.length;
    }

    public int getBarcodeCodeID() throws DecoderException {
        return codeId;
    }

    public void setExposureSettings(int[] settings) throws DecoderException {
    }

    public void setExposureMode(int mode) throws DecoderException {
    }

    public void setLightsMode(int mode) throws DecoderException {
    }

    public void setDecodeAttemptLimit(int limit) throws DecoderException {
    }

    public void setDecodeWindowMode(int mode) throws DecoderException {
        windowMode = mode;
    }

    public int getDecodeWindowMode() throws DecoderException {
        return windowMode;
    }

    public void setShowDecodeWindow(int mode) throws DecoderException {
    }

    public void setDecodeWindow(DecodeWindowing.DecodeWindow w) throws DecoderException {
        window.UpperLeftX = w.UpperLeftX;
        window.UpperLeftY = w.UpperLeftY;
        window.LowerRightX = w.LowerRightX;
        window.LowerRightY = w.LowerRightY;
    }

    public void getDecodeWindow(DecodeWindowing.DecodeWindow w) throws DecoderException {
        w.UpperLeftX = window.UpperLeftX;
        w.UpperLeftY = window.UpperLeftY;
        w.LowerRightX = window.LowerRightX;
        w.LowerRightY = window.LowerRightY;
    }

    public void setDecodeParameter(int tag, int value) {
    }

    public void setSymbologyConfig(SymbologyConfig config) throws DecoderException {
        SymbologyConfig copy = new SymbologyConfig(config.symID);
        copy.Mask = config.Mask;
        copy.Flags = config.Flags;
        copy.MinLength = config.MinLength;
        copy.MaxLength = config.MaxLength;
        symbologies.put(config.symID, copy);
    }

    public void getSymbologyConfig(SymbologyConfig config) throws DecoderException {
        SymbologyConfig own = symbologies.get(config.symID);
        if (own == null) {
            getSymbologyConfigDefaults(config);
            return;
        }
        config.Mask = own.Mask;
        config.Flags = own.Flags;
        config.MinLength = own.MinLength;
        config.MaxLength = own.MaxLength;
    }

    public void getSymbologyConfigDefaults(SymbologyConfig config) throws DecoderException {
        config.Mask = 0;
        config.Flags = 1;
        config.MinLength = getSymbologyMinRange(config.symID);
        config.MaxLength = getSymbologyMaxRange(config.symID);
    }

    /**
     * symID is ignored, so every symbology gets the range 1 to 4096, whereas the library gives
     * each symbology its own length range.
     */
    public int getSymbologyMinRange(int symID) throws DecoderException {
        return 1;
    }

    public int getSymbologyMaxRange(int symID) throws DecoderException {
        return 4096;
    }

    /**
     * Only Columns and Rows are filled, always with 832 by 640. FirmwareEngineID, AimerType and
     * Optics keep whatever the caller put in, where the library reports the attached imager's
     * values.
     */
    public void getImagerProperties(ImagerProperties p) throws DecoderException {
        p.Columns = 832;
        p.Rows = 640;
    }

    public String getDecoderRevision() throws DecoderException {
        return "stand-in";
    }

    public String getControlLogicRevision() throws DecoderException {
        return "stand-in";
    }

    public int getEngineID() throws DecoderException {
        return 0;
    }

    public String getEngineSerialNumber() throws DecoderException {
        return "";
    }

    public int getPSOCMajorRev() throws DecoderException {
        return 0;
    }

    public int getPSOCMinorRev() throws DecoderException {
        return 0;
    }

    public String getAPIRevision() throws DecoderException {
        return "stand-in";
    }

    public String getScanDriverRevision() throws DecoderException {
        return "stand-in";
    }
}
