/*
 * Implements the IScanner control surface by turning each call into one Android broadcast whose
 * action string names the setting and whose extras carry its value. Nearly every command follows
 * the same path: return early on a null Context, log only when isDebug is set, build an Intent
 * from one of the ACTION_ constants, attach the arguments under fixed extra keys and send it with
 * Context.sendBroadcast. Nothing waits for an answer, so a call returning says only that the
 * broadcast was handed to the system. The only shared state is the single lazily created instance
 * and the isDebug flag; apart from enableFunction and disableFunction, which pause afterwards,
 * calls need no particular order.
 */
package com.rscja.scanner.utility;

import android.content.Context;
import android.content.Intent;

import com.rscja.scanner.IScanner;

/**
 * 扫描工具类，通过sendbroadcast方式控制
 *
 */
class ScannerOldActionUtility implements IScanner {
    /**
     * Tag passed to every logI call from this class.
     */
    private String TAG = "ScannerInerface";
    /**
     * Holds the one instance handed out by getScannerInerface; it stays null until the first call.
     */
    private static ScannerOldActionUtility scannerInerface = null;

    /**
     * Private so that getScannerInerface is the only way to get an instance.
     */
    private ScannerOldActionUtility() {

    }

    /**
     * 获取实例
     */
    static ScannerOldActionUtility getScannerInerface() {
        // The outer check skips the lock once the instance exists; the second check inside the
        // synchronized block stops two threads that both saw null from each creating an instance.
        if (scannerInerface == null) {
            synchronized (ScannerOldActionUtility.class) {
                if (scannerInerface == null) {
                    scannerInerface = new ScannerOldActionUtility();
                }
            }
        }
        return scannerInerface;
    }

    /**
     * Starts false, so the guarded logI calls are skipped; setParam_zebra is the one method that
     * logs without checking this flag.
     */
    private boolean isDebug = false;

    /**
     * Sends the open action with no extras; a null Context makes this a silent no-op, as in every
     * other sending method here.
     */
    @Override
    public void open(Context context) {
        if (context == null) {
            return;
        }

        if (isDebug)
            logI(TAG, "打开键盘助手总开关");

        Intent it = new Intent(ACTION_OPEN);
        context.sendBroadcast(it);

    }

