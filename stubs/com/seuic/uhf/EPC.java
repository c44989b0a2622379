package com.seuic.uhf;

/** Stand-in for a tag record of com.seuic.uhf.UHFService: the EPC as hex and its RSSI in dBm. */
public class EPC {
    public String id;
    public int rssi;
}
