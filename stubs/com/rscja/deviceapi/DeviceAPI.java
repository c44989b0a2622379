package com.rscja.deviceapi;

import java.util.List;

import host.TagField;

/**
 * Stand-in for the reader SDK's native library (libDeviceAPI): a simulated UHF module on the
 * device's serial port. It answers from the tags in its field (host.TagField) in the reply layouts
 * that the Java classes parse. Return codes: 0 (or a non-negative count) for success, -1 for
 * failure, as the native calls do.
 */
public class DeviceAPI {
    private static final DeviceAPI INSTANCE = new DeviceAPI();

    private boolean initialized;
    private boolean connected;
    private boolean powered;
    private boolean inventory;
    private int power = 30;
    /** 0: EPC, 1: EPC and TID, 3: EPC and user data (tamper alarm). */
    private int mode;
    private String filter = "";
    private int filterOffset;
    private int next;

    public static DeviceAPI getInstance() {
        return INSTANCE;
    }

    public synchronized int UHFInit(String deviceName) {
        initialized = deviceName != null;
        return initialized ? 0 : -1;
    }

    public synchronized int UHFOpenAndConnect(String uart) {
        connected = initialized && uart != null;
        return connected ? 0 : -1;
    }

    public synchronized int UHFFree(String deviceName) {
        initialized = connected = powered = inventory = false;
        return 0;
    }

    public synchronized void UHFPowerOnOff(String deviceName, boolean on) {
        powered = on;
    }

    public synchronized int UHFSetPower(char power) {
        if (!connected || power < 5 || power > 33) {
            return -1;
        }
        this.power = power;
        return 0;
    }

    /** Only tags whose memory of the bank matches data from bit ptr for cnt bits are read. */
    public synchronized int UHFSetFilter(char bank, int ptr, int cnt, char[] data) {
        if (!connected) {
            return -1;
        }
        if (cnt == 0) {
            filter = "";
            return 0;
        }
        if (bank != 1 || ptr < 32 || data == null) {
            return -1;
        }
        filter = com.rscja.utility.StringUtility.chars2HexString(data, data.length).substring(0, Math.min(data.length * 2, cnt / 4));
        filterOffset = ptr - 32;
        return 0;
    }

    public synchronized int UHFSetEPCUserMode(char mode, int addr, int len, int save) {
        if (!connected) {
            return -1;
        }
        this.mode = mode;
        return 0;
    }

    public synchronized int UHFInventory() {
        if (!connected) {
            return -1;
        }
        inventory = true;
        next = 0;
        return 0;
    }

    public synchronized int UHFStopGet() {
        inventory = false;
        return 0;
    }

    /** One tag of a running inventory in the EPC/TID layout; -1 when none was read this cycle. */
    public int UHFGetReceived_EX(char[] out) {
        return received(out, false);
    }

    /** One tag of a running inventory in the EPC/user layout. */
    public int UHFGetReceived_EX2(char[] out) {
        return received(out, true);
    }

    /** A single inventory round: the first tag in the field, or status 1 when there is none. */
    public char[] UHFInventorySingle() {
        return single(false);
    }

    public char[] UHFInventorySingleEPCTIDUSER() {
        return single(true);
    }

    private char[] single(boolean user) {
        List<TagField.Tag> tags = field();
        if (!connected || tags.isEmpty()) {
            return new char[]{1};
        }
        char[] out = new char[256];
        layout(tags.get(0), user, out);
        return out;
    }

    private int received(char[] out, boolean user) {
        if (!TagField.cycle()) {
            return -1;
        }
        TagField.Tag tag;
        synchronized (this) {
            List<TagField.Tag> tags = field();
            if (!inventory || tags.isEmpty()) {
                return -1;
            }
            tag = tags.get(next++ % tags.size());
        }
        return layout(tag, user, out);
    }

    private List<TagField.Tag> field() {
        return powered || connected ? TagField.read(filter, filterOffset) : java.util.Collections.emptyList();
    }

    /**
     * status 0, 0, UII length, PC+EPC, data length, data (TID, or user data in mode 3), RSSI
     * (2 bytes, 65535 - tenths of a dBm), antenna (2 bytes, low byte first). Returns the length.
     */
    private int layout(TagField.Tag tag, boolean user, char[] out) {
        char[] epc = com.rscja.utility.StringUtility.hexString2Chars(tag.epc);
        String second = user ? tag.user : (mode == 1 ? tag.tid : "");
        char[] data = com.rscja.utility.StringUtility.hexString2Chars(second);
        int i = 0;
        out[i++] = 0;
        out[i++] = 0;
        out[i++] = (char) (epc.length + 2);
        int pc = (epc.length / 2) << 11;
        out[i++] = (char) ((pc >> 8) & 0xFF);
        out[i++] = (char) (pc & 0xFF);
        for (char c : epc) {
            out[i++] = c;
        }
        out[i++] = (char) data.length;
        for (char c : data) {
            out[i++] = c;
        }
        int rssi = 65535 - Math.round(Math.abs(tag.rssi) * 10);
        out[i++] = (char) ((rssi >> 8) & 0xFF);
        out[i++] = (char) (rssi & 0xFF);
        out[i++] = (char) (tag.ant & 0xFF);
        out[i++] = (char) ((tag.ant >> 8) & 0xFF);
        return i;
    }
}
