/*
 * Forwards scanner and RFID control requests to the app in package com.rscja.scanner as broadcast
 * intents. Each IScanner method returns early on a null context, builds an Intent with one fixed
 * action string, attaches its arguments as extras under fixed key names, and hands it to
 * sendBroadcast, which sets the target package and sends it. Callers share one instance obtained
 * through getScannerInerface. No call order is enforced here. enableFunction and disableFunction
 * block the calling thread for 100 ms after sending, and isUhfWorking alone reads state back, from
 * a system setting rather than a broadcast.
 */
package com.rscja.scanner.utility;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.rscja.scanner.IScanner;

/**
 * Description:Scanner Key Assistant Related Utility
 */
class ScannerNewActionUtility implements IScanner {
    /**
     * Used only as the tag argument of logI.
     */
    private String TAG = "ScannerInerface";
    /**
     * Checked before most logI calls and false at construction, so those calls skip building their
     * message strings.
     */
    private boolean isDebug = false;
    /**
     * Holds the shared instance, created lazily by getScannerInerface and never replaced
     * afterwards.
     */
    private static ScannerNewActionUtility scannerInerface = null;

    /**
     * The receiving app tells requests apart only by these action strings, so each value must
     * match the receiver exactly, and the extra key names set in each method must match too.
     */
    private static final String ACTION_OPEN = "com.rscja.scanner.action.OPEN_BARCODE_RFID";
    private static final String ACTION_CLOSE = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";
    private static final String ACTION_START = "com.rscja.scanner.action.START_BARCODE_RFID";
    private static final String ACTION_STOP = "com.rscja.scanner.action.STOP_BARCODE_RFID";

    /**
     * Sent by enableFunction and disableFunction, both with an int "function" extra.
     */
    private static final String ACTION_ENABLE_FUNCTION = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_DISABLE_FUNCTION = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_SUCCESS_SOUND = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";
    private static final String ACTION_FAIL_SOUND = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";
    private static final String ACTION_VIBRATE = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";

    /**
     * Output mode and the two encoding-format actions each carry a single int extra: "mode" for
     * output, "format" for both formats.
     */
    private static final String ACTION_OUTPUT = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";
    private static final String ACTION_FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";
    private static final String ACTION_FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";

    /**
     * Each carries one boolean extra, named "enter" or "tab".
     */
    private static final String ACTION_ENABLE_ENTER = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";
    private static final String ACTION_ENABLE_TAB = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";

    /**
     * The prefix, suffix and filter actions carry String extras. The trim and timeout actions
     * carry int extras.
     */
    private static final String ACTION_SUFFIX_CHARACTER = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_PREFIX_CHARACTER = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TRIM_LEFT_CHARACTER = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TRIM_RIGHT_CHARACTER = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TIMEOUT = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";

    private static final String ACTION_FILTER_CHARACTER = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";

    /**
     * These RFID actions use the same extra keys as their barcode counterparts below
     * ("isContinuous", "intervalTime", "timeOut"), so only the action string distinguishes the two
     * groups.
     */
    private static final String ACTION_CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";

    private static final String ACTION_CONTINUOUS_SCAN = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    private static final String ACTION_RESET_CONFIG = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";
    private static final String ACTION_SCAN_KEY_CONFIG = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";

    /**
     * Sent by setUHFPower with an int "power" extra.
     */
    private static final String ACTION_UHF_POWER = "com.rscja.scanner.action.UHF_POWER";

    /**
     * Set scan results to receive broadcasts
     */
    private static final String ACTION_SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";
    /**
     * Set scan RFID results to receive broadcasts
     */
    private static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";

    /**
     * Scan failure event broadcast
     */
    private static final String ACTION_SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";
    /**
     * Whether the scan will remove grouping characters
     */
    private static final String ACTION_SCAN_GROUPSEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";
    /**
     * Whether releasing the scan key stops scanning
     */
    private static final String ACTION_SCAN_RELEASESCAN = "com.rscja.scanner.action.SCAN_RELEASESCAN";
    /**
     * Whether to turn on the auxiliary light|true turns on, false turns off
     */
    private static final String ACTION_SCAN_AUXILIARYLIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";
    /**
     * Whether scan can output duplicate labels
     */
    private static final String ACTION_BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";

    private static final String ACTION_BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";

