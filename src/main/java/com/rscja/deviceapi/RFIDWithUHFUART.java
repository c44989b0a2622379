package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * The UHF module on the device's serial port, driven through the native DeviceAPI.
 */
public class RFIDWithUHFUART {
    private static final String TAG = StringUtility.TAG + "RFIDWithUHFUART";
    private static RFIDWithUHFUART single = null;

    protected DeviceConfiguration config;
    private final char[] uhfdata = new char[512];

    protected RFIDWithUHFUART() throws ConfigurationException {
        config = DeviceConfiguration.builderUHFConfiguration();
        if (config.getDeviceName() == null) {
            throw new ConfigurationException("no UHF module configured for this device");
        }
    }

    public static synchronized RFIDWithUHFUART getInstance() throws ConfigurationException {
        if (single == null) {
            single = new RFIDWithUHFUART();
        }
        return single;
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /** Opens the module: loads it for this device, connects its serial port and powers it. */
    public synchronized boolean init() {
        int result = getDeviceAPI().UHFInit(config.getDeviceName());
        if (result > -1) {
            result = getDeviceAPI().UHFOpenAndConnect(config.getUart());
            if (result > -1) {
                setPowerOn(true);
                return true;
            }
        }
        Log.e(TAG, "init() err result:" + result);
        return false;
    }

    public synchronized boolean free() {
        setPowerOn(false);
        return getDeviceAPI().UHFFree(config.getDeviceName()) == 0;
    }

    protected void setPowerOn(boolean on) {
        getDeviceAPI().UHFPowerOnOff(config.getDeviceName(), on);
    }

    public synchronized boolean setPower(int power) {
        return getDeviceAPI().UHFSetPower((char) power) == 0;
    }

    /**
     * Reads only tags whose bank (1 = EPC) holds data from bit ptr for cnt bits; cnt 0 clears the
     * filter. An odd digit count is padded on the right with 0.
     */
    public synchronized boolean setFilter(int bank, int ptr, int cnt, String data) {
        if (data != null && data.length() % 2 != 0) {
            data = data + "0";
        }
        char[] pattern = cnt == 0 ? new char[0] : StringUtility.hexString2Chars(data);
        return getDeviceAPI().UHFSetFilter((char) bank, ptr, cnt, pattern) == 0;
    }

    /** Reads the EPC alone in inventory. */
    public synchronized boolean setEPCMode() {
        return getDeviceAPI().UHFSetEPCUserMode((char) 0x00, 0, 0, 0) == 0;
    }

    public synchronized boolean startInventoryTag() {
        return getDeviceAPI().UHFInventory() == 0;
    }

    public synchronized boolean stopInventory() {
        return getDeviceAPI().UHFStopGet() == 0;
    }

    /** The next tag that the running inventory read, or null. */
    public synchronized UHFTAGInfo readTagFromBuffer() {
        Arrays.fill(uhfdata, (char) 0);
        if (getDeviceAPI().UHFGetReceived_EX(uhfdata) > 0 && uhfdata[0] == 0) {
            return parseTag(uhfdata);
        }
        return null;
    }

    /** One inventory round; the first tag read, or null. */
    public synchronized UHFTAGInfo inventorySingleTag() {
        char[] data = getDeviceAPI().UHFInventorySingle();
        if (data != null && data.length > 3 && data[0] == 0) {
            return parseTag(data);
        }
        return null;
    }

    /**
     * Layout: status, one byte, UII length, UII (PC+EPC), TID length, TID, RSSI(2), antenna(2,
     * low byte first).
     */
    private UHFTAGInfo parseTag(char[] data) {
        UHFTAGInfo info = new UHFTAGInfo();
        int uiiEnd = 3 + data[2];
        char[] pc = Arrays.copyOfRange(data, 3, 5);
        char[] epc = Arrays.copyOfRange(data, 5, uiiEnd);
        int tidEnd = uiiEnd + 1 + data[uiiEnd];
        char[] tid = Arrays.copyOfRange(data, uiiEnd + 1, tidEnd);
        int raw = (data[tidEnd] << 8) | data[tidEnd + 1];
        float rssi = (65535 - raw) / 10f;
        info.setPc(StringUtility.chars2HexString(pc, pc.length));
        info.setEPC(StringUtility.chars2HexString(epc, epc.length));
        info.setTid(StringUtility.chars2HexString(tid, tid.length));
        info.setRssi(rssi > 0 && rssi < 200 ? "-" + new DecimalFormat("##0.00").format(rssi) : "N/A");
        info.setAnt("" + ((data[tidEnd + 3] << 8) | data[tidEnd + 2]));
        return info;
    }
}
