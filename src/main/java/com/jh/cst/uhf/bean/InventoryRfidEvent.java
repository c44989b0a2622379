/*
 * An event object that carries a set of tag reads. Each read holds an EPC, a TID and an RSSI, all
 * as strings.
 */
package com.jh.cst.uhf.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.util.Set;

public class InventoryRfidEvent implements LiveEvent {
    private Set<RfidData> epcSet;

    public InventoryRfidEvent(Set<RfidData> epcSet) {
        this.epcSet = epcSet;
    }

    public Set<RfidData> getEpcSet() {
        return epcSet;
    }

    public void setEpcSet(Set<RfidData> epcSet) {
        this.epcSet = epcSet;
    }

    /**
     * There is no equals or hashCode override, so a hash-based set treats two reads with equal
     * fields as different entries.
     */
    public static class RfidData {
        public String epc;
        public String tid;
        public String rssi;

        public RfidData(String epc, String tid, String rssi) {
            this.epc = epc;
            this.tid = tid;
            this.rssi = rssi;
        }
    }
}
