/*
 * Each call fetches the IScanner for the given context from ScannerUtility again and forwards its
 * arguments unchanged, so the class keeps no state beyond its one instance. ModuleType turns the
 * public enum into the function number the scanner takes: 0 for 1D, 1 for 2D and 2 for UHF. open
 * both opens the scanner and enables the type's function, while close only disables that function
 * and leaves the scanner itself open. The setters pass their values straight through, so any range
 * check is the scanner's.
 */
package com.rscja.barcode;

import android.content.Context;

import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;

/**
 * Controls the device's scanner app (keyboard helper): opens the barcode function, sets how it
 * delivers results, and starts and stops scans. It talks to the app through the scanner utility
 * that fits the installed app.
 */
public class BarcodeUtility {
    /**
     * Made when the class loads; getInstance always returns this same object.
     */
    private static final BarcodeUtility single = new BarcodeUtility();

    /** The scanner app's functions, as the function numbers it takes. */
    public enum ModuleType {
        /**
         * These numbers are what enableFunction, startScan, stopScan and disableFunction receive,
         * so changing one changes which function is driven.
         */
        BARCODE_1D(0), BARCODE_2D(1), UHF(2);

        private final int function;

        ModuleType(int function) {
            this.function = function;
        }
    }

    private BarcodeUtility() {
    }

    public static BarcodeUtility getInstance() {
        return single;
    }

    /**
     * Looked up anew on each call instead of being kept in a field.
     */
    private IScanner scanner(Context context) {
        return ScannerUtility.getScanner(context);
    }

    /**
     * Opens the scanner first and then enables the chosen function on it.
     */
    public void open(Context context, ModuleType type) {
        IScanner scanner = scanner(context);
        scanner.open(context);
        scanner.enableFunction(context, type.function);
    }

    /**
     * Only the type's function is disabled; no call closes the scanner.
     */
    public void close(Context context, ModuleType type) {
        scanner(context).disableFunction(context, type.function);
    }

    public void startScan(Context context, ModuleType type) {
        scanner(context).startScan(context, type.function);
    }

    public void stopScan(Context context, ModuleType type) {
        scanner(context).stopScan(context, type.function);
    }

    public void setScanResultBroadcast(Context context, String broadcastAction, String data) {
        scanner(context).setScanResultBroadcast(context, broadcastAction, data);
    }

    public void setScanFailureBroadcast(Context context, boolean enable) {
        scanner(context).setScanFailureBroadcast(context, enable);
    }

    public void setReleaseScan(Context context, boolean enable) {
        scanner(context).setReleaseScan(context, enable);
    }

    public void enablePlaySuccessSound(Context context, boolean enable) {
        scanner(context).enablePlaySuccessSound(context, enable);
    }

    public void enablePlayFailureSound(Context context, boolean enable) {
        scanner(context).enablePlayFailureSound(context, enable);
    }

    public void enableVibrate(Context context, boolean enable) {
        scanner(context).enableVibrate(context, enable);
    }

    public void enableEnter(Context context, boolean enable) {
        scanner(context).enableEnter(context, enable);
    }

    public void enableTAB(Context context, boolean enable) {
        scanner(context).enableTAB(context, enable);
    }

    /**
     * Forwards to the scanner's setContinuousScan, so the enable flag means the same as there.
     */
    public void enableContinuousScan(Context context, boolean enable) {
        scanner(context).setContinuousScan(context, enable);
    }

    public void setOutputMode(Context context, int mode) {
        scanner(context).setOutputMode(context, mode);
    }

    public void setBarcodeEncodingFormat(Context context, int format) {
        scanner(context).setBarcodeEncodingFormat(context, format);
    }

    public void interceptTrimLeft(Context context, int num) {
        scanner(context).interceptTrimLeft(context, num);
    }

    public void interceptTrimRight(Context context, int num) {
        scanner(context).interceptTrimRight(context, num);
    }

    public void setScanOutTime(Context context, int time) {
        scanner(context).setScanOutTime(context, time);
    }

    public void setPrefix(Context context, String prefix) {
        scanner(context).setPrefix(context, prefix);
    }

    public void setSuffix(Context context, String suffix) {
        scanner(context).setSuffix(context, suffix);
    }

    public void filterCharacter(Context context, String chars) {
        scanner(context).filterCharacter(context, chars);
    }

    public void setParam_zebra(Context context, int paramId, int paramValue) {
        scanner(context).setParam_zebra(context, paramId, paramValue);
    }
}
