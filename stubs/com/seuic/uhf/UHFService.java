package com.seuic.uhf;

import java.util.ArrayList;
import java.util.List;

import host.TagField;

/**
 * Stand-in for the UHF service of the "AUTOIDUTouch" handhelds: a simulated reader that reports
 * the tags in its field (host.TagField). Parameter 31 is the select filter: byte 0 the bank,
 * byte 2 the pattern length in bytes, the pattern from byte 4; null clears it.
 */
public class UHFService {
    private static UHFService instance;

    private boolean open;
    private boolean inventory;
    private String filter = "";

    public static synchronized UHFService getInstance() {
        if (instance == null) {
            instance = new UHFService();
        }
        return instance;
    }

    public synchronized boolean open() {
        open = true;
        return true;
    }

    public synchronized void close() {
        open = false;
        inventory = false;
    }

    public synchronized boolean setParameters(int param, int value) {
        return open;
    }

    public synchronized boolean setParamBytes(int param, byte[] value) {
        if (param == 31) {
            filter = "";
            if (value != null) {
                for (int i = 0; i < value[2]; i++) {
                    filter += String.format("%02X", value[4 + i] & 0xFF);
                }
            }
        }
        return open;
    }

    public synchronized boolean setPower(int power) {
        return open && power >= 5 && power <= 33;
    }

    public synchronized boolean inventoryStart() {
        inventory = open;
        return inventory;
    }

    public synchronized boolean inventoryStop() {
        inventory = false;
        return true;
    }

    /** The tags read in one read cycle. */
    public List<EPC> getTagIDs() {
        List<EPC> out = new ArrayList<>();
        if (!TagField.cycle()) {
            return out;
        }
        String pattern;
        synchronized (this) {
            if (!inventory) {
                return out;
            }
            pattern = filter;
        }
        for (TagField.Tag tag : TagField.read(pattern, 0)) {
            EPC epc = new EPC();
            epc.id = tag.epc;
            epc.rssi = Math.round(tag.rssi);
            out.add(epc);
        }
        return out;
    }
}
