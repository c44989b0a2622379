/*
 * Identifies the 2D scan module fitted to the device and caches its model and maker in two static
 * strings. The getters fill the cache lazily: when a cached value is empty they run HardwareType.
 * HardwareType first asks getPlatform to classify the chip platform from system properties. Only
 * for "mtk" does it match the first line returned by Barcode2DSoftCommon.ReadMTKScanType against
 * known substrings. Other platforms are recorded as unknown, so the lookup runs only once there;
 * on "mtk" an unmatched string leaves both values empty, and the probe repeats on every later
 * getter call.
 */
package com.rscja.barcode;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.utility.LogUtility;

/**
 * 
 * 扫描硬件信息类
 *
 */
public class Barcode2DSHardwareInfo {
    /**
     * The model and maker constants are the only values HardwareType stores besides unknown, so
     * callers can compare getter results against them.
     */
    public static final String MANUFACTOR_NEWLAND = "NEWLAND";
    public static final String Model_DL_CM60 = "CM60";
    public static final String MANUFACTOR_ZEBRA = "Zebra";
    public static final String Model_MOTO_2100 = "SE2100";
    public static final String Model_MOTO_4710 = "SE4710";
    public static final String Model_MOTO_4720 = "SE4720";
    public static final String MANUFACTOR_HONYWELL = "HONYWELL";
    public static final String Model_HONYWELL_3601 = "HONYWELL_3601"; // 霍尼韦尔 3601
    public static final String Model_HONYWELL_N6703 = "N6703"; // 霍尼韦尔 N6703
    public static final String Model_MOTO_4750 = "SE4750";
    public static final String Model_MOTO_4770 = "SE4770";
    public static final String Model_MOTO_4850 = "SE4850";
    public static final String Model_HONYWELL_3603 = "HONYWELL_3603"; // 霍尼韦尔 3603
    public static final String Model_HONYWELL_6603 = "N6603";
    public static final String MANUFACTOR_IA = "COASIA";
    public static final String Model_IA_100S = "ia100s";
    public static final String Model_IA_400S = "IA_400S";
    public static final String MANUFACTOR_IDATA = "IDATA";
    public static final String Model_IDATA_DS7000 = "ds7000p";
    public static final String MANUFACTOR_MOBYDATA = "MOBYDATA";
    public static final String Model_MOBYDATA_E3200 = "e3200";

    /**
     * Stored as both model and maker on platforms other than "mtk"; it differs in case from the
     * "unknown" that getPlatform returns.
     */
    public static String unknown = "Unknown";
    private static String TAG = "DeviceAPI_2DSHardwareInfo";
    /**
     * An empty value means not yet resolved, and both getters treat it as the trigger to run
     * HardwareType.
     */
    private static String current_hardware_type = "";// 2d 扫描头硬件类型
    private static String currentManufactor = "";// 2d 扫描头厂家

    private static void setCurrentHardwareType(String type) {
        current_hardware_type = type;
    }

    /**
     * 获取设备当前扫描头的模块型号
     *
     * @return
     */
    public static String getCurrentHardwareType() {
        // TextUtils.isEmpty treats null and "" alike, so either state triggers detection; once a
        // constant or unknown is stored, no further probe happens.
        if (TextUtils.isEmpty(current_hardware_type)) {
            HardwareType();
        }
        return current_hardware_type;
    }

    private static void setCurrentHardwareManufactor(String manufactor) {
        currentManufactor = manufactor;
    }

    /**
     * 获取设备当前扫描头的模块生产厂家
     *
     * @return
     */
    public static String getCurrentHardwareManufactor() {
        // HardwareType fills both fields together, so once either getter has resolved them the
        // other returns without probing again.
        if (TextUtils.isEmpty(currentManufactor)) {
            HardwareType();
        }
        return currentManufactor;
    }


    /**
     * Classifies the platform by substring tests on four system properties, with the "mtk" tests
     * run first so a device matching both groups reports "mtk"; for example ro.board.platform
     * "MT67xx" lowercases to "mt67xx", contains "mt67" and gives "mtk".
     */
    public static String getPlatform() {
        String platform = "unknown";
        String ro_hardware_egl = android.os.SystemProperties.get("ro.hardware.egl");
        String ro_hardware = android.os.SystemProperties.get("ro.hardware");
        String ro_boot_hardware = android.os.SystemProperties.get("ro.boot.hardware");
        String ro_board_platform = android.os.SystemProperties.get("ro.board.platform");
        // Only ro.hardware.egl is compared case-sensitively; the other three properties are
        // lowercased before matching.
        if (ro_hardware_egl.contains("mtk") || ro_hardware.toLowerCase().contains("mt67")
                || ro_boot_hardware.toLowerCase().contains("mt67")
                || ro_board_platform.toLowerCase().contains("mt67")) {
            platform = "mtk";
        } else if (ro_hardware.toLowerCase().contains("msn") ||
                ro_boot_hardware.toLowerCase().contains("qcom") ||
                ro_board_platform.toLowerCase().contains("qcom")) {
            platform = "qcom";
        }

        // When neither group matches the result is "unknown", which HardwareType handles like any
        // non-"mtk" platform because it does not contain "mtk".
        return platform;
    }

