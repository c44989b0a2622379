package com.hsm.barcode;

/** Stand-in for one symbology's settings of the Honeywell engine. */
public class SymbologyConfig {
    public int symID;
    public int Mask;
    public int Flags;
    public int MinLength;
    public int MaxLength;

    public SymbologyConfig(int symID) {
        this.symID = symID;
    }
}
