package com.datalogic.iptech.evl.utils;

/** Stand-in for the EVL engine's error. */
public class EVLException extends Exception {
    public EVLException(String message) {
        super(message);
    }
}
