package com.hsm.barcode;

/** Stand-in for the Honeywell engine's decode window (the part of the image it decodes in). */
public class DecodeWindowing {
    public static class DecodeWindow {
        public int UpperLeftX;
        public int UpperLeftY;
        public int LowerRightX;
        public int LowerRightY;
    }
}
