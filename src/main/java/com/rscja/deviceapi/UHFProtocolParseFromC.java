package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * The protocol of UHFProtocolParseFromJava, with the frames that the native library builds and
 * parses for some readers (USB, network): its replies come as [status][length][data].
 */
public class UHFProtocolParseFromC extends UHFProtocolParseFromJava {
    private static final String TAG = "DeviceAPI_UHFProtoC";
    private static UHFProtocolParseFromC single = null;

    protected UHFProtocolParseFromC() {
    }

    public static synchronized UHFProtocolParseFromC getInstance() {
        if (single == null) {
            single = new UHFProtocolParseFromC();
        }
        return single;
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /** The data of a native reply [status][length][data]; null unless the status is 0. */
    protected byte[] getValidData(byte[] data) {
        if (data == null || data.length < 2 || data[0] != 0x00) {
            return null;
        }
        int len = data[1] & 0xFF;
        return Arrays.copyOfRange(data, 2, Math.min(len + 2, data.length));
    }

    protected static void PrintLog(String msg) {
        if (LogUtility.isDebug() && msg != null) {
            Log.d(TAG, msg);
        }
    }

    protected static void PrintLog(byte[] data) {
        if (data != null) {
            PrintLog(StringUtility.bytes2HexString(data, data.length));
        }
    }
}