    private static final String ACTION_SCAN_BEGIN_SCANING = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_END_SCANING = "com.rscja.scanner.action.SCAN_END_SCANING";

    private static final String ACTION_SCAN_BEGIN_SCANING_NEW = "com.rscja.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_END_SCANING_NEW = "com.rscja.SCAN_END_SCANING";
    private static final String ACTION_SCAN_ZEBRA_PARAM_SET = "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";
    /**
     * These three are public, unlike the other actions, though the class itself is
     * package-private.
     */
    public static final String ACTION_UHF_MODE = "com.rscja.scanner.action.UHF_MODE";
    public static final String ACTION_BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";
    public static final String ACTION_BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";


    /**
     * Private, so the only way to get an instance is getScannerInerface.
     */
    private ScannerNewActionUtility() {
    }

    /**
     * Get scanner management class
     */
    static ScannerNewActionUtility getScannerInerface() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (scannerInerface == null) {
            synchronized (ScannerNewActionUtility.class) {
                if (scannerInerface == null) {
                    scannerInerface = new ScannerNewActionUtility();
                }
            }
        }
        return scannerInerface;
    }

    /**
     * Sends ACTION_OPEN with no extras. close sends ACTION_CLOSE the same way.
     */
    @Override
    public void open(Context context) {
        // A null context makes every setter here a silent no-op with no error to the caller,
        // unlike isUhfWorking, which throws.
        if (null == context) return;
        if (isDebug) logI(TAG, "打开键盘助手总开关");
        Intent intent = new Intent(ACTION_OPEN);
        sendBroadcast(context, intent);
    }

    @Override
    public void close(Context context) {
        if (null == context) return;
        if (isDebug) logI(TAG, "关闭键盘助手总开关");
        Intent intent = new Intent(ACTION_CLOSE);
        sendBroadcast(context, intent);
    }

    /**
     * Sends the int under the key "function", then sleeps. sendBroadcast returns before any
     * receiver runs, so the sleep only delays the caller; on the main thread it blocks the UI for
     * 100 ms per call.
     */
    @Override
    public void enableFunction(Context context, int function) {
        if (null == context) return;
        if (isDebug) logI(TAG, "打开功能模块 function=" + function);
        Intent intent = new Intent(ACTION_ENABLE_FUNCTION);
        intent.putExtra("function", function);
        sendBroadcast(context, intent);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors enableFunction, with the same "function" key and 100 ms pause but
     * ACTION_DISABLE_FUNCTION.
     */
    @Override
    public void disableFunction(Context context, int function) {
        if (null == context) return;
        if (isDebug) logI(TAG, "关闭功能模块 function=" + function);
        Intent intent = new Intent(ACTION_DISABLE_FUNCTION);
        intent.putExtra("function", function);
        sendBroadcast(context, intent);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same "function" key as enableFunction but returns right after sending, with no
     * pause. stopScan below matches it with ACTION_STOP.
     */
    @Override
    public void startScan(Context context, int function) {
        if (null == context) return;
        if (isDebug) logI(TAG, "开始扫描或者读卡 function=" + function);
        Intent intent = new Intent(ACTION_START);
        intent.putExtra("function", function);
        sendBroadcast(context, intent);
    }


    @Override
    public void stopScan(Context context, int function) {
        if (null == context) return;
        if (isDebug) logI(TAG, "停止扫描 function=" + function);
        Intent intent = new Intent(ACTION_STOP);
        intent.putExtra("function", function);
        sendBroadcast(context, intent);
    }

    /**
     * The success and failure sound setters use different extra keys, "successSound" and
     * "failureSound", so each key must stay paired with its own action.
     */
    @Override
    public void enablePlaySuccessSound(Context context, boolean successSound) {
        if (null == context) return;
        if (isDebug) logI(TAG, "播放提示音 successSound=" + successSound);
        Intent intent = new Intent(ACTION_SUCCESS_SOUND);
        intent.putExtra("successSound", successSound);
        sendBroadcast(context, intent);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean failureSound) {
        if (null == context) return;
        if (isDebug) logI(TAG, "播放提示音  failureSound=" + failureSound);
        Intent intent = new Intent(ACTION_FAIL_SOUND);
        intent.putExtra("failureSound", failureSound);
        sendBroadcast(context, intent);
    }

    @Override
    public void enableVibrate(Context context, boolean vibrate) {
        if (null == context) return;
        if (isDebug) if (isDebug) logI(TAG, "扫描成功是否震动提示 vibrate=" + vibrate);
        Intent intent = new Intent(ACTION_VIBRATE);
        intent.putExtra("vibrate", vibrate);
        sendBroadcast(context, intent);
    }

    /**
     * The "mode" key is also used by setUHFMode and setBarcodeContinuousMode. The receiver
     * separates them only by action.
     */
    @Override
    public void setOutputMode(Context context, int outputMode) {
        if (null == context) return;
        if (isDebug) logI(TAG, "输出模式 mode=" + outputMode);
        Intent intent = new Intent(ACTION_OUTPUT);
        intent.putExtra("mode", outputMode);
        sendBroadcast(context, intent);
    }

    /**
     * 设置条码编码格式
     */
    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        // The format value is forwarded unchanged; no range is checked here.
        if (null == context) return;
        if (isDebug) logI(TAG, "设置条码编码格式 format=" + format);
        Intent intent = new Intent(ACTION_FORMAT_BARCODE);
        intent.putExtra("format", format);
        sendBroadcast(context, intent);
    }

    /**
     * 设置RFID编码格式
     */
    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        // Same "format" key as the barcode variant; only the action string differs.
        if (null == context) return;
        if (isDebug) logI(TAG, "设置RFID编码格式 format=" + format);
        Intent intent = new Intent(ACTION_FORMAT_RFID);
        intent.putExtra("format", format);
        sendBroadcast(context, intent);
    }

    @Override
    public void enableEnter(Context context, boolean enter) {
        if (null == context) return;
        if (isDebug) logI(TAG, "是否启用回车 enter=" + enter);
        Intent intent = new Intent(ACTION_ENABLE_ENTER);
        intent.putExtra("enter", enter);
        sendBroadcast(context, intent);
    }

    @Override
    public void enableTAB(Context context, boolean tab) {
        if (null == context) return;
        if (isDebug) logI(TAG, "是否启用TAB tab=" + tab);
        Intent intent = new Intent(ACTION_ENABLE_TAB);
        intent.putExtra("tab", tab);
        sendBroadcast(context, intent);
    }

    /**
     * A null suffix is stored as a null String extra and still sent, so the receiver gets the key
     * with no value.
     */
    @Override
    public void setSuffix(Context context, String suffix) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置后缀字符 suffix=" + suffix);
        Intent intent = new Intent(ACTION_SUFFIX_CHARACTER);
        intent.putExtra("suffix", suffix);
        sendBroadcast(context, intent);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置前缀字符 prefix=" + prefix);
        Intent intent = new Intent(ACTION_PREFIX_CHARACTER);
        intent.putExtra("prefix", prefix);
        sendBroadcast(context, intent);
    }

    /**
     * num is forwarded unchanged, so zero, negative or oversized counts reach the receiver as
     * given.
     */
    @Override
    public void interceptTrimLeft(Context context, int num) {
        if (null == context) return;
        if (isDebug) logI(TAG, "截取左边字符串 num=" + num);
        Intent intent = new Intent(ACTION_TRIM_LEFT_CHARACTER);
        intent.putExtra("num", num);
        sendBroadcast(context, intent);
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        if (null == context) return;
        if (isDebug) logI(TAG, "截取右边字符串 num=" + num);
        Intent intent = new Intent(ACTION_TRIM_RIGHT_CHARACTER);
        intent.putExtra("num", num);
        sendBroadcast(context, intent);
    }

    @Override
    public void setScanOutTime(Context context, int time) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置超时时间 time=" + time);
        Intent intent = new Intent(ACTION_TIMEOUT);
        intent.putExtra("time", time);
        sendBroadcast(context, intent);
    }

    /**
     * chars is sent as one String extra, and any splitting into individual characters happens in
     * the receiver.
     */
    @Override
    public void filterCharacter(Context context, String chars) {
        if (null == context) return;
        if (isDebug) logI(TAG, "过滤字符 chars=" + chars);
        Intent intent = new Intent(ACTION_FILTER_CHARACTER);
        intent.putExtra("chars", chars);
        sendBroadcast(context, intent);
    }

    /**
     * Same key as setContinuousScan ("isContinuous") but the RFID action.
     */
    @Override
    public void setContinuousScanRFID(Context context, boolean isContinuous) {
        if (null == context) return;
        if (isDebug) if (isDebug) logI(TAG, "设置连续扫描 isContinuous=" + isContinuous);
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_RFID);
        intent.putExtra("isContinuous", isContinuous);
        sendBroadcast(context, intent);
    }

    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int intervalTime) {
        if (null == context) return;
        if (isDebug) if (isDebug) logI(TAG, "设置连续扫描间隔时间 intervalTime=" + intervalTime);
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID);
        intent.putExtra("intervalTime", intervalTime);
        sendBroadcast(context, intent);
    }

    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置连续扫描超时时间 intervalTime=" + timeOut);
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID);
        intent.putExtra("timeOut", timeOut);
        sendBroadcast(context, intent);
    }


    /**
     * power is sent as a raw int with no bounds check in this class.
     */
    @Override
    public void setUHFPower(Context context, int power) {
        if (null == context) return;
        if (isDebug) logI(TAG, "uhf 功率=" + power);
        Intent intent = new Intent(ACTION_UHF_POWER);
        intent.putExtra("power", power);
        sendBroadcast(context, intent);
    }

    @Override
    public void setContinuousScan(Context context, boolean isContinuous) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置连续扫描 isContinuous=" + isContinuous);
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN);
        intent.putExtra("isContinuous", isContinuous);
        sendBroadcast(context, intent);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置连续扫描间隔时间 intervalTime=" + intervalTime);
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME);
        intent.putExtra("intervalTime", intervalTime);
        sendBroadcast(context, intent);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置连续扫描超时时间 intervalTime=" + timeOut);
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT);
        intent.putExtra("timeOut", timeOut);
        sendBroadcast(context, intent);
    }

    /**
     * Sends ACTION_RESET_CONFIG with no extras.
     */
    @Override
    public void resetScan(Context context) {
        if (null == context) return;
        if (isDebug) logI(TAG, "恢复出厂设置");
        Intent intent = new Intent(ACTION_RESET_CONFIG);
        sendBroadcast(context, intent);
    }

    @Override
    public void setScanKey(Context context, int type, int[] scanKey) {
        // An int array is sent under "scanKey" next to an int "type". Only arrays of length two or
        // more are reshaped.
        if (null == context) return;
        // Each of the first two key codes is sent twice
        if (scanKey != null && scanKey.length > 1) {
            int keycode1 = scanKey[0];
            int keycode2 = scanKey[1];
            // For example {131, 132, 133} becomes {131, 131, 132, 132}, and any element after the
            // second is dropped. Because this builds a new array, the caller's array is left
            // untouched.
            scanKey = new int[]{keycode1, keycode1, keycode2, keycode2};
        }
        if (isDebug) logI(TAG, "设置扫描按键");
        Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG);
        intent.putExtra("type", type);
        // null and single-element arrays reach this line unchanged and are sent as given.
        intent.putExtra("scanKey", scanKey);
        sendBroadcast(context, intent);
    }

    /**
     * @param enable true发送广播
     */
    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        // The flag is sent under the key "enable", a key also used by several other setters with
        // different actions.
        if (null == context) return;
        if (isDebug) logI(TAG, "扫描失败是否发送广播  enable" + enable);
        Intent intent = new Intent(ACTION_SCAN_FAILURE_BROADCAST);
        intent.putExtra("enable", enable);
        sendBroadcast(context, intent);
    }

    /**
     * @param broadcastAction 广播 action
     */
    @Override
    public void setScanResultBroadcast(Context context, String broadcastAction, String data) {
        // Both strings are forwarded unchanged under "resultAction" and "data", and either may be
        // null.
        if (null == context) return;
        if (isDebug)
            logI(TAG, "扫描结果接收广播  broadcastAction" + broadcastAction + "  data=" + data);
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        intent.putExtra("resultAction", broadcastAction);
        intent.putExtra("data", data);
        sendBroadcast(context, intent);
    }

    /**
     * Identical to setScanResultBroadcast except for the action string.
     */
    @Override
    public void setScanResultBroadcastRFID(Context context, String broadcastAction, String data) {
        if (null == context) return;
        if (isDebug)
            logI(TAG, "扫描结果接收广播RFID  broadcastAction" + broadcastAction + "  data=" + data);
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        intent.putExtra("resultAction", broadcastAction);
        intent.putExtra("data", data);
        sendBroadcast(context, intent);
    }

    /**
     * The parameter is sent as-is under the key "disable", so true means disable on the receiving
     * side.
     */
    @Override
    public void setGroupSeparator(Context context, boolean disable) {
        if (null == context) return;
        if (isDebug) if (isDebug) logI(TAG, "是否去掉扫描分组符  enable" + disable);
        Intent intent = new Intent(ACTION_SCAN_GROUPSEPARATOR);
        intent.putExtra("disable", disable);
        sendBroadcast(context, intent);
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if (null == context) return;
        if (isDebug) if (isDebug) logI(TAG, "松开扫描按键是否停止扫描  enable" + enable);
        Intent intent = new Intent(ACTION_SCAN_RELEASESCAN);
        intent.putExtra("enable", enable);
        sendBroadcast(context, intent);
    }

    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (null == context) return;
        if (isDebug) logI(TAG, "开启扫描辅助灯  enable" + enable);
        Intent intent = new Intent(ACTION_SCAN_AUXILIARYLIGHT);
        intent.putExtra("enable", enable);
        sendBroadcast(context, intent);
    }

    @Override
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if (null == context) return;
        if (isDebug) if (isDebug) logI(TAG, "是否可以输出重复标签  enable" + enable);
        Intent intent = new Intent(ACTION_BARCODE_NOT_REPEAT);
        intent.putExtra("enable", enable);
        sendBroadcast(context, intent);
    }

    /**
     * Unlike the other methods, this logs without checking isDebug, so the message string is
     * always built. logI then discards it.
     */
    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if (null == context) return;
        logI(TAG, "setParam_zebra paramId=" + paramId + " ,paramValue=" + paramValue);
        Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", paramId);
        intent.putExtra("paramValue", paramValue);
        sendBroadcast(context, intent);
    }

    /**
     * The empty body means no call to this method produces output, whatever isDebug holds.
     */
    private void logI(String tag, String msg) {
    }

    /**
     * The mode int goes under "mode" with ACTION_UHF_MODE, and is passed through unchecked.
     */
    @Override
    public void setUHFMode(Context context, int mode) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置uhf模式  mode" + mode);
        Intent intent = new Intent(ACTION_UHF_MODE);
        intent.putExtra("mode", mode);
        sendBroadcast(context, intent);
    }

    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {
        if (null == context) return;
        if (isDebug) logI(TAG, "设置扫描头连续扫描模式  mode" + mode);
        Intent intent = new Intent(ACTION_BARCODE_CONTINUOUS_MODE);
        intent.putExtra("mode", mode);
        sendBroadcast(context, intent);
    }

    /**
     * The flag goes under "enable" with ACTION_BLOCK_SCANKEY.
     */
    @Override
    public void enableBlockScankey(Context context, boolean enable) {
        if (null == context) return;
        if (isDebug) logI(TAG, "拦截扫描按键  enable=" + enable);
        Intent intent = new Intent(ACTION_BLOCK_SCANKEY);
        intent.putExtra("enable", enable);
        sendBroadcast(context, intent);
    }

    /**
     * @return true if the system setting reports 1 (uhf正在工作), false otherwise (uhf空闲)
     */
    @Override
    public boolean isUhfWorking(Context context) {
        // Unlike the broadcast methods, this throws on a null context instead of returning
        // quietly, because it must return a value.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        // Reads an integer system setting, using 0 when the key is absent. Only exactly 1 gives
        // true: 0, 2 or a missing key all give false.
        return Settings.System.getInt(context.getContentResolver(), "com_scanner_uhf_inventory_working", 0)
                == 1;
    }

    /**
     * 发送广播
     */
    private void sendBroadcast(Context context, Intent intent) {
        // Every request in this class goes through here. Naming the package makes the broadcast
        // explicit, so only receivers inside that app get it. Newer Android releases skip most
        // implicit broadcasts for manifest-declared receivers, which this avoids.
        intent.setPackage("com.rscja.scanner");
        // The send is asynchronous and returns nothing, so no method here can tell whether the
        // receiving app is installed or acted on the request.
        context.sendBroadcast(intent);
    }
}
