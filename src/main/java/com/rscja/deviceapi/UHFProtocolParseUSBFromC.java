/*
 * Singleton for the USB link that sends a fixed read-tag frame. It decodes replies by first
 * passing the raw bytes through DeviceAPI, then slicing the result and handing each tag record to
 * UHFProtocolParseBase.parserUhfTagBuff_EPC_TID_USER. Both parsers expect a status byte of 0
 * followed by a length byte before the payload.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 使用C代码实现的USB协议
 */
public class UHFProtocolParseUSBFromC extends UHFProtocolParseFromC {
    private static UHFProtocolParseUSBFromC single = null;

    protected UHFProtocolParseUSBFromC(){}

    public static UHFProtocolParseUSBFromC getInstance(){
        synchronized (UHFProtocolParseUSBFromC.class) {
            if(single == null){
                single = new UHFProtocolParseUSBFromC();
            }
            return single;
        }
    }

    @Override
    public byte[] getReadTagSendData() {
        // A fixed frame with the same A5 5A head and 0D 0A tail that getUhfvalidData matches.
        String hex = "A55A0008EBE30D0A";
        byte[] sendData = StringUtility.hexString2Bytes(hex);
        return  sendData;
    }

    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData) {
        if(inData==null||inData.length==0) {
            throw new IllegalArgumentException();
        }
        byte[] data = DeviceAPI.getInstance().UHFUSBGetTagsDataRecvData(inData,inData.length);
        ArrayList<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
        if(data != null && data.length >= 2 && data[0] == 0){
            // len counts data[1] plus two more payload bytes. For example, data[1] = 5 needs at
            // least 9 bytes and copies data[2] to data[8], whose first two bytes are the tag count
            // and the first record's length.
            int len = (data[1]&0xFF) + 2;
            if(data.length < (len + 2)){
                return null;
            }
            data = Arrays.copyOfRange(data, 2, len+2);
            int count = data[0]&0xff;
            int tempLen = data[1]&0xff;
            int startIndex = 2;
            int endIndex = startIndex+tempLen;
            PrintLog("parseReadTagDataEPC_TID_USER 标签个数："+count);
            for (int k = 0;k < count; k++){
                // A record running past the payload ends parsing; tags already decoded are kept.
                if(data.length < endIndex){
                    break;
                }
                byte[] tempData = Arrays.copyOfRange(data, startIndex, endIndex);
                UHFTAGInfo info = tempData.length > 0 ? UHFProtocolParseBase.parserUhfTagBuff_EPC_TID_USER(tempData, false) : null;
                if(info != null){
                    list.add(info);
                }
                if(endIndex >= data.length){
                    break;
                }
                // Each later record is preceded by its own length byte.
                tempLen = data[endIndex]&0xff;
                startIndex = endIndex+1;
                endIndex = startIndex+tempLen;
                if(info != null)
                    info.getEPC();
            }
        }
        if(list.size() > 0){
            return list;
        }
        return null;
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] inData) {
        if(inData==null||inData.length==0) {
            throw new IllegalArgumentException();
        }
        byte[] data = DeviceAPI.getInstance().UHFInventorySingleRecvData(inData,inData.length);
        PrintLog("解析后的数据:");
        PrintLog(inData);
        // Only a reply with status 0 in its first byte is decoded.
        if(data == null || data.length < 2 || data[0] != 0x00){
            return null;
        }
        int len = (int)(data[1]&0xff);
        if(len == 0 || data.length < len + 2){
            return null;
        }
        byte[] tempData = Arrays.copyOfRange(data, 2, len+2);
        // Single-tag replies carry an antenna byte after the RSSI, so the decoder is told to
        // reserve it.
        return UHFProtocolParseBase.parserUhfTagBuff_EPC_TID_USER(tempData,true);
    }
}
