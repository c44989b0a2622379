package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.utility.StringUtility;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.TagField;

/**
 * Stand-in for the reader SDK's native library (libDeviceAPI): a simulated UHF module on the
 * device's serial port. It answers from the tags in its field (host.TagField) in the reply layouts
 * that the Java classes parse. Return codes: 0 (or a non-negative count) for success, -1 for
 * failure, as the native calls do. The frame builders and parsers of the network and USB readers
 * hand the protocol to UHFProtocolParseUrxFromJava and answer [status][length][data]. The output,
 * optocoupler, Wiegand and LED lines of the A4 keep their state (line(name) reads it). Temperature
 * tags keep calibration(8) sensor code(2) on-chip RSSI code(2) temperature code(2) in their user
 * memory (the USER field of the tag field).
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
    private int antennas = 1;
    private final Map<String, Integer> lines = new HashMap<>();
    /** Calibration data the module wrote, by EPC. */
    private final Map<String, String> calibration = new HashMap<>();
    private final Deque<TagField.Tag> tempTags = new ArrayDeque<>();
    private final UHFProtocolParseUrxFromJava frames = UHFProtocolParseUrxFromJava.getInstance();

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
        filter = StringUtility.chars2HexString(data, data.length).substring(0, Math.min(data.length * 2, cnt / 4));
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
        return connected && powered ? TagField.read(filter, filterOffset) : java.util.Collections.emptyList();
    }

    /**
     * status 0, 0, UII length, PC+EPC, data length, data (TID, or user data in mode 3), RSSI
     * (2 bytes, 65535 - tenths of a dBm), antenna (2 bytes, low byte first). Returns the length.
     */
    private int layout(TagField.Tag tag, boolean user, char[] out) {
        char[] epc = StringUtility.hexString2Chars(tag.epc);
        String second = user ? tag.user : (mode == 1 ? tag.tid : "");
        char[] data = StringUtility.hexString2Chars(second);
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

    // ---- A4 antennas and lines ----

    /** status 0, then the enabled antennas as a 16-bit mask, high byte first. */
    public synchronized char[] UHFGetANT() {
        return connected ? new char[]{0, (char) ((antennas >> 8) & 0xFF), (char) (antennas & 0xFF)} : new char[]{1, 0, 0};
    }

    public synchronized int UHFSetANT(int saveFlag, char[] ant) {
        if (!connected || ant == null || ant.length < 2) {
            return -1;
        }
        antennas = (ant[0] << 8) | ant[1];
        return 0;
    }

    /** The state of a device line (OUTPUT3, OPTO4, WG_DATA1, LED102 …): 1 on, 0 off, -1 never set. */
    public synchronized int line(String name) {
        return lines.getOrDefault(name, -1);
    }

    private synchronized int set(String deviceName, String name, int value) {
        if (deviceName == null) {
            return -1;
        }
        lines.put(name, value);
        return 0;
    }

    public int A8UhfOutput3On(String deviceName) {
        return set(deviceName, "OUTPUT3", 1);
    }

    public int A8UhfOutput3Off(String deviceName) {
        return set(deviceName, "OUTPUT3", 0);
    }

    public int A8UhfOutput4On(String deviceName) {
        return set(deviceName, "OUTPUT4", 1);
    }

    public int A8UhfOutput4Off(String deviceName) {
        return set(deviceName, "OUTPUT4", 0);
    }

    public int A4OptoCoupler3On(String deviceName) {
        return set(deviceName, "OPTO3", 1);
    }

    public int A4OptoCoupler3Off(String deviceName) {
        return set(deviceName, "OPTO3", 0);
    }

    public int A4OptoCoupler4On(String deviceName) {
        return set(deviceName, "OPTO4", 1);
    }

    public int A4OptoCoupler4Off(String deviceName) {
        return set(deviceName, "OPTO4", 0);
    }

    public int A4WgData0On(String deviceName) {
        return set(deviceName, "WG_DATA0", 1);
    }

    public int A4WgData0Off(String deviceName) {
        return set(deviceName, "WG_DATA0", 0);
    }

    public int A4WgData1On(String deviceName) {
        return set(deviceName, "WG_DATA1", 1);
    }

    public int A4WgData1Off(String deviceName) {
        return set(deviceName, "WG_DATA1", 0);
    }

    public int UHFLedOnOff(String deviceName, int led, int onOff) {
        return set(deviceName, "LED" + led, onOff);
    }

    // ---- temperature tags ----

    private TagField.Tag tempTag(char[] epc) {
        String hex = StringUtility.chars2HexString(epc, epc.length);
        for (TagField.Tag tag : field()) {
            if (tag.epc.equals(hex) && tag.user.length() >= 28) {
                return tag;
            }
        }
        return null;
    }

    /** Bytes from..to of the tag's user memory (calibration as the module last wrote it). */
    private char[] memory(TagField.Tag tag, int from, int to) {
        String user = calibration.getOrDefault(tag.epc, tag.user.substring(0, 16)) + tag.user.substring(16);
        return StringUtility.hexString2Chars(user.substring(from * 2, to * 2));
    }

    private synchronized char[] tempReply(char[] epc, int from, int to) {
        TagField.Tag tag = connected && epc != null ? tempTag(epc) : null;
        if (tag == null) {
            return new char[]{1};
        }
        char[] data = memory(tag, from, to);
        char[] out = new char[data.length + 2];
        out[1] = (char) data.length;
        System.arraycopy(data, 0, out, 2, data.length);
        return out;
    }

    public char[] UHFGetCalibrationData(char[] epc, char ant, char[] power) {
        return tempReply(epc, 0, 8);
    }

    public char[] UHFGetSensorCode(char[] epc, char ant, char[] power) {
        return tempReply(epc, 8, 10);
    }

    public char[] UHFGetOnChipRSSI(char[] epc, char ant, char[] power) {
        return tempReply(epc, 10, 12);
    }

    public char[] UHFGetTempertureCode(char[] epc, char ant, char[] power) {
        return tempReply(epc, 12, 14);
    }

    public char[] UHFGetOnChipRSSIAndTempCode(char[] epc, char ant, char[] power) {
        return tempReply(epc, 10, 14);
    }

    public synchronized int UHFWriteCalibrationData(char[] epc, char ant, char[] power, char[] data) {
        TagField.Tag tag = connected ? tempTag(epc) : null;
        if (tag == null || data.length != 8) {
            return -1;
        }
        calibration.put(tag.epc, StringUtility.chars2HexString(data, data.length));
        return 0;
    }

    /** One round over the temperature tags in the field; their records are then read one by one. */
    public synchronized int UHFInventoryTempTag(char ant, char[] power) {
        if (!connected) {
            return -1;
        }
        tempTags.clear();
        for (TagField.Tag tag : field()) {
            if (tag.user.length() >= 28) {
                tempTags.add(tag);
            }
        }
        return 0;
    }

    public int UHFInventoryTempTag2(char ant, char[] power) {
        return UHFInventoryTempTag(ant, power);
    }

    /**
     * UII length, UII (PC+EPC), TID length, TID, calibration(8), sensor code(2), on-chip RSSI code(2),
     * temperature code(2), RSSI(2), antenna(1).
     */
    public int UHFGetTempTagReceived(char[] out) {
        return tempRecord(out, 0);
    }

    /** As UHFGetTempTagReceived without calibration and sensor code. */
    public int UHFGetTempTagReceived2(char[] out) {
        return tempRecord(out, 10);
    }

    private synchronized int tempRecord(char[] out, int from) {
        TagField.Tag tag = tempTags.poll();
        if (tag == null) {
            return -1;
        }
        char[] epc = StringUtility.hexString2Chars(tag.epc);
        int pc = (epc.length / 2) << 11;
        int i = 0;
        out[i++] = (char) (epc.length + 2);
        out[i++] = (char) ((pc >> 8) & 0xFF);
        out[i++] = (char) (pc & 0xFF);
        for (char c : epc) {
            out[i++] = c;
        }
        char[] tid = StringUtility.hexString2Chars(tag.tid);
        out[i++] = (char) tid.length;
        for (char c : tid) {
            out[i++] = c;
        }
        for (char c : memory(tag, from, 14)) {
            out[i++] = c;
        }
        int rssi = 65535 - Math.round(Math.abs(tag.rssi) * 10);
        out[i++] = (char) ((rssi >> 8) & 0xFF);
        out[i++] = (char) (rssi & 0xFF);
        out[i++] = (char) tag.ant;
        return i;
    }

    // ---- frames of the network and USB readers ----

    /** [0][length][data], or [1][0] for no data. */
    private static byte[] reply(byte[] data) {
        if (data == null) {
            return new byte[]{1, 0};
        }
        byte[] out = new byte[data.length + 2];
        out[1] = (byte) data.length;
        System.arraycopy(data, 0, out, 2, data.length);
        return out;
    }

    public byte[] UHFSetReaderBeepSendData(char on) {
        return reply(frames.getBeepSendData(on == 1));
    }

    /** 1 when the reader switched the beeper. */
    public int UHFSetReaderBeepRecvData(byte[] in, int len) {
        return frames.parseBeepData(Arrays.copyOf(in, len)) ? 1 : 0;
    }

    public byte[] UHFGetReaderBeepSendData() {
        return reply(frames.getReaderBeepStatusSendData());
    }

    public int UHFGetReaderBeepRecvData(byte[] in, int len) {
        return frames.parseGetReaderBeepStatusData(Arrays.copyOf(in, len));
    }

    public byte[] UHFSetIpSendData(byte[] ip, byte[] port) {
        String address = (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
        return reply(frames.setReaderIpSendData(new UhfIpConfig(address, ((port[0] & 0xFF) << 8) | (port[1] & 0xFF))));
    }

    public int UHFSetIpRecvData(byte[] in, int len) {
        return frames.parseSetReaderIpData(Arrays.copyOf(in, len)) ? 0 : -1;
    }

    public byte[] UHFGetIpSendData() {
        return reply(frames.getReaderIpSendData());
    }

    /** [0][6][ip(4)][port(2), high byte first]. */
    public byte[] UHFGetIpRecvData(byte[] in, int len) {
        UhfIpConfig config = frames.parseGetReaderIpData(Arrays.copyOf(in, len));
        if (config == null) {
            return reply(null);
        }
        byte[] data = new byte[6];
        String[] parts = config.getIp().split("\\.");
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) Integer.parseInt(parts[i]);
        }
        data[4] = (byte) (config.getPort() >> 8);
        data[5] = (byte) config.getPort();
        return reply(data);
    }

    public byte[] UHFSetSoftResetSendData() {
        return reply(frames.getSetSoftResetSendData());
    }

    public int UHFSetSoftResetRecvData(byte[] in, int len) {
        return frames.parseSetSoftResetData(Arrays.copyOf(in, len)) ? 0 : -1;
    }

    public byte[] UHFSetANTSendData(char saveFlag, byte[] antStatus, int len) {
        return reply(frames.setAntSendData(saveFlag, Arrays.copyOf(antStatus, len)));
    }

    public int UHFSetANTRecvData(byte[] in, int len) {
        return frames.parseSetAntData(Arrays.copyOf(in, len)) ? 0 : -1;
    }

    public byte[] UHFGetANTSendData() {
        return reply(frames.getAntSendData());
    }

    public byte[] UHFGetANTRecvData(byte[] in, int len) {
        return reply(frames.parseGetAntData(Arrays.copyOf(in, len)));
    }

    /** The first tag record of a tag data frame (command E1). */
    public byte[] UHFTCPTagsDataParseRecvData(byte[] in, int len) {
        byte[] data = frames.parseData(0xE1, Arrays.copyOf(in, len));
        if (data == null || data.length < 4 || data.length < 4 + (data[3] & 0xFF)) {
            return reply(null);
        }
        return reply(Arrays.copyOfRange(data, 4, 4 + (data[3] & 0xFF)));
    }

    /**
     * The tag count and records of a tag data frame (command E1), without its remain bytes:
     * [0][length of the records after the first record's length byte][count][records].
     */
    public byte[] UHFUSBGetTagsDataRecvData(byte[] in, int len) {
        byte[] data = frames.parseData(0xE1, Arrays.copyOf(in, len));
        if (data == null || data.length < 4) {
            return reply(null);
        }
        byte[] out = reply(Arrays.copyOfRange(data, 2, data.length));
        out[1] -= 2;
        return out;
    }

    /** The tag of a single inventory reply (command 81). */
    public byte[] UHFInventorySingleRecvData(byte[] in, int len) {
        return reply(frames.parseData(0x81, Arrays.copyOf(in, len)));
    }
}
