/*
 * Lazily created singleton whose only request builder of its own packs a tag index and hands it to
 * the inherited makeSendData.
 */
package com.rscja.deviceapi;

/**
 * 通过蓝牙使用Java代码实现与UHF模块通讯的协议
 */
public class UHFProtocolParseBleFromJava extends UHFProtocolParseFromJava{
    private static UHFProtocolParseBleFromJava single = null;

    String TAG = "UHFProtocolParseBleFromJava";

    protected UHFProtocolParseBleFromJava(){}

    public static UHFProtocolParseBleFromJava getInstance(){
        // Locking on the class makes the null check and the creation atomic, so concurrent first
        // calls share one instance.
        synchronized (UHFProtocolParseBleFromJava.class) {
            if(single == null){
                single = new UHFProtocolParseBleFromJava();
            }
            return single;
        }
    }

    /**
     * The index is packed big-endian into two bytes, e.g. 0x0102 as 01 02, and sent with command
     * 0xE0.
     */
    public byte[] getReadTagSendData(int index) {
        byte[] sbuf = new byte[2];
        sbuf[0] = (byte)((index>>8) & 0xFF);
        sbuf[1] = (byte)(index & 0xFF);
        byte[] senddata = makeSendData(0xE0, sbuf);
        return senddata;
    }
}
