package com.rscja.scanner.led;

import android.os.SystemProperties;

/** The scan LED of this device: C7x (MT6765) or C90 (MT6762); null on other devices. */
public class ScanLedManage {
    private static final ScanLedManage single = new ScanLedManage();

    private ScanLedManage() {
    }

    public static ScanLedManage getInstance() {
        return single;
    }

    public ScanLed getScanLed() {
        String platform = (SystemProperties.get("ro.board.platform") + " " + SystemProperties.get("ro.hardware")).toLowerCase();
        if (platform.contains("mt6765")) {
            return C7X_6765_ScanLed.getScanLed();
        }
        if (platform.contains("mt6762")) {
            return C90_6762_ScanLed.getScanLed();
        }
        return null;
    }
}