    @Override
    public void close(Context context) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "关闭键盘助手总开关");

        Intent it = new Intent(ACTION_CLOSE);
        context.sendBroadcast(it);

    }

    /**
     * Sends the function code under the extra key "function" and then blocks the calling thread
     * for 100 ms, so back-to-back enable or disable calls are spaced at least that far apart and a
     * call on the UI thread stalls it for that long.
     */
    @Override
    public void enableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "打开功能模块 function=" + function);

        Intent it = new Intent(ACTION_ENABLE_FUNCTION);
        it.putExtra("function", function);
        context.sendBroadcast(it);

        // An interrupt ends the pause early; the exception is printed and not rethrown, so the
        // method still returns normally after the broadcast.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors enableFunction with the disable action, the same "function" key and the same 100 ms
     * pause after sending.
     */
    @Override
    public void disableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "关闭功能模块 function=" + function);

        Intent it = new Intent(ACTION_DISABLE_FUNCTION);
        it.putExtra("function", function);
        context.sendBroadcast(it);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike enableFunction there is no pause here, so startScan returns as soon as the broadcast
     * is sent; the function code is passed through without range checks.
     */
    @Override
    public void startScan(Context context, int function) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "开始扫描或者读卡 function=" + function);

        Intent it = new Intent(ACTION_START);
        it.putExtra("function", function);
        context.sendBroadcast(it);

    }

    /**
     * Uses the same "function" key as startScan, so a stop meant for a given module must carry the
     * same code that started it.
     */
    @Override
    public void stopScan(Context context, int function) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "停止扫描 function=" + function);

        Intent it = new Intent(ACTION_STOP);
        it.putExtra("function", function);
        context.sendBroadcast(it);
    }

    /**
     * The extra key string is part of the broadcast contract; renaming "successSound" changes what
     * the receiving side reads, even if the action stays the same.
     */
    @Override
    public void enablePlaySuccessSound(Context context, boolean successSound) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "播放提示音 successSound=" + successSound);

        Intent it = new Intent(ACTION_SUCCESS_SOUND);
        it.putExtra("successSound", successSound);
        context.sendBroadcast(it);

    }

    /**
     * Same shape as enablePlaySuccessSound, but under its own action and the key "failureSound",
     * so the two sounds are switched independently.
     */
    @Override
    public void enablePlayFailureSound(Context context, boolean failureSound) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "播放提示音  failureSound=" + failureSound);

        Intent it = new Intent(ACTION_FAIL_SOUND);
        it.putExtra("failureSound", failureSound);
        context.sendBroadcast(it);

    }

    /**
     * The boolean travels under "vibrate"; both true and false are sent, so this call both turns
     * the setting on and turns it off.
     */
    @Override
    public void enableVibrate(Context context, boolean vibrate) {
        if (context == null) {
            return;
        }
        if (isDebug)
            if (isDebug)
                logI(TAG, "扫描成功是否震动提示 vibrate=" + vibrate);

        Intent it = new Intent(ACTION_VIBRATE);
        it.putExtra("vibrate", vibrate);
        context.sendBroadcast(it);
    }

    /**
     * The mode integer is sent unchanged under "mode"; any validation of allowed values is left to
     * whoever receives the broadcast.
     */
    @Override
    public void setOutputMode(Context context, int outputMode) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "输出模式 mode=" + outputMode);

        Intent it = new Intent(ACTION_OUTPUT);
        it.putExtra("mode", outputMode);
        context.sendBroadcast(it);
    }

    /**
     * Barcode and RFID formats use separate actions but the same "format" key, so the action alone
     * tells the two apart.
     */
    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置条码编码格式 format=" + format);

        Intent it = new Intent(ACTION_FORMAT_BARCODE);
        it.putExtra("format", format);
        context.sendBroadcast(it);

    }

    /**
     * RFID counterpart of setBarcodeEncodingFormat; the value is sent without checks.
     */
    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置RFID编码格式 format=" + format);

        Intent it = new Intent(ACTION_FORMAT_RFID);
        it.putExtra("format", format);
        context.sendBroadcast(it);

    }

    /**
     * Answers false for every Context, including null, without sending any broadcast.
     */
    @Override
    public boolean isUhfWorking(Context context) {
        return false;
    }

    /**
     * Sent under "enter"; paired with enableTAB, each toggles its own action, so enabling one does
     * not switch the other off here.
     */
    @Override
    public void enableEnter(Context context, boolean enter) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "是否启用回车 enter=" + enter);

        Intent it = new Intent(ACTION_ENABLE_ENTER);
        it.putExtra("enter", enter);
        context.sendBroadcast(it);

    }

    @Override
    public void enableTAB(Context context, boolean tab) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "是否启用TAB tab=" + tab);

        Intent it = new Intent(ACTION_ENABLE_TAB);
        it.putExtra("tab", tab);
        context.sendBroadcast(it);

    }

    /**
     * A null suffix is still sent, as a null String extra under "suffix"; only a null Context
     * stops the call.
     */
    @Override
    public void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置后缀字符 suffix=" + suffix);

        Intent it = new Intent(ACTION_SUFFIX_CHARACTER);
        it.putExtra("suffix", suffix);
        context.sendBroadcast(it);

    }

    /**
     * Same handling as setSuffix, with the key "prefix"; an empty string is forwarded as is.
     */
    @Override
    public void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置前缀字符 prefix=" + prefix);

        Intent it = new Intent(ACTION_PREFIX_CHARACTER);
        it.putExtra("prefix", prefix);
        context.sendBroadcast(it);
    }

    /**
     * The count goes out as an int under "num"; negative or very large values are not rejected on
     * this side.
     */
    @Override
    public void interceptTrimLeft(Context context, int num) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "截取左边字符串 num=" + num);

        Intent it = new Intent(ACTION_TRIM_LEFT_CHARACTER);
        it.putExtra("num", num);
        context.sendBroadcast(it);

    }

    /**
     * Right-hand twin of interceptTrimLeft, sharing the "num" key under a different action.
     */
    @Override
    public void interceptTrimRight(Context context, int num) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "截取右边字符串 num=" + num);

        Intent it = new Intent(ACTION_TRIM_RIGHT_CHARACTER);
        it.putExtra("num", num);
        context.sendBroadcast(it);

    }

    /**
     * Time value is passed through under "time"; no unit conversion happens here.
     */
    @Override
    public void setScanOutTime(Context context, int time) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置超时时间 time=" + time);

        Intent it = new Intent(ACTION_TIMEOUT);
        it.putExtra("time", time);
        context.sendBroadcast(it);

    }

    /**
     * The characters are sent as one String under "chars"; this method does not split or escape
     * them.
     */
    @Override
    public void filterCharacter(Context context, String chars) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "过滤字符 chars=" + chars);

        Intent it = new Intent(ACTION_FILTER_CHARACTER);
        it.putExtra("chars", chars);
        context.sendBroadcast(it);

    }

    /**
     * RFID continuous-scan switch; it shares the "isContinuous" key with setContinuousScan but
     * uses its own action, so barcode and RFID settings stay separate.
     */
    @Override
    public void setContinuousScanRFID(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        if (isDebug)
            if (isDebug)
                logI(TAG, "设置连续扫描 isContinuous=" + isContinuous);

        Intent it = new Intent(ACTION_CONTINUOUS_SCAN_RFID);
        it.putExtra("isContinuous", isContinuous);
        context.sendBroadcast(it);

    }

    /**
     * Interval for RFID continuous scanning under "intervalTime"; setContinuousScanIntervalTime
     * uses the same key with a different action.
     */
    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        if (isDebug)
            if (isDebug)
                logI(TAG, "设置连续扫描间隔时间 intervalTime=" + intervalTime);

        Intent it = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID);
        it.putExtra("intervalTime", intervalTime);
        context.sendBroadcast(it);

    }

    /**
     * The value is sent under the key "timeOut", which is what a receiver reads, whatever label
     * the debug message shows.
     */
    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置连续扫描超时时间 intervalTime=" + timeOut);

        Intent it = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID);
        it.putExtra("timeOut", timeOut);
        context.sendBroadcast(it);

    }

    /**
     * Power level is sent under "power" with no bounds check on this side.
     */
    @Override
    public void setUHFPower(Context context, int power) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "uhf 功率=" + power);

        Intent it = new Intent(ACTION_UHF_POWER);
        it.putExtra("power", power);
        context.sendBroadcast(it);

    }

    /**
     * Action name ends in BARCODE_RFID, distinct from the RFID-only continuous action used by
     * setContinuousScanRFID.
     */
    @Override
    public void setContinuousScan(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置连续扫描 isContinuous=" + isContinuous);

        Intent it = new Intent(ACTION_CONTINUOUS_SCAN);
        it.putExtra("isContinuous", isContinuous);
        context.sendBroadcast(it);

    }

    /**
     * Same "intervalTime" key as the RFID variant; only the action differs.
     */
    @Override
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置连续扫描间隔时间 intervalTime=" + intervalTime);

        Intent it = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME);
        it.putExtra("intervalTime", intervalTime);
        context.sendBroadcast(it);

    }

    /**
     * Sent as "timeOut", matching setContinuousScanTimeOutRFID's key.
     */
    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "设置连续扫描超时时间 intervalTime=" + timeOut);

        Intent it = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT);
        it.putExtra("timeOut", timeOut);
        context.sendBroadcast(it);

    }

    /**
     * Carries no extras; the action alone asks the receiver to restore defaults.
     */
    @Override
    public void resetScan(Context context) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "恢复出厂设置");

        Intent it = new Intent(ACTION_RESET_CONFIG);
        context.sendBroadcast(it);

    }

    /**
     * Before sending, an array of two or more keys is rebuilt as four entries, each of the first
     * two repeated: {7, 9} or {7, 9, 11} becomes {7, 7, 9, 9}, so entries past index 1 are
     * dropped. A null, empty or one-element array is sent unchanged. Only the local reference is
     * reassigned, so the caller's array is not modified.
     */
    @Override
    public void setScanKey(Context context, int type, int[] scanKey) {
        if (context == null) {
            return;
        }
        // The length check guards the reads of scanKey[0] and scanKey[1]; shorter arrays skip the
        // rewrite.
        if (scanKey != null && scanKey.length > 1) {
            scanKey = new int[]{scanKey[0], scanKey[0], scanKey[1],
                    scanKey[1]};
        }
        if (isDebug)
            logI(TAG, "设置扫描按键");

        Intent it = new Intent(ACTION_SCAN_KEY_CONFIG);
        it.putExtra("type", type);
        it.putExtra("scanKey", scanKey);
        context.sendBroadcast(it);

    }

    /**
     * Boolean goes out under "enable", so the same call turns failure broadcasts on or off.
     */
    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "扫描失败是否发送广播  enable" + enable);

        Intent it = new Intent(ACTION_SCAN_FAILURE_BROADCAST);
        it.putExtra("enable", enable);
        context.sendBroadcast(it);

    }

    /**
     * The action the results should be sent to travels under "resultAction", not under the
     * parameter's name, and the data string under "data"; both may be null.
     */
    @Override
    public void setScanResultBroadcast(Context context, String broadcastAction,
                                       String data) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "扫描结果接收广播  broadcastAction" + broadcastAction + "  data="
                    + data);

        Intent it = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        it.putExtra("resultAction", broadcastAction);
        it.putExtra("data", data);
        context.sendBroadcast(it);

    }

    /**
     * RFID version of setScanResultBroadcast with the same two keys but its own action.
     */
    @Override
    public void setScanResultBroadcastRFID(Context context, String broadcastAction,
                                       String data) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "扫描结果接收广播RFID  broadcastAction" + broadcastAction + "  data="
                    + data);

        Intent it = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        it.putExtra("resultAction", broadcastAction);
        it.putExtra("data", data);
        context.sendBroadcast(it);

    }

    /**
     * The flag is sent under the key "disable", so its polarity is the reverse of the "enable"
     * keys used by neighbouring methods.
     */
    @Override
    public void setGroupSeparator(Context context, boolean disable) {
        if (context == null) {
            return;
        }
        if (isDebug)
            if (isDebug)
                logI(TAG, "是否去掉扫描分组符  enable" + disable);

        Intent it = new Intent(ACTION_SCAN_GROUPSEPARATOR);
        it.putExtra("disable", disable);
        context.sendBroadcast(it);

    }

    /**
     * Sends the flag under "enable" on its own action.
     */
    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (isDebug)
            if (isDebug)
                logI(TAG, "松开扫描按键是否停止扫描  enable" + enable);

        Intent it = new Intent(ACTION_SCAN_RELEASESCAN);
        it.putExtra("enable", enable);
        context.sendBroadcast(it);

    }

    /**
     * Same "enable" key as several other methods; the action string is what distinguishes them.
     */
    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (isDebug)
            logI(TAG, "开启扫描辅助灯  enable" + enable);

        Intent it = new Intent(ACTION_SCAN_AUXILIARYLIGHT);
        it.putExtra("enable", enable);
        context.sendBroadcast(it);

    }

    /**
     * Sends the flag under "enable" on the barcode-not-repeat action.
     */
    @Override
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (isDebug)
            if (isDebug)
                logI(TAG, "是否可以输出重复标签  enable" + enable);

        Intent it = new Intent(ACTION_BARCODE_NOT_REPEAT);
        it.putExtra("enable", enable);
        context.sendBroadcast(it);

    }

    @Override
    public void setUHFMode(Context context, int mode) {
    }

    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {
    }

    @Override
    public void enableBlockScankey(Context context, boolean enable) {
    }

    /**
     * These action strings identify each command to the receiving side; changing a value here
     * changes which receivers get the broadcast, while the extra keys are set inside each method.
     */
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_RFID";
    private static final String ACTION_OUTPUT = "android.intent.action.OUTPUT_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_RFID = "android.intent.action.CONTINUOUS_SCAN_RFID";
    private static final String ACTION_BARCODE_NOT_REPEAT = "android.intent.action.BARCODE_NOT_REPEAT";
    private static final String ACTION_FAIL_SOUND = "android.intent.action.FAIL_SOUND_BARCODE_RFID";
    private static final String ACTION_SCAN_RESULT_BROADCAST = "android.intent.action.SCAN_RESULT_BROADCAST";
    private static final String ACTION_START = "android.intent.action.START_BARCODE_RFID";
    private static final String ACTION_SUCCESS_SOUND = "android.intent.action.SUCCESS_SOUND_BARCODE_RFID";
    private static final String ACTION_FORMAT_RFID = "android.intent.action.FORMAT_RFID";
    private static final String ACTION_CONTINUOUS_SCAN = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID";
    private static final String ACTION_FORMAT_BARCODE = "android.intent.action.FORMAT_BARCODE";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    private static final String ACTION_CLOSE = "android.intent.action.CLOSE_BARCODE_RFID";
    private static final String ACTION_SCAN_BEGIN_SCANING = "android.intent.action.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_BEGIN_SCANING_NEW = "com.rscja.SCAN_BEGIN_SCANING";
    private static final String ACTION_OPEN = "android.intent.action.OPEN_BARCODE_RFID";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    private static final String ACTION_PREFIX_CHARACTER = "android.intent.action.PREFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_ENABLE_ENTER = "android.intent.action.ENABLE_ENTER_BARCODE_RFID";
    private static final String ACTION_SCAN_KEY_CONFIG = "android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    private static final String ACTION_ENABLE_FUNCTION = "android.intent.action.ENABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_FILTER_CHARACTER = "android.intent.action.FILTER_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TIMEOUT = "android.intent.action.TIMEOUT_BARCODE_RFID";
    private static final String ACTION_SCAN_AUXILIARYLIGHT = "android.intent.action.SCAN_AUXILIARYLIGHT";
    private static final String ACTION_UHF_POWER = "android.intent.action.UHF_POWER";
    private static final String ACTION_SCAN_RELEASESCAN = "android.intent.action.SCAN_RELEASESCAN";
    private static final String ACTION_TRIM_RIGHT_CHARACTER = "android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "android.intent.action.SCAN_RESULT_BROADCAST_RFID";
    private static final String ACTION_STOP = "android.intent.action.STOP_BARCODE_RFID";
    private static final String ACTION_SCAN_FAILURE_BROADCAST = "android.intent.action.SCAN_FAILURE_BROADCAST";
    private static final String ACTION_RESET_CONFIG = "android.intent.action.RESET_CONFIG_BARCODE_RFID";
    private static final String ACTION_ENABLE_TAB = "android.intent.action.ENABLE_TAB_BARCODE_RFID";
    private static final String ACTION_SUFFIX_CHARACTER = "android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TRIM_LEFT_CHARACTER = "android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_DISABLE_FUNCTION = "android.intent.action.DISABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_SCAN_END_SCANING = "android.intent.action.SCAN_END_SCANING";
    private static final String ACTION_SCAN_END_SCANING_NEW = "com.rscja.SCAN_END_SCANING";
    private static final String ACTION_VIBRATE = "android.intent.action.VIBRATE_BARCODE_RFID";
    private static final String ACTION_SCAN_GROUPSEPARATOR = "android.intent.action.SCAN_GROUPSEPARATOR";
    private static final String ACTION_SCAN_ZEBRA_PARAM_SET = "android.intent.action.SCAN_ZEBRA_PARAM_SET";

    /**
     * Every log message in the class goes through this helper, so changing how messages are
     * written only touches this method.
     */
    private void logI(String tag, String msg) {
    }

    /**
     * Logs on every call, not only when isDebug is set, then sends both integers under "paramId"
     * and "paramValue" on one broadcast so the pair arrives together.
     */
    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if (context == null) {
            return;
        }
        logI(TAG, "setParam_zebra paramId=" + paramId + " ,paramValue=" + paramValue);

        Intent it = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        it.putExtra("paramId", paramId);
        it.putExtra("paramValue", paramValue);
        context.sendBroadcast(it);
    }
}