    /**
     * 根据MTK平台摄像头信息确定扫描头类型与厂家
     */
    private static void HardwareType() {
        // getPlatform is evaluated twice, once for this log and once for the branch, so the
        // properties are read twice per detection.
        Log.e(TAG, "-----平台-------" + getPlatform());
        if (getPlatform().contains("mtk")) {
            String result = Barcode2DSoftCommon.ReadMTKScanType();

            LogUtility.myLogV(TAG, "-----HardwareType result=" + result);
            // Tests run top to bottom and the first substring match wins, so a string holding both
            // "6603" and "4710" is classed by this branch; "hsm" maps to the same model.
            if (result.contains("6603")
                    || result.contains("hsm")) {
                setCurrentHardwareType(Model_HONYWELL_6603);
                setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
            } else if (result.contains("3601")) {
                setCurrentHardwareType(Model_HONYWELL_3601);
                setCurrentHardwareManufactor(MANUFACTOR_HONYWELL);
            } else if (result.contains("4710") || result.contains("se47xx")) {
                setCurrentHardwareType(Model_MOTO_4710);
                setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
            } else if (result.contains("4750")) {
                setCurrentHardwareType(Model_MOTO_4750);
                setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
            } else if (result.contains("2100")) {
                setCurrentHardwareType(Model_MOTO_2100);
                setCurrentHardwareManufactor(MANUFACTOR_ZEBRA);
            } else if (result.contains("FrontCamera:ialengmipiraw")) {
                setCurrentHardwareType(Model_IA_400S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);
            } else if (result.contains("ialeng166s_mipi_raw")) {
                Log.v(TAG, "-----166s");
                setCurrentHardwareType(Model_IA_100S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);
            } else if (result.contains("ialeng181s_mipi_raw")) {
                Log.v(TAG, "-----181s");
                setCurrentHardwareType(Model_IA_100S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);

            } else if (result.contains("ialeng171s_mipi_raw")) {
                Log.v(TAG, "-----171s");
                setCurrentHardwareType(Model_IA_100S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);
            } else if (result.contains("ialeng418s_mipi_raw")) {
                Log.v(TAG, "-----418s");
                setCurrentHardwareType(Model_IA_400S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);
            } else if (result.contains("ialeng_mipi_raw")) {
                Log.v(TAG, "-----ia other");
                setCurrentHardwareType(Model_IA_400S);
                setCurrentHardwareManufactor(MANUFACTOR_IA);
            } else if (result.contains("cm60_mipi_raw")) {
                Log.v(TAG, "-----cm60");
                setCurrentHardwareType(Model_DL_CM60);
                setCurrentHardwareManufactor(MANUFACTOR_NEWLAND);
            } else {
                // With no pattern matched, neither field is set, so both keep their previous
                // values, which are empty on a first probe.
                Log.v(TAG, "---unknown");

            }

        } else {
            // Storing unknown instead of leaving the fields empty stops the getters from
            // re-running detection on later calls.
            setCurrentHardwareType(unknown);
            setCurrentHardwareManufactor(unknown);
            Log.e(TAG, "-----非MTK平台-------");

        }
        LogUtility.myLogV(TAG, "-----HardwareType 扫描头类型=" + current_hardware_type);
        LogUtility.myLogV(TAG, "-----HardwareType 扫描头厂家=" + currentManufactor);


        Log.e(TAG, "-----HardwareType 扫描头类型=" + current_hardware_type);
        Log.e(TAG, "-----HardwareType 扫描头厂家=" + currentManufactor);
    }

    /**
     * Each helper compares SDK_INT against the API level or levels of one Android release, e.g. 24
     * or 25 for 7.x.
     */
    private static boolean isAndroid7x() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return true;
        }
        return false;
    }

    private static boolean isAndroid8x() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            return true;
        }
        return false;
    }

    private static boolean isAndroid9x() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return true;
        }
        return false;
    }

    private static boolean isAndroid10x() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }

}
