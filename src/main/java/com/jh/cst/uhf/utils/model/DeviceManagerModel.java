/*
 * Holds one device name, which is null until setDeviceName is called.
 */
package com.jh.cst.uhf.utils.model;

public class DeviceManagerModel {
    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
