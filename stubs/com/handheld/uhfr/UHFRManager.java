package com.handheld.uhfr;

import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.List;

import cn.pda.serialport.Tools;
import host.TagField;

/**
 * Stand-in for the handheld's UHF reader service (the default reader of JHApplication): a
 * simulated reader that reports the tags in its field (host.TagField). Power 5 to 33 dBm.
 */
public class UHFRManager {
    private static UHFRManager instance;

    private int readPower;
    private Reader.Region_Conf region;
    private boolean reading;
    private String filter = "";
    private int filterOffset;

    public static synchronized UHFRManager getInstance() {
        if (instance == null) {
            instance = new UHFRManager();
        }
        return instance;
    }

    public synchronized Reader.READER_ERR setPower(int readPower, int writePower) {
        if (readPower < 5 || readPower > 33 || writePower < 5 || writePower > 33) {
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
        }
        this.readPower = readPower;
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public synchronized Reader.READER_ERR setRegion(Reader.Region_Conf region) {
        this.region = region;
        return Reader.READER_ERR.MT_OK_ERR;
    }

    /** Reads only tags whose bank (1 = EPC) holds the data from word startAddress on. */
    public synchronized boolean setInventoryFilter(byte[] data, int bank, int startAddress, boolean matching) {
        filter = Tools.Bytes2HexString(data, data.length);
        filterOffset = (startAddress - 2) * 16;
        return bank == 1 && matching;
    }

    public synchronized boolean setCancleInventoryFilter() {
        filter = "";
        return true;
    }

    public synchronized void asyncStartReading() {
        reading = true;
    }

    public synchronized void asyncStopReading() {
        reading = false;
    }

    public void stopTagInventory() {
        asyncStopReading();
    }

    /** The tags read in one read cycle (none when reading is stopped). */
    public List<Reader.TAGINFO> tagInventoryRealTime() {
        List<Reader.TAGINFO> out = new ArrayList<>();
        if (!TagField.cycle()) {
            return out;
        }
        String pattern;
        int offset;
        synchronized (this) {
            if (!reading) {
                return out;
            }
            pattern = filter;
            offset = filterOffset;
        }
        for (TagField.Tag tag : TagField.read(pattern, offset)) {
            Reader.TAGINFO info = new Reader.TAGINFO();
            info.EpcId = Tools.HexString2Bytes(tag.epc);
            info.RSSI = Math.round(tag.rssi);
            out.add(info);
        }
        return out;
    }

    public synchronized void close() {
        reading = false;
    }

    /** The power the reader runs at (what a person reads off the device's settings). */
    public synchronized int getReadPower() {
        return readPower;
    }

    /** The region the reader is set to. */
    public synchronized Reader.Region_Conf getRegion() {
        return region;
    }
}
