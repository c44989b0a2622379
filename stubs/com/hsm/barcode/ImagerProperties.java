package com.hsm.barcode;

/** Stand-in for the Honeywell imager's properties. */
public class ImagerProperties {
    public int FirmwareEngineID;
    public int Columns;
    public int Rows;
    public int AimerType;
    public int Optics;
}
