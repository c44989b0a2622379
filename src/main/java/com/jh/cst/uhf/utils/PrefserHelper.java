/*
 * Static wrapper around one shared Prefser instance, used for string settings and a device id.
 * initPrefser must run before the other methods. getValue returns "" while no instance exists, but
 * the other accessors call sPrefser directly.
 */
package com.jh.cst.uhf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.pwittchen.prefser.library.rx2.Prefser;

public final class PrefserHelper {
    private static Prefser sPrefser;
    private static final String KEY_USER_DEVICE = "user_device";
    private static String userKey = null;
    private static String userName = null;
    private static String deviceId = null;

    private PrefserHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Only the first call creates the instance; later calls leave the existing one in place.
     */
    public static void initPrefser(Context context) {
        if (sPrefser == null)
            sPrefser = new Prefser(context.getApplicationContext());
    }

    public static void clearPrefser() {
        sPrefser.clear();
    }

    public static void removeKey(String key) {
        sPrefser.remove(key);
    }

    /**
     * Returns a separate Prefser over the given preferences. It is not stored and does not affect
     * sPrefser.
     */
    public static Prefser getPrefser(SharedPreferences sp) {
        return new Prefser(sp);
    }

    public static String getValue(String mKey) {
        if (sPrefser == null) {
            return "";
        }
        return sPrefser.get(mKey, String.class, "");
    }

    public static void setValue(String mKey, String mValue) {
        sPrefser.put(mKey, mValue);
    }

    /**
     * Reads the id stored under KEY_USER_DEVICE, defaulting to "", and keeps it in deviceId before
     * returning it.
     */
    public static String getDeviceId() {
        if (userKey == null) {
            synchronized (PrefserHelper.class) {
                if (userKey == null) {
                    deviceId = sPrefser.get(KEY_USER_DEVICE, String.class, "");
                    return deviceId;
                }
            }
        }

        return deviceId;
    }

    /**
     * Updates the static field and the store together.
     */
    public static void saveDeviceId(String deviceId) {
        PrefserHelper.deviceId = deviceId;
        sPrefser.put(KEY_USER_DEVICE, deviceId);
    }
}
