/*
 * Turns UHF reader replies into UHFTAGInfo objects and builds lock code strings. The static
 * parsers read a count byte followed by length-prefixed tag records. parseReadTagDataEPC_TID_USER
 * hands each record to parserUhfTagBuff_EPC_TID_USER, which splits it into PC, EPC, TID, user
 * data, RSSI and antenna by length. getUhfvalidData is the instance-side framing step: it drains a
 * byte queue into tempData until a frame bounded by A5 5A and 0D 0A passes checkData. Between
 * calls it keeps any partial frame in tempData and isHeadFlag.
 */
package com.rscja.deviceapi;

import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 超高频解析公共类
 */
public class UHFProtocolParseBase {
    /**
     * Gates both PrintLog overloads; while it is false they return without logging anything.
     */
    private static boolean isDebug = false;

    private static String TAG = "UHFProtocolParseBase";

    /**
     * Bytes of the frame being assembled. It survives between getUhfvalidData calls, so a frame
     * split across several queue reads is still joined.
     */
    private ArrayList<Byte> tempData = new ArrayList<Byte>();

    /**
     * True once tempData starts with the A5 5A head. From then on bytes are appended and the tail
     * is searched for instead of the head.
     */
    private boolean isHeadFlag = false;//头部

    /**
     * Reads a reply laid out as a two-byte big-endian remain/index, a count byte, then a length
     * byte and that many EPC bytes for each tag. Example: 00 05 02 02 AA BB 01 CC gives remain 5
     * and two tags with EPC AABB and CC. Returns null when no tag could be read.
     */
    public static ArrayList<UHFTAGInfo> parseReadTagData_EPC(byte[] data)
    {
        if(data == null){
            return null;
        }

        // Null or single-byte input cannot hold even the two-byte error code.
        if(data.length <= 1){
            return null;
        }
        // Two to four bytes are taken as an error reply: only the first two are read, and they are
        // stored as the index of a single tag that is otherwise empty.
        if(data.length < 5){
            //------返回ErrorCode----
            int index   =  ((data[0]&0xFF)<<8) | (data[1]&0xFF);
            ArrayList<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
            UHFTAGInfo tag = new UHFTAGInfo();
            tag.setIndex(index);
            list.add(tag);
            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(TAG, "parseReadTagData_EPC==> " + StringUtility.bytes2HexString(data));
            }
            return list;
        }else {
            ArrayList<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
            int remain  =  ((data[0]&0xFF)<<8) | (data[1]&0xFF);
            int index = remain;
            int count   = data[2]&0xFF;
            int epc_lenIndex = 3;
            int epc_startIndex = 4;
            for (int k = 0; k < count; k++) {
                // Stops early when the count claims more tags than the buffer holds, keeping the
                // tags already read.
                if(epc_lenIndex >= data.length){
                    break;
                }
                UHFTAGInfo tag = new UHFTAGInfo();
                tag.setRemain(remain);
                tag.setIndex(index);

                // The end is exclusive: the length byte at epc_lenIndex gives how many EPC bytes
                // follow it.
                int epc_endIndex = epc_startIndex+(data[epc_lenIndex]&0xFF);
                if(epc_endIndex > data.length){
                    break;
                }
                byte[] epcBuff = Arrays.copyOfRange(data, epc_startIndex, epc_startIndex+(data[epc_lenIndex]&0xFF));
                tag.setEpcBytes(epcBuff);
                if(tag.getEpcBytes() != null){
                    tag.setEPC(StringUtility.bytes2HexString2(tag.getEpcBytes(), tag.getEpcBytes().length));
                }
                list.add(tag);

                // The byte right after this EPC is the next tag's length byte.
                epc_lenIndex = epc_endIndex;
                epc_startIndex = epc_lenIndex+1;
            }
            if(list.size() > 0){
                return list;
            }
        }
        return null;
    }

    /**
     * Uses the same count-prefixed layout as parseReadTagData_EPC, but each length-prefixed record
     * is a whole PC+EPC+TID+USER+RSSI block decoded without an antenna byte. Records that decode
     * to null are skipped rather than ending the loop.
     */
    public static ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data)
    {
        if(data == null){
            return null;
        }

        if(data.length <= 1){
            return null;
        }
        if(data.length < 5){
            //------返回ErrorCode----
            int index   =  ((data[0]&0xFF)<<8) | (data[1]&0xFF);
            ArrayList<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
            UHFTAGInfo tag = new UHFTAGInfo();
            tag.setIndex(index);
            list.add(tag);
            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(TAG, "parseReadTagDataEPC_TID_USER==> " + StringUtility.bytes2HexString(data));
            }
            return list;
        }else {
            ArrayList<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
            int remain  =  ((data[0]&0xFF)<<8) | (data[1]&0xFF);
            int index = remain;
            int count   = data[2]&0xFF;

            int epc_lenIndex = 3;	//EPC长度索引
            for (int k = 0; k < count; k++) {
                int epc_startIndex = epc_lenIndex + 1;	//EPC起始索引
                int epc_endIndex = epc_startIndex + (data[epc_lenIndex] & 0xFF);
                if (epc_endIndex > data.length) {
                    break;
                }
                byte[] epcBuff = Arrays.copyOfRange(data, epc_startIndex, epc_endIndex);
                // A zero-length record gives an empty slice, which would make the decoder throw,
                // so it is skipped here.
                UHFTAGInfo info = epcBuff.length > 0 ? parserUhfTagBuff_EPC_TID_USER(epcBuff, false) : null;
                if(info != null){
                    info.setRemain(remain);
                    info.setIndex(index);
                    list.add(info);
                }

                epc_lenIndex = epc_endIndex;
                // Ends when the last record runs exactly to the end of the buffer.
                if(epc_lenIndex >= data.length){
                    break;
                }
            }
            if(list.size() > 0){
                return list;
            }
        }
        return null;
    }

    /**
     * 用于一个标签回来，单独转化标签信息的
     * @param tagsBuff  单个标签数据：PC + EPC + TID + USER + RSSI(+天线)
     * @param isContainAnt  是否包含天线号
     * @return 标签信息，没有EPC时返回null
     */
    protected static UHFTAGInfo parserUhfTagBuff_EPC_TID_USER(byte[] tagsBuff, boolean isContainAnt) {

        // Empty or null input is treated as a caller error, unlike the short-buffer case below,
        // which just returns null.
        if(tagsBuff==null||tagsBuff.length==0) {
            throw new IllegalArgumentException();
        }

        if(tagsBuff.length < 3){
            return null;
        }
        UHFTAGInfo info = new UHFTAGInfo();
        int len = tagsBuff.length;
        byte[] pcBuff = Arrays.copyOfRange(tagsBuff, 0, 2);
        int pcValue = (pcBuff[0]&0xFF) | ((pcBuff[1]&0xFF)<<8);
        info.setPc(StringUtility.bytes2HexString2(pcBuff,pcBuff.length));
        // The top five bits of the first PC byte give the EPC length in 16-bit words, so the value
        // is doubled to get bytes. For example, 0x30 >> 3 = 6 words = 12 EPC bytes.
        int epclen = ((pcBuff[0] & 0xFF) >> 3) * 2;	//PC
        // A PC that promises more EPC bytes than the buffer holds rejects the whole tag.
        if(epclen + 2 > len){
            return null;
        }

        byte[] epcBuff = Arrays.copyOfRange(tagsBuff, 2, epclen+2);
        String strEPC = StringUtility.bytes2HexString2(epcBuff, epcBuff.length);
        info.setEpcBytes(epcBuff);
        info.setEPC(strEPC);
        if(strEPC == null || strEPC.isEmpty()){
            return null;
        }

        byte[] tidBuff = null;	//tid
        byte[] userBuff = null;	//用户数据
        byte[] rssi = null;
        byte[] ant_data = null;

        if(len>=(epclen + 2 + 12)){	//是否包含12字节的TID
            tidBuff = Arrays.copyOfRange(tagsBuff, epclen+2, epclen+2+12);
            String strTemp = StringUtility.bytes2HexString2(tidBuff, tidBuff.length);
            info.setTid(strTemp);
            // User data is split off only when more than three bytes follow the TID. With a
            // 12-byte EPC, for example, len must be at least 30.
            if(len-3 > (epclen+2+12)) {		//首先判断这个值
                int rssiAndAntLen = isContainAnt?3:2;	//如果不包含天线，则rssi占用两个字节；如果包含天线，rssi占用2个字节、天线占用1个字节
                // User data is everything between the TID and the trailing RSSI (and antenna)
                // bytes, so its length is inferred from the total. Example without antenna: a
                // 12-byte EPC and len 32 give user bytes 26 to 29 and RSSI at 30 and 31.
                userBuff = Arrays.copyOfRange(tagsBuff,epclen+2+12,len - rssiAndAntLen);
                strTemp = StringUtility.bytes2HexString2(userBuff, userBuff.length);
                info.setUser(strTemp);

                // Because userBuff is sized from len, this always holds, so the RSSI is the two
                // bytes straight after the user data.
                if(len >= (epclen + 2 + 12 + rssiAndAntLen + userBuff.length)) {
                    rssi = Arrays.copyOfRange(tagsBuff, epclen + 2 + 12 + userBuff.length,
                            (epclen + 2 + 12 + userBuff.length) + 2);

                    // The antenna byte exists only when one byte remains after the RSSI, which
                    // happens only when isContainAnt reserved it.
                    if(tagsBuff.length >= (epclen + 2 + 12 + userBuff.length) + 2 + 1){
                        ant_data  = Arrays.copyOfRange(tagsBuff, (epclen+2+12+userBuff.length)+2, (epclen+2+12+userBuff.length)+2 + 1);
                    }
                }
            }
            else if(len >= (epclen + 2 + 12 +2)){
                rssi = Arrays.copyOfRange(tagsBuff, epclen + 2 + 12,
                        (epclen + 2 + 12) + 2);

                if(tagsBuff.length >= (epclen + 2 + 12) + 2 + 1){
                    ant_data  = Arrays.copyOfRange(tagsBuff, (epclen+2+12)+2, (epclen+2+12)+2 + 1);
                }
            }
        }else if(len >= (epclen + 2 + 2)){	//是否能完全包含rssi
            // With no TID, the two bytes after the EPC are the RSSI, and the next byte, if any, is
            // the antenna.
            rssi = Arrays.copyOfRange(tagsBuff, epclen + 2,
                    (epclen + 2) + 2);

            if(tagsBuff.length >= (epclen + 2) + 2 + 1){
                ant_data  = Arrays.copyOfRange(tagsBuff, (epclen+2)+2, (epclen+2)+2 + 1);
            }
        }

        if(rssi != null){
            // The two RSSI bytes are read as a hex number, subtracted from 65535 and scaled by
            // tenths. For example, FF 38 is 65336, giving 199 / 10 = 19.9 and the string -19.90.
            float dBm =(65535-Integer.parseInt(StringUtility.bytes2HexString2(rssi, rssi.length),16))/10.0F;
            String strdBm = "N/A";
            // Values outside the open range 0 to 200 are stored as N/A.
            if (dBm< 200 && dBm>0) {
                DecimalFormat fnum = new DecimalFormat("##0.00");
                strdBm="-"+fnum.format(dBm);
            }
            info.setRssi(strdBm);
        }
        if(ant_data != null){
            String strAnt = "" + (ant_data[0] & 0xFF);
            info.setAnt(strAnt);
        }
        if(TextUtils.isEmpty(info.getEPC())){	//如果没有EPC，则直接返回NULL
            info = null;
        }
        return info;
    }

    /**
     * Builds a six-digit uppercase hex lock code by OR-ing, for each bank in lockBank, one fixed
     * bit plus the bits for lockMode; mode 32 adds only the per-bank bit. Bank values other than
     * 16, 32, 48, 64 and 80 add nothing, and repeated banks change nothing. Example: banks 16 and
     * 32 with mode 64 give 0xC0100 | 0x30040 = 0xF0140, returned as 0F0140.
     */
    public static String generateLockCode(ArrayList<Integer> lockBank,int lockMode)
    {
        if(lockBank==null||lockBank.size()==0) {
            throw new IllegalArgumentException();
        }
        switch (lockMode){
            case 16:
            case 32:
            case 48:
            case 64:
                break;
            default:
                throw new IllegalArgumentException();
        }
        int iCode = 0;
        for(int bank:lockBank) {
            switch (bank){
                case 16:
                    switch (lockMode){
                        case 16:
                            iCode |= 0x00200;
                            break;
                        case 48:
                            iCode |= 0x00200 | 0x00100 | 0x40000;
                            break;
                        case 64:
                            iCode |= 0x00100 | 0x40000;
                            break;
                    }
                    iCode |= 0x80000;
                    break;
                case 32:
                    switch (lockMode){
                        case 16:
                            iCode |= 0x00080;
                            break;
                        case 48:
                            iCode |= 0x00080 | 0x00040 | 0x10000;
                            break;
                        case 64:
                            iCode |= 0x00040 | 0x10000;
                            break;
                    }
                    iCode |= 0x20000;
                    break;
                case 48:
                    switch (lockMode) {
                        case 16:
                            iCode |= 0x00020;
                            break;
                        case 48:
                            iCode |= 0x00020 | 0x00010 | 0x04000;
                            break;
                        case 64:
                            iCode |= 0x00010 | 0x04000;
                            break;
                    }
                    iCode |= 0x08000;
                    break;
                case 64:
                    switch (lockMode){
                        case 16:
                            iCode |= 0x00008;
                            break;
                        case 48:
                            iCode |= 0x00008 | 0x00004 | 0x01000;
                            break;
                        case 64:
                            iCode |= 0x00004 | 0x01000;
                            break;
                    }
                    iCode |= 0x02000;
                    break;
                case 80:
                    switch (lockMode){
                        case 16:
                            iCode |= 0x00002;
                            break;
                        case 48:
                            iCode |= 0x00002 | 0x00001 | 0x00400;
                            break;
                        case 64:
                            iCode |= 0x00001 | 0x00400;
                            break;
                    }
                    iCode |= 0x00800;
                    break;
            }
        }
        // Every bit used fits in five hex digits, so the result is left-padded with zeros to six;
        // a code of 0 becomes 000000.
        String zero = "000000";
        String hexCode = Integer.toHexString(iCode).toUpperCase();
        if(hexCode.length()==6)
            return hexCode;
        return zero.substring(hexCode.length()) + hexCode;
    }

    /**
     * Returns the next complete frame that passes checkData, head and tail included, or null on
     * timeout or a null queue. isClean drops any partial frame kept from earlier calls; otherwise
     * assembly resumes where the last call stopped. The method is synchronized because tempData
     * and isHeadFlag are shared by every caller of this instance.
     */
    public synchronized byte[] getUhfvalidData(AbstractQueue<Byte> queue,int timeOut,boolean isClean){
        if(isClean) {
            tempData.clear();
            isHeadFlag = false;
        }
        if(queue == null) {
            return null;
        }
        // timeOut is in milliseconds, counted from entry, not from the last byte received.
        long startTime = System.currentTimeMillis();
        while (true){
            if(!queue.isEmpty()){
                byte bData = queue.poll();
                tempData.add(bData);
                if(tempData.size() >= 2){
                    if(!isHeadFlag){	//只匹配头部2个
                        if((tempData.get(0)&0xFF) == 0xA5 && (tempData.get(1)&0xFF) == 0x5A){
                            isHeadFlag = true;
                        }else {
                            // Slides the window one byte at a time until the first two bytes are
                            // the head.
                            tempData.remove(0);
                        }
                    }else {	//如果已经找到头部，则找尾部0x0D 0x0A
                        if((tempData.get(tempData.size()-2)&0xFF) == 0x0D && (tempData.get(tempData.size()-1)&0xFF) == 0x0A){
                            if(checkData(tempData)){	//校验该数据是否正确
                                byte[] b = new byte[tempData.size()];
                                for(int k=0;k<tempData.size();k++){
                                    b[k] = tempData.get(k);
                                }
                                isHeadFlag = false;
                                tempData.clear();
                                return b;
                            }else {	//校验失败，清空数据
                                LogUtility.myLogInfo(TAG, "校验失败数据无效： "+StringUtility.bytes2HexString2(tempData));
                                // Only the bytes are dropped here and isHeadFlag is left set, so
                                // the bytes that follow are appended straight away and searched
                                // for a tail.
                                tempData.clear();
                            }
                        }else if(tempData.size() > 2 && (tempData.get(tempData.size()-2)&0xFF) == 0xA5 && (tempData.get(tempData.size()-1)&0xFF) == 0x5A){
                            LogUtility.myLogInfo(TAG, "出现新的数据头之前的数据无效： "+StringUtility.bytes2HexString2(tempData));
                            //新的数据头出现之前的数据全部都是无效的数据，因此这些数据全部清空
                            tempData.clear();
                            tempData.add((byte)0xa5);
                            tempData.add((byte)0x5a);
                        }
                    }
                }
                // While bytes keep arriving the loop runs without sleeping; it sleeps only once
                // the queue is empty.
                if((System.currentTimeMillis() - startTime) <= timeOut){
                    continue;
                }
            }
            // Checked after each byte and after each idle pause, so even a steady byte stream ends
            // at the timeout.
            if((System.currentTimeMillis() - startTime) > timeOut){
                return null;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the XOR of every byte from index 2 up to the fourth-from-last with the byte just
     * before the 0D 0A tail. Example: A5 5A 01 02 03 0D 0A gives 01 ^ 02 = 03, which matches.
     * Bytes are sign-extended both in the XOR and in the comparison, so negative byte values still
     * compare correctly. Fewer than 5 bytes always gives false.
     */
    public boolean checkData(List<Byte> data){
        if(data == null || data.size() < 5){
            return false;
        }

        int checkCode = 0;
        for(int i=2;i<data.size()-3;i++){	//收集的校验的数据
            checkCode ^=data.get(i);	//异或
        }
        return checkCode == data.get(data.size()-3);
    }

    protected static void PrintLog(String msg) {
        if (!isDebug) {
            return;
        }
        if (msg != null) {
            // Logged at error level.
            Log.e(TAG, msg);
        }
    }

    /**
     * Logs the first len bytes as hex; null or empty arrays are ignored.
     */
    protected static void PrintLog(byte[] hex,int len) {
        if (!isDebug) {
            return;
        }
        if (hex == null || hex.length == 0) {
            return;
        }
        String msg = StringUtility.bytes2HexString2(hex, len);
        PrintLog(msg);
    }
}
