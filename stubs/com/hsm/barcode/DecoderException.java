package com.hsm.barcode;

/** Stand-in for the Honeywell engine's error: 5 timeout, 6 failure, 11 cancelled. */
public class DecoderException extends Exception {
    private final int errorCode;

    public DecoderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
