package com.zebra.adc.decoder;

import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.SymbologyConfig;

/** Stand-in for the scan SDK's symbology helper: applies one symbology's settings to a decoder. */
public class SymbologyConfiguration {

    public enum BarcodeSymbologyID {
        SYM_AZTEC, SYM_CODABAR, SYM_CODE128, SYM_CODE39, SYM_DATAMATRIX, SYM_EAN13, SYM_PDF417, SYM_QR
    }

    public boolean SetSymbologySettings(Decoder decoder, BarcodeSymbologyID id, SymbologyConfig config) {
        config.symID = id.ordinal();
        try {
            decoder.setSymbologyConfig(config);
            return true;
        } catch (DecoderException e) {
            return false;
        }
    }
}
