/*
 * Keeps one device name in the private "deviceInfo" preferences file under the DEVICE_NAME key.
 * saveDeviceName writes it, getDeviceInfo reads it back into a new model on each call, and
 * getDeviceName unwraps that model.
 */
package com.jh.cst.uhf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.cst.uhf.utils.model.DeviceManagerModel;

public class DeviceManager {
    private static DeviceManager instance;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Builds a fresh model on every call. If no name was ever saved, the name comes back as the
     * empty-string default.
     */
    public DeviceManagerModel getDeviceInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        DeviceManagerModel deviceInfo = new DeviceManagerModel();
        deviceInfo.setDeviceName(sp.getString("DEVICE_NAME", ""));
        return deviceInfo;
    }

    public void saveDeviceName(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DEVICE_NAME", deviceName);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getDeviceName already returns the new value.
        editor.apply();
    }

    public String getDeviceName(Context context) {
        DeviceManagerModel deviceInfo = getDeviceInfo(context);
        return deviceInfo != null ? deviceInfo.getDeviceName() : "";
    }

}
