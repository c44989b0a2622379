package com.uhf.api.cls;

/**
 * Stand-in for the reader API types that com.handheld.uhfr.UHFRManager uses: its error codes,
 * regions and tag records.
 */
public class Reader {

    public enum READER_ERR {
        MT_OK_ERR, MT_CMD_FAILED_ERR
    }

    public enum Region_Conf {
        RG_NONE, RG_NA, RG_EU, RG_PRC;

        public static Region_Conf valueOf(int value) {
            return values()[value];
        }
    }

    /** One tag read: its EPC bytes and RSSI in dBm. */
    public static class TAGINFO {
        public byte[] EpcId;
        public int RSSI;
    }
}
