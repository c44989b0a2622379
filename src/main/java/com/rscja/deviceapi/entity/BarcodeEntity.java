/*
 * A plain holder that a decoder fills through setters and a callback reads through getters. The
 * two-argument constructor sets only the result code and decode time and leaves the data and name
 * null. The empty constructor leaves the result code at 0, which the class comment lists as
 * timeout, until setResultCode is called.
 */
package com.rscja.deviceapi.entity;

/**
 * One decode result: result code (1 decoded, 0 timeout, -1 cancelled or stopped, -2 failed,
 * -3 other), the data as text and bytes, symbology id and name, AIM id, decode time in ms and the
 * engine's error code.
 */
public class BarcodeEntity {
    private int resultCode;
    private int decodeTime;
    private String barcodeData;
    private byte[] barcodeByteData;
    /**
     * Starts at -1, so an entity whose symbology is never set reads as -1 rather than 0.
     * BarcodeSymbolUtility gives an empty name for -1.
     */
    private int barcodeSymbology = -1;
    private String barcodeName;
    private String aimId;
    private int errCode;

    public BarcodeEntity() {
    }

    public BarcodeEntity(int resultCode, int decodeTime) {
        this.resultCode = resultCode;
        this.decodeTime = decodeTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public byte[] getBarcodeByteData() {
        return barcodeByteData;
    }

    public void setBarcodeByteData(byte[] barcodeByteData) {
        this.barcodeByteData = barcodeByteData;
    }

    public int getBarcodeSymbology() {
        return barcodeSymbology;
    }

    public void setBarcodeSymbology(int barcodeSymbology) {
        this.barcodeSymbology = barcodeSymbology;
    }

    public String getBarcodeName() {
        return barcodeName;
    }

    public void setBarcodeName(String barcodeName) {
        this.barcodeName = barcodeName;
    }

    public void setAimId(String aimId) {
        this.aimId = aimId;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
