package com.rscja.deviceapi;

import android.os.Build;

/**
 * Which device this is and where its UHF module sits: the device name that the native library
 * takes and the serial port of the module.
 */
public class DeviceConfiguration {
    public static final String A8_8909 = "A8_8909";
    public static final String A8_8953_90 = "A8_8953_90";
    /** Whether the decoder classes load their native libraries when they load. */
    public static boolean isLoadLibrary = false;

    private static final String UART = "/dev/ttyS1";

    private final String deviceName;
    private final String uart;

    private DeviceConfiguration(String deviceName, String uart) {
        this.deviceName = deviceName;
        this.uart = uart;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The UHF module's configuration of this device. */
    public static DeviceConfiguration builderUHFConfiguration() {
        return new DeviceConfiguration(getModel(), UART);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUart() {
        return uart;
    }
}
