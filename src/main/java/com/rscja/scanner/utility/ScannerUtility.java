package com.rscja.scanner.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rscja.scanner.IScanner;

/**
 * Picks how to talk to the device's scanner app: the explicit com.rscja.scanner actions when that
 * app is installed, else the older implicit actions. Both return at once on a null context.
 */
public class ScannerUtility {

    private ScannerUtility() {
    }

    public static IScanner getScanner(Context context) {
        if (context == null) {
            return ScannerOldActionUtility.getScannerInerface();
        }
        try {
            context.getPackageManager().getPackageInfo("com.rscja.scanner", 0);
            return ScannerNewActionUtility.getScannerInerface();
        } catch (PackageManager.NameNotFoundException e) {
            return ScannerOldActionUtility.getScannerInerface();
        }
    }
}
