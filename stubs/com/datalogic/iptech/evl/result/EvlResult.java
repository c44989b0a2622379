package com.datalogic.iptech.evl.result;

/** Stand-in for one EVL decode result. */
public class EvlResult {
    public byte[] stringValue;
    public int stringLength;
    public int symbology;
}
