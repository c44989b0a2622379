package com.rscja.barcode.barcode2d;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;

/**
 * The public way to the 2D decoders: the iData or MobyData decoder on those devices (by model),
 * else the one for the scan engine that Barcode2DSHardwareInfo detects, or the scanner app's
 * keyboard emulation where no engine of the SDK is found.
 */
public class BarcodeDecoderFactory {

    private BarcodeDecoderFactory() {
    }

    public static BarcodeDecoder getBarcodeDecoder() {
        String model = DeviceConfiguration.getModel();
        if (Barcode2DSHardwareInfo.Model_IDATA_DS7000.equalsIgnoreCase(model)) {
            return Idata2DSoftDecoder.getInstance();
        }
        if (Barcode2DSHardwareInfo.Model_MOBYDATA_E3200.equalsIgnoreCase(model)) {
            return MobyDataDecoder.getInstance();
        }
        switch (Barcode2DSHardwareInfo.getCurrentHardwareManufactor()) {
            case Barcode2DSHardwareInfo.MANUFACTOR_HONYWELL:
                return Honeywell2DSoftDecoder.getInstance();
            case Barcode2DSHardwareInfo.MANUFACTOR_ZEBRA:
                return Zebra2DSoftDecoder.getInstance();
            case Barcode2DSHardwareInfo.MANUFACTOR_NEWLAND:
                return DL2DSoftDecoder.getInstance();
            case Barcode2DSHardwareInfo.MANUFACTOR_IA:
                return CoAsia2DSoftDecoder.getInstance();
            default:
                return KeyboardEmulator2DDecoder.getInstance();
        }
    }
}
