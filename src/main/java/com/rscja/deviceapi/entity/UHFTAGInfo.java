/*
 * Holds one tag read as plain mutable fields with getters and setters and no checks.
 * RFIDWithUHFUART.parseTag fills the PC, EPC, TID, RSSI and antenna from the module's reply;
 * fields that are never set stay null or 0.
 */
package com.rscja.deviceapi.entity;

/** One tag read by a UHF reader. */
public class UHFTAGInfo {
    private int index;
    private int remain;
    private byte[] epcBytes;
    private String EPC;
    private String tid;
    private String user;
    /**
     * Hex text of the two PC bytes that precede the EPC in the reply.
     */
    private String pc;
    /**
     * Text, not a number: parseTag writes a negative value with two decimals, or "N/A" outside 0
     * to 200. For example, raw 64535 gives (65535 - 64535) / 10 = 100, stored as "-100.00".
     */
    private String rssi;
    /**
     * Antenna number as decimal text, built from two bytes with the low byte first.
     */
    private String ant;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public byte[] getEpcBytes() {
        return epcBytes;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getEpcBytes.
     */
    public void setEpcBytes(byte[] epcBytes) {
        this.epcBytes = epcBytes;
    }

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getAnt() {
        return ant;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }
}
