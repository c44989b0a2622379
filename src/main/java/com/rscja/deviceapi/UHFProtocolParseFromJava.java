/*
 * Builds and decodes the byte frames exchanged with a UHF reader module. Each request method packs
 * its parameters into a payload and passes it, with a command code, to makeSendData. That method
 * wraps the payload as A5 5A, a two-byte total length, the command, the payload, an XOR byte and
 * 0D 0A. Each parse method passes the received bytes and the expected reply code to parseData,
 * whose byte-by-byte state machine finds the first complete frame and returns its payload; the
 * method then checks a status byte and pulls out its fields. In every request/reply pair here the
 * reply code is the request code plus one, and one shared instance reuses the rbuf buffer on every
 * parse.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UHFProtocolParseFromJava implements IUHFProtocolParse {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile UHFProtocolParseFromJava single = null;

    /**
     * States of parseData's receive machine, one per frame field, in the order the fields arrive
     * on the wire.
     */
    final int R_START=0, R_5A=1, R_LEN_H=2,R_LEN_L=3, R_CMD=4,R_DATA=5,R_XOR=6,R_END_0D=7,R_END_0A=8;
    /**
     * Frame markers, shared by makeSendData when writing a frame and by parseData when matching
     * one.
     */
    final int Head1=0xA5, Head2 = 0x5A, Tail1 = 0x0D, Tail2 = 0x0A;
    /**
     * Payload buffer for parseData, cleared and refilled on every parse. Its 2048 bytes cover the
     * largest accepted length field, since a payload is the length minus 8 (at most 2040). Some
     * parse methods read it directly after calling parseData.
     */
    final byte[] rbuf = new byte[2048];
    ArrayList<Byte> tempData = new ArrayList<Byte>();

    /**
     * Protected, so instances come from getInstance or from a subclass.
     */
    protected UHFProtocolParseFromJava() {
    }

    /**
     * Log tag passed to LogUtility by log().
     */
    private String TAG = "DeviceAPI_UHFProto";

    /**
     * Lazily creates the single instance. Only the first caller that finds it null takes the class
     * lock, and the second null check inside the lock stops two threads from each building one.
     */
    public static UHFProtocolParseFromJava getInstance() {
        if(single == null) {
            synchronized (UHFProtocolParseFromJava.class) {
                if (single == null) {
                    single = new UHFProtocolParseFromJava();
                }
            }
        }
        return single;
    }

    @Override
    public byte[] getBatterySendData() {
        // A5 5A 00 09 E4 01 EC 0D 0A
        String hexString = "A55A0009E401EC0D0A";
        // The prebuilt frame equals makeSendData(0xE4, {0x01}). Its length is 9 (one payload byte
        // plus 8), and the XOR of 00, 09, E4 and 01 is EC.
        byte[] data = StringUtility.hexString2Bytes(hexString);
        return data;
    }

    @Override
    public int parseBatteryData(byte[] inData) {
        log("parseBatteryData!");
        // Battery, barcode, beep and sleep-time replies all arrive under 0xE5. The first payload
        // byte must echo sub-command 0x01, and the second byte is returned unsigned (0..255). Any
        // failure gives -1.
        byte[] data = parseData(0xE5, inData);
        if (data != null && data.length > 1) {
            if(data[0] == 0x01) {
                int vot = data[1]&0xFF;
                return vot;
            }
        }

        return -1;
    }

    @Override
    public byte[] getScanBarcodeSendData() {
        // A5 5A 00 09 E4 02 EF 0D 0A
        String hexString = "A55A0009E402EF0D0A";
        // Same shape as the battery frame with sub-command 02, so the XOR becomes 00^09^E4^02 =
        // EF.
        byte[] data = StringUtility.hexString2Bytes(hexString);
        return data;
    }

    @Override
    public byte[] parseBarcodeData(byte[] inData) {
        log("parseBarcodeData!");
        byte[] data = parseData(0xE5, inData);
        if (data != null && data.length > 1) {
            if(data[0]==0x02) {
                // Returns the payload with its leading 0x02 kept and its last byte dropped:
                // payload 02 41 42 00 gives 02 41 42.
                return Arrays.copyOf(data, data.length - 1);
            }
        }

        return null;
    }

    @Override
    public byte[] getBeepSendData(boolean isOpen) {
        // Both frames carry two payload bytes (length 0x0A). Changing the last byte from 01 to 00
        // flips the lowest XOR bit, which is why the checksum is EC in one frame and ED in the
        // other.
        if(isOpen) {
            // A5 5A 00 0A E4 03 01 EC 0D 0A
            String hexString = "A55A000AE40301EC0D0A";
            byte[] data = StringUtility.hexString2Bytes(hexString);
            return data;
        }
        // A5 5A 00 0A E4 03 00 ED 0D 0A
        String hexString = "A55A000AE40300ED0D0A";
        byte[] data = StringUtility.hexString2Bytes(hexString);
        return data;
    }

    @Override
    public boolean parseBeepData(byte[] inData) {
        log("parseBeepData!");
        byte[] data = parseData(0xE5, inData);
        if (data != null && data.length > 0) {
            // Only the first payload byte is checked; a reply whose first byte is 1 counts as
            // success whatever follows.
            if(data[0]==0x01) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean parseWriteData(byte[] inData) {
        log("parseWriteData!");
        // The write reply is 0x87. It succeeds only when the status byte is 0x01 and the second
        // byte is 0x00.
        byte[] data = parseData(0x87, inData);
        if (data != null && data.length > 1) {
            if(data[0]==0x01) {
                return data[1]==0x00;
            }
        }

        return false;
    }

    @Override
    public byte[] getWriteSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String writeData) {
        // The password must decode to exactly 4 bytes, which is 8 hex characters.
        byte uAccessPwd[] = StringUtility.hexString2Bytes(accessPwd);
        if (uAccessPwd == null || uAccessPwd.length != 4)
            throw new IllegalArgumentException("accessPwd illegal !");
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }
        byte uDatabuf[] = StringUtility.hexString2Bytes(writeData);
        // cnt counts 16-bit words, so the data must hold cnt * 2 bytes: cnt 2 needs 4.
        int tempLen = cnt * 2;
        // Extra bytes in writeData are allowed; only the first cnt*2 bytes are sent.
        if (uDatabuf.length < tempLen) {
            throw new IllegalArgumentException("writeData cnt error!");
        }
        byte ufilterData[];
        // A filterCnt of 0 means no filter. The bank is forced to 1, the pointer to 0, and a
        // one-byte placeholder is used that the copy loops below never read, because filterCnt/8
        // and filterCnt%8 are both 0. A negative filterCnt falls into the else branch and throws.
        if (filterCnt == 0) {
            filterBank = 1;
            filterPtr = 0;
            ufilterData = new byte[1];
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            ufilterData = StringUtility.hexString2Bytes(filterData);
            if (ufilterData == null || ufilterData.length == 0)
                throw new IllegalArgumentException("filterCnt error !");
            // filterCnt counts bits, so the byte count rounds up: 96 bits need 12 bytes, 100 bits
            // need 13.
            tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
            if (ufilterData.length < tempLen)
                throw new IllegalArgumentException("filterCnt error 2!");
        }

        int idx = 0;
        // Fixed scratch space that is trimmed to idx later. A payload longer than 1024 bytes
        // throws ArrayIndexOutOfBoundsException.
        byte sbuf[] = new byte[1024];
        sbuf[idx++] = uAccessPwd[0];
        sbuf[idx++] = uAccessPwd[1];
        sbuf[idx++] = uAccessPwd[2];
        sbuf[idx++] = uAccessPwd[3];

        sbuf[idx++] = (byte) filterBank;
        // The pointer is split big-endian into high and low bytes: 32 becomes 00 20. Values above
        // 65535 lose their upper bits when the quotient is cast to a byte.
        sbuf[idx++] = (byte) (filterPtr / 256);
        sbuf[idx++] = (byte) (filterPtr % 256);

        sbuf[idx++] = (byte) (filterCnt / 256);
        sbuf[idx++] = (byte) (filterCnt % 256);
        // Whole filter bytes are copied first, then one partial byte if filterCnt is not a
        // multiple of 8. The unused low bits of that last byte are sent as given.
        for (int i = 0; i < filterCnt / 8; i++)
            sbuf[idx++] = ufilterData[i];
        if ((filterCnt % 8 > 0))
            sbuf[idx++] = ufilterData[filterCnt / 8];

        sbuf[idx++] = (byte) bank;
        sbuf[idx++] = (byte) (ptr / 256);
        sbuf[idx++] = (byte) (ptr % 256);

        sbuf[idx++] = (byte) (cnt / 256);
        sbuf[idx++] = (byte) (cnt % 256);
        // Data follows the word count with two bytes per word, taken from the start of the decoded
        // writeData.
        for (int i = 0; i < cnt * 2; i++)
            sbuf[idx++] = uDatabuf[i];


        sbuf = Arrays.copyOf(sbuf, idx);

        // For an unfiltered two-word write the payload is 4+1+2+2+0+1+2+2+4 = 18 bytes, so the
        // frame length is 26 (0x1A).
        return makeSendData(0x86, sbuf);
    }

    @Override
    public byte[] getReadSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
        // Builds the same payload as getWriteSendData up to the word count, without data bytes,
        // under command 0x84.
        byte uAccessPwd[] = StringUtility.hexString2Bytes(accessPwd);
        if (uAccessPwd == null || uAccessPwd.length != 4)
            throw new IllegalArgumentException("accessPwd illegal !");
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }
        byte ufilterData[];
        if (filterCnt == 0) {
            filterBank = 1;
            filterPtr = 0;
            ufilterData = new byte[1];
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            ufilterData = StringUtility.hexString2Bytes(filterData);
            if (ufilterData == null || ufilterData.length == 0) {
                throw new IllegalArgumentException("filterData cannot be empty!");
            }
            int tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
            if (ufilterData.length < tempLen) {
                throw new IllegalArgumentException("filterCnt error !");
            }
        }

        int idx = 0;
        byte sbuf[] = new byte[1024];

        sbuf[idx++] = uAccessPwd[0];
        sbuf[idx++] = uAccessPwd[1];
        sbuf[idx++] = uAccessPwd[2];
        sbuf[idx++] = uAccessPwd[3];

        sbuf[idx++] = (byte) filterBank;
        sbuf[idx++] = (byte) (filterPtr / 256);
        sbuf[idx++] = (byte) (filterPtr % 256);

        sbuf[idx++] = (byte) (filterCnt / 256);
        sbuf[idx++] = (byte) (filterCnt % 256);
        for (int i = 0; i < filterCnt / 8; i++)
            sbuf[idx++] = ufilterData[i];
        if ((filterCnt % 8 > 0))
            sbuf[idx++] = ufilterData[filterCnt / 8];

        sbuf[idx++] = (byte) bank;
        sbuf[idx++] = (byte) (ptr / 256);
        sbuf[idx++] = (byte) (ptr % 256);

        sbuf[idx++] = (byte) (cnt / 256);
        sbuf[idx++] = (byte) (cnt % 256);

        sbuf = Arrays.copyOf(sbuf, idx);

        // An unfiltered read has a 14-byte payload, so the length field is 00 16 (22).
        return makeSendData(0x84, sbuf);
    }

    @Override
    public String parseReadData(byte[] inData) {
        log("parseReadData!");
        byte[] data = parseData(0x85, inData);
        if (data != null && data.length > 1) {
            // A read succeeds only on status 01 followed by 00. Bytes 2-3 give the word count, and
            // the data starts at byte 4.
            if(data[0]==0x01 && data[1]==0x00) {
                if (data.length < 4) {
                    return null;
                }
                // The word count becomes a byte count: 00 02 means 4 data bytes, returned as 8 hex
                // characters.
                int len = ((data[2] & 0xFF) * 256 + (data[3] & 0xFF)) * 2;
                log("parseReadData! len="+len);
                // Returns null when the reply holds fewer data bytes than its word count says,
                // instead of reading past the payload.
                if (len > data.length - 4) {
                    return null;
                }
                byte[] resultData = new byte[len];

                for(int i=0;i<len;i++){
                    resultData[i] = data[4+i];
                }

                return StringUtility.bytes2HexString2(resultData, resultData.length);
            }
        }

        return null;
    }

    @Override
    public byte[] getLockSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode) {
        byte uAccessPwd[] = StringUtility.hexString2Bytes(accessPwd);
        // The lock code must decode to exactly 3 bytes (6 hex characters). Those bytes are
        // appended after the filter fields.
        byte bCode[] = StringUtility.hexString2Bytes(lockCode);
        if (uAccessPwd == null || uAccessPwd.length != 4)
            throw new IllegalArgumentException("accessPwd illegal !");
        if (bCode == null || bCode.length != 3)
            throw new IllegalArgumentException("lockCode error !");
        byte ufilterData[];
        if (filterCnt == 0) {
            filterBank = 1;
            filterPtr = 0;
            ufilterData = new byte[1];
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            ufilterData = StringUtility.hexString2Bytes(filterData);
            if (ufilterData == null || ufilterData.length == 0) {
                throw new IllegalArgumentException("ufilterData cannot be empty!");
            }
            int tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
            if (ufilterData.length < tempLen)
                throw new IllegalArgumentException("filterCnt error !");
        }

        int idx = 0;
        byte sbuf[] = new byte[1024];
        sbuf[idx++] = uAccessPwd[0];
        sbuf[idx++] = uAccessPwd[1];
        sbuf[idx++] = uAccessPwd[2];
        sbuf[idx++] = uAccessPwd[3];

        sbuf[idx++] = (byte) filterBank;
        sbuf[idx++] = (byte) (filterPtr / 256);
        sbuf[idx++] = (byte) (filterPtr % 256);

        sbuf[idx++] = (byte) (filterCnt / 256);
        sbuf[idx++] = (byte) (filterCnt % 256);
        for (int i = 0; i < filterCnt / 8; i++)
            sbuf[idx++] = ufilterData[i];
        if ((filterCnt % 8 > 0))
            sbuf[idx++] = ufilterData[filterCnt / 8];

        sbuf[idx++] = bCode[0];
        sbuf[idx++] = bCode[1];
        sbuf[idx++] = bCode[2];

        sbuf = Arrays.copyOf(sbuf, idx);

        // An unfiltered lock has a 12-byte payload: 4 password bytes, 5 filter-header bytes and 3
        // lock-code bytes.
        return makeSendData(0x88, sbuf);
    }

    @Override
    public boolean parseLockData(byte[] inData) {
        log("parseLockData!");
        byte[] data = parseData(0x89, inData);
        if (data != null && data.length > 1) {
            // Lock, kill, block-write and block-erase replies share this test: status 01 followed
            // by 00.
            if(data[0]==0x01 && data[1]==0x00) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockBank, int lockMode) {
        // The lock code is built by UHFProtocolParseBase.
        return  UHFProtocolParseBase.generateLockCode(lockBank, lockMode);
    }

    @Override
    public byte[] getKillSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
        byte uAccessPwd[] = StringUtility.hexString2Bytes(accessPwd);
        if (uAccessPwd == null || uAccessPwd.length != 4)
            throw new IllegalArgumentException("accessPwd illegal !");
        byte ufilterData[];
        if (filterCnt == 0) {
            filterBank = 1;
            filterPtr = 0;
            ufilterData = new byte[1];
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            ufilterData = StringUtility.hexString2Bytes(filterData);
            if (ufilterData == null || ufilterData.length == 0) {
                throw new IllegalArgumentException("filterData cannot be empty!");
            }
            int tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
            if (ufilterData.length < tempLen)
                throw new IllegalArgumentException("filterCnt error !");
        }

        int idx = 0;
        byte sbuf[] = new byte[1024];
        sbuf[idx++] = uAccessPwd[0];
        sbuf[idx++] = uAccessPwd[1];
        sbuf[idx++] = uAccessPwd[2];
        sbuf[idx++] = uAccessPwd[3];

        sbuf[idx++] = (byte) filterBank;
        sbuf[idx++] = (byte) (filterPtr / 256);
        sbuf[idx++] = (byte) (filterPtr % 256);

        sbuf[idx++] = (byte) (filterCnt / 256);
        sbuf[idx++] = (byte) (filterCnt % 256);
        for (int i = 0; i < filterCnt / 8; i++)
            sbuf[idx++] = ufilterData[i];
        if ((filterCnt % 8 > 0))
            sbuf[idx++] = ufilterData[filterCnt / 8];

        sbuf = Arrays.copyOf(sbuf, idx);

        // A kill carries only the password and the filter fields: 9 payload bytes when unfiltered.
        return makeSendData(0x8A, sbuf);
    }

    @Override
    public boolean parseKillData(byte[] inData) {
        log("parseKillData!");
        byte[] data = parseData(0x8B, inData);
        if (data != null && data.length > 1) {
            if(data[0]==0x01 && data[1]==0x00) {
                return true;
            }
        }

        return false;
    }

    @Override
    public byte[] getInventorySingleTagSendData() {
        // Single-tag inventory sends the fixed payload 00 64 (100 decimal) under 0x80.
        byte[] sbuf = new byte[2];
        sbuf[0] = (byte) (0);
        sbuf[1] = (byte) (100);
        return makeSendData(0x80, sbuf);
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] inData) {
        log("parseReadData!");
        byte[] data = parseData(0x81, inData);
        if (data != null && data.length > 0) {
            // The whole payload goes to UHFProtocolParseBase with the flag true. This method
            // returns null only when parseData fails or the payload is empty.
            return UHFProtocolParseBase.parserUhfTagBuff_EPC_TID_USER(data,true);
        }

        return  null;
    }

    @Override
    public byte[] getStartInventoryTagSendData() {
        // Continuous inventory starts with payload 00 00 under 0x82; tag reports then arrive as
        // 0x83 frames.
        byte[] sbuf = new byte[2];
        sbuf[0] = (byte) (0);
        sbuf[1] = (byte) (0);
        return makeSendData(0x82, sbuf);
    }

    @Override
    public boolean parseStartInventoryTagData(byte[] inData) {
        // Ignores inData: it waits 500 ms and reports success. If the sleep is interrupted, the
        // trace is printed and true is still returned.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public UHFTAGInfo parseContinuousInventoryTagData(byte[] inData) {
        log("parseReadData!");
        // Each continuous-inventory 0x83 frame is decoded the same way as a single-tag reply.
        byte[] data = parseData(0x83, inData);
        if (data != null && data.length > 0) {
            return UHFProtocolParseBase.parserUhfTagBuff_EPC_TID_USER(data,true);
        }

        return  null;
    }

    @Override
    public byte[] getStopInventorySendData() {
        // A5 5A 00 08 8C 84 0D 0A
        String hexString = "A55A00088C840D0A";
        // A frame with no payload: length 8, command 8C, and XOR 00^08^8C = 84.
        byte[] data = StringUtility.hexString2Bytes(hexString);
        return data;
    }

    @Override
    public boolean parseStopInventoryData(byte[] inData) {
        log("parseStopInventoryData!");
        byte[] data = parseData(0x8D, inData);
        if (data != null && data.length > 0) {
            // Stop succeeds when the first byte of the 0x8D payload is 0x01.
            return  data[0] == 0x01;
        }
        return false;

    }

    @Override
    public byte[] getReadTagSendData() {
        // An empty payload gives an 8-byte frame. The tag list comes back under 0xE1.
        byte[] sbuf = new byte[0];

        return makeSendData(0xE0, sbuf);
    }

    @Override
    public List<UHFTAGInfo> parseReadTagData_EPC(byte[] inData) {
        log("parseReadTagData_EPC!");
        // The two tag-list parsers throw on null or empty input, where most parsers here return
        // null or a failure value.
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        byte[] data = parseData(0xE1, inData);
        if (data != null && data.length > 0) {
            return UHFProtocolParseBase.parseReadTagData_EPC(data);
        }

        return null;
    }

    @Override
    public List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData) {
        log("parseReadTagDataEPC_TID_USER!");
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        byte[] data = parseData(0xE1, inData);
        if (data != null && data.length > 0) {
            // A one-byte payload only triggers extra debug logging of the raw input; it is still
            // passed on for decoding.
            if(data.length==1) {
                if(LogUtility.isDebug()){
                    LogUtility.myLogDebug(TAG, "parseReadTagDataEPC_TID_USER! 原始数据="+StringUtility.bytes2HexString(inData,inData.length)+"   data="+StringUtility.bytes2HexString(data, data.length));
                }
            }
            return UHFProtocolParseBase.parseReadTagDataEPC_TID_USER(data);
        }

        return null;
    }

    @Override
    public byte[] setPowerSendData(int power) {
        // saveflag is a constant true, so the first byte is always 0x02.
        boolean  saveflag = true;
        byte[] sbuf = new byte[6];
        // Power is sent in hundredths: 30 becomes 3000 = 0x0BB8, giving payload 02 01 0B B8 0B B8.
        // The same value fills both byte pairs.
        int pwrValue = power*100;
        if(saveflag) {
            sbuf[0] = 0x02;
        }else{
            sbuf[0] = 0x00;
        }

        sbuf[1] = 0x01;
        sbuf[2] = (byte)((pwrValue>>8)&0xFF);
        sbuf[3] = (byte)(pwrValue&0xFF);
        sbuf[4] = (byte)((pwrValue>>8)&0xFF);
        sbuf[5] = (byte)(pwrValue&0xFF);

        return makeSendData(0x10, sbuf);
    }

    @Override
    public boolean parseSetPowerData(byte[] inData) {
        log("parseSetPowerData!");
        byte[] data = parseData(0x11, inData);
        if (data != null && data.length > 0) {
            return  data[0] == 0x01;
        }
        return false;
    }

    @Override
    public byte[] getPowerSendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0x12, sbuf);
    }

    @Override
    public int parseGetPowerData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int uPower = -1;
        byte[] data = parseData(0x13, inData);
        // Here success is status 0x00. Bytes 2-3 are divided by 100 with integer division: 0x0BB8
        // (3000) gives 30, and 3050 also gives 30. Byte 1 is not read.
        if (data != null && data.length >= 4) {
            if(data[0] == 0x00){
                uPower = (int)( ( (data[2] & 0xFF)*256 + (data[3] & 0xFF) ) / 100);
            }
        }
        return uPower;
    }

    @Override
    public byte[] getVersionSendData() {
        byte[] sbuf = new byte[0];
        return makeSendData(0x02, sbuf);
    }

    @Override
    public String parseVersionData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        // Ten chars hold the longest result: 'V', three two-digit parts and two dots make 9.
        char[] ch = new char[10];
        byte[] data = parseData(0x03, inData);

        if (data != null && data.length >= 3) {
            int j = 0;
            ch[j++] = 'V';
            // Reads rbuf, where parseData has just left the payload. Each part from 10 to 99 gives
            // two digits and 0 to 9 gives one: bytes 03 00 0A give "V3.0.10".
            if (rbuf[0] > 9) {
                ch[j++] = (char) (rbuf[0] / 10 + 0x30);
                ch[j++] = (char) (rbuf[0] % 10 + 0x30);

            } else {
                ch[j++] = (char) (rbuf[0] % 10 + 0x30);
            }
            ch[j++] = '.';
            if (rbuf[1] > 9) {
                ch[j++] = (char) (rbuf[1] / 10 + 0x30);
                ch[j++] = (char) (rbuf[1] % 10 + 0x30);
            } else {
                ch[j++] = (char) (rbuf[1] % 10 + 0x30);
            }
            ch[j++] = '.';
            if (rbuf[2] > 9) {
                ch[j++] = (char) (rbuf[2] / 10 + 0x30);
                ch[j++] = (char) (rbuf[2] % 10 + 0x30);
            } else {
                ch[j++] = (char) (rbuf[2] % 10 + 0x30);
            }
            // Only the j chars written are returned: "V1.2.13".
            return new String(ch, 0, j);
        }

        return null;
    }

    @Override
    public byte[] getTemperatureSendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0x34, sbuf);
    }

    @Override
    public int parseTemperatureData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] data = parseData(0x35, inData);
        int uTemperature = -1;
        if (data != null && data.length > 0) {
            // Status and value come from rbuf, the payload parseData just stored. Bytes 1-2 hold
            // the temperature big-endian in hundredths.
            if(rbuf[0] == 1) {
                byte[] aa = new byte[] { rbuf[1], rbuf[2]};
                String hex = StringUtility.bytes2HexString2(aa,2);
                // A high byte of F0 or more is taken as negative. FF 38 is 65336, 0xFFFF-65336 =
                // 199, and 199/100 = 1, so the result is -1. Otherwise 0B B8 gives 3000/100 = 30.
                // A reading of -1 cannot be told apart from failure.
                if( (aa[0]&0xFF)>=0xF0){
                    int temp = Integer.valueOf(hex,16);
                    uTemperature = -((0xFFFF - temp) / 100);
                }else{
                    uTemperature = Integer.valueOf(hex,16) /100;
                }

                return uTemperature;
            }
        }

        return uTemperature;
    }

    @Override
    public byte[] setEPCModeSendData() {
        // The three mode setters share command 0x70, and the second byte picks the mode: 0 for
        // EPC, 1 for EPC+TID, 2 for EPC+TID+USER.
        byte[] sbuf = new byte[4];
        sbuf[0] = 0x00;
        sbuf[1] = 0x00;
        sbuf[2] = 0x00;
        sbuf[3] = 0x00;
        return makeSendData(0x70, sbuf);
    }

    @Override
    public boolean parseSetEPCModeData(byte[] inData) {
        // All three mode setters are answered with 0x71, so one parser serves them.
        return parseSetEPCAndTIDUserModeData(inData);
    }

    @Override
    public byte[] setEPCAndTIDModeSendData() {
        byte[] sbuf = new byte[4];
        sbuf[0] = 0x00;
        sbuf[1] = 0x01;
        sbuf[2] = 0x00;
        sbuf[3] = 0x00;
        return makeSendData(0x70, sbuf);
    }

    @Override
    public boolean parseSetEPCAndTIDModeData(byte[] inData) {
        return parseSetEPCAndTIDUserModeData(inData);
    }

    @Override
    public byte[] setEPCAndTIDUserModeSendData(int user_prt, int user_len) {
        byte[] sbuf = new byte[4];
        sbuf[0] = 0x00;
        sbuf[1] = 0x02;
        // The user pointer and length keep only their low 8 bits: 300 (0x12C) is sent as 0x2C.
        sbuf[2] = (byte)user_prt;
        sbuf[3] = (byte)user_len;
        return makeSendData(0x70, sbuf);
    }

    @Override
    public boolean parseSetEPCAndTIDUserModeData(byte[] inData) {
        log("parseSetEPCAndTIDUserModeData!");
        byte[] data = parseData(0x71, inData);
        if (data != null && data.length > 0) {
            return  data[0] == 0x01;
        }
        return false;
    }

    @Override
    public byte[] getEPCTIDModeSendData(char rev1, char rev2) {
        byte[] sbuf = new byte[2];
        // A char keeps only its low 8 bits when cast to byte.
        sbuf[0] = (byte)rev1;//保留
        sbuf[1] = (byte)rev2;//保留
        return makeSendData(0x72, sbuf);
    }

    @Override
    public byte[] parseGetEPCTIDModeData(byte[] inData) {
        log("parseGetEPCTIDModeData!");
        byte[] data = parseData(0x73, inData);
        if (data != null && data.length >= 4) {
            if( data[0] == 0x01) {
                // Returns the three bytes after the 0x01 status unchanged, without reading their
                // meaning.
                byte[] retData = new byte[]{data[1], data[2], data[3]};
                return retData;
            }
        }

        return null;
    }

    @Override
    public boolean parseSetR6WorkModeData(byte[] inData) {
        log("parseSetR6WorkModeData!");
        // The work-mode reply comes under 0xE6, answering a request sent as command 0xE5 with
        // sub-byte 4.
        byte[] data = parseData(0xE6, inData);
        if (data != null && data.length >= 1) {

            return  data[0] == 0x01;

        }
        return false;
    }

    @Override
    public byte[] setR6WorkmodeSendData(char flag) {
        byte[] sbuf = new byte[2];
        sbuf[0] = 4;

        sbuf[1] = (byte) flag;

        return makeSendData(0xE5, sbuf);
    }

    @Override
    public byte[] setFilterSendData(char ufBank, int ufPtr, int datalen,
                                    String databuf) {
        log("setFilterSendData ufBank:" + (int) ufBank);
        log("setFilterSendData ufPtr:" + ufPtr);
        log("setFilterSendData datalen:" + datalen);
        log("setFilterSendData databuf:" + databuf);
        // Bad filter input returns null here rather than throwing, unlike the tag-access builders
        // above.
        if (datalen < 0 || datalen < 0)
            return null;
        if (datalen > 0) {
            if (StringUtility.isEmpty(databuf))
                return null;
            // Each hex character holds 4 bits, so "ABCD" allows datalen up to 16.
            if (datalen > (databuf.length() * 4)) {
                log("setFilterSendData datalen> databuf.length()*4");
                return null;
            }
            // An odd-length string gets a trailing "0", so its last nibble becomes a high nibble:
            // "ABC" is sent as AB C0.
            if (databuf.length() % 2 != 0)
                databuf = databuf+"0";
        } else {
            // With datalen 0 no filter bytes are copied, so the payload is just the 6 header
            // bytes.
            databuf="00";
        }
        byte[] fData = StringUtility.hexString2Bytes(databuf);

        byte[] sbuf = new byte[1024];

        int i = 0;
        // The payload opens with a fixed 0x00 before bank, pointer (2 bytes) and bit length (2
        // bytes), followed by ceil(datalen/8) data bytes.
        sbuf[i++] = 0x00;
        sbuf[i++] = (byte) ufBank;
        sbuf[i++] = (byte) (ufPtr / 256);
        sbuf[i++] = (byte) (ufPtr % 256);
        sbuf[i++] = (byte) (datalen / 256);
        sbuf[i++] = (byte) (datalen % 256);
        for (int ii = 0; ii < datalen / 8; ii++) {
            sbuf[i] = fData[ii];
            i++;
        }
        if ((datalen % 8) > 0) {
            sbuf[i++] = fData[datalen / 8];
        }
        sbuf = Arrays.copyOf(sbuf, i);

        return makeSendData(0x6E, sbuf);
    }

    @Override
    public boolean parseSetFilterData(byte[] inData) {
        log("parseSetFilterData!");
        byte[] data = parseData(0x6F, inData);
        if (data != null && data.length > 0) {
            return data[0] == 0x01;
        }
        return false;
    }

    @Override
    public byte[] getSTM32VersionSendData() {
        byte[] sbuf = new byte[0];
        return makeSendData(0xC8, sbuf);
    }

    @Override
    public String parseSTM32VersionData(byte[] inData) {
        log("parseSTM32VersionData!");
        byte[] data = parseData(0xC9, inData);
        if (data != null && data.length >= 3) {
            // Five chars: 'V', one digit, a dot and two digits.
            char[] ch = new char[5];

            int j = 0;
            ch[j++] = 'V';

            // Each byte is turned into a character by adding '0', so only values 0..9 give digits:
            // 01 00 05 gives "V1.05".
            ch[j++] = (char) (data[0] + 0x30);
            ch[j++] = '.';
            ch[j++] = (char) (data[1] + 0x30);
            ch[j++] = (char) (data[2] + 0x30);

            return new String(ch);
        }

        return null;
    }

    @Override
    public byte[] setProtocolSendData(int protocol) {
        // Set and get protocol both use command 0x06, told apart by the first byte: 0 for set, 1
        // for get. Both replies come back as 0x07.
        byte[] sbuf = new byte[2];
        sbuf[0] = 0;

        sbuf[1] = (byte) protocol;

        return makeSendData(0x06, sbuf);
    }

    @Override
    public boolean parseSetProtocolData(byte[] inData) {
        log("parseSetFilterData!");
        byte[] data = parseData(0x07, inData);
        if (data != null && data.length > 1) {
            // A set reply succeeds on 00 followed by 01. A get reply instead starts with 01, so
            // the two replies are told apart by the first byte.
            if(data[0]==0x00 && data[1]==0x01) {
                return true;
            }
        }
        return false;
    }

    @Override
    public byte[] getProtocolSendData() {
        byte[] sbuf = new byte[2];
        // The second byte stays 0 for a get.
        sbuf[0] = 0x01;

        return makeSendData(0x06, sbuf);
    }

    @Override
    public int parseGetProtocolData(byte[] inData) {
        log("parseSetFilterData!");
        byte[] data = parseData(0x07, inData);
        if (data != null && data.length > 1) {
            if(data[0] == 0x01) {
                // The protocol value is the second byte, read unsigned.
                return  (data[1] &0xFF);
            }
        }
        return -1;
    }

    @Override
    public byte[] getFrequencyModeSendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0x2E, sbuf);
    }

    @Override
    public byte parseGetFrequencyModeData(byte[] inData) {
        log("parseGetFrequencyModeData!");
        byte[] data = parseData(0x2F, inData);
        if (data != null && data.length > 1) {
            if(data[0] == 1){
                return data[1];
            }
        }

        // The raw mode byte is returned, and failure returns 0xFF, which reads as -1 when handled
        // as a signed byte.
        return (byte) 0xFF;
    }

    @Override
    public byte[] setFrequencyModeSendData(int freMode) {
        byte  saveflag = 1;
        byte[] sbuf = new byte[2];
        // The leading 1 is the constant save flag, followed by the mode as one byte.
        sbuf[0] = saveflag;

        sbuf[1] = (byte)freMode;

        return makeSendData(0x2C, sbuf);
    }

    @Override
    public boolean parseSetFrequencyModeData(byte[] inData) {
        log("parseSetFrequencyModeData!");
        byte[] data = parseData(0x2D, inData);
        if (data != null && data.length > 0) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] setGen2SendData(char Target, char Action, char T, char Q_Q, char StartQ, char MinQ, char MaxQ, char D_D, char C_C, char P_P, char Sel, char Session, char G_G, char LF) {
        byte[] sbuf = new byte[4];
        // Packs Target into bits 7-5, Action into 4-2, T into bit 1 and Q_Q into bit 0. Each field
        // is masked to its width, so larger values lose their high bits. For example Target 0,
        // Action 0, T 0, Q_Q 1 gives 0x01.
        sbuf[0] = (byte)( ((Target&0x07)<<5)|((Action&0x07)<<2)|((T&0x01)<<1)|((Q_Q&0x01)<<0)   );
        sbuf[1] = (byte)( ((StartQ&0xF)<<4)|((MinQ&0xF)<<0) );
        // MaxQ fills the high nibble, then D_D in bit 3, C_C in bits 2-1 and P_P in bit 0. MaxQ 15
        // with the rest 0 gives 0xF0.
        sbuf[2] = (byte)( ((MaxQ&0xF)<<4)|((D_D&0x1)<<3)|((C_C&0x3)<<1)|((P_P&0x1)<<0) );
        // Sel takes bits 7-6 ahead of Session in 5-4, the reverse of the parameter order, then G_G
        // in bit 3 and LF in bits 2-0.
        sbuf[3] = (byte)( ((Session&0x3)<<4)|((Sel&0x3)<<6)|((G_G&0x1)<<3)|((LF&0x7)<<0) );

        return  makeSendData(0x20, sbuf);
    }

    @Override
    public boolean parseSetGen2Data(byte[] inData) {
        log("parseSetGen2Data!");
        byte[] data = parseData(0x21, inData);
        if (data != null && data.length > 0) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] getGen2SendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0x22, sbuf);
    }

    @Override
    public byte[] parseGetGen2Data(byte[] inData) {
        log("parseGetGen2Data!");
        byte[] data = parseData(0x23, inData);
        // Unpacks the four reply bytes from rbuf into 14 one-field bytes, in the same field order
        // as setGen2SendData's parameters, so each byte can be passed back to it.
        if (data != null && data.length >= 4) {
            byte buff[] =new byte[14];

            buff[0]=(byte)((rbuf[0]&0xE0) >> 5);//Target
            buff[1]=(byte)((rbuf[0]&0x1C) >> 2);//Action
            buff[2]=(byte)((rbuf[0]&0x02) >> 1);//T
            buff[3]=(byte)((rbuf[0]&0x01) >> 0);//Q_Q
            buff[4]=(byte)((rbuf[1]&0xF0) >> 4);//StartQ
            buff[5]=(byte)(rbuf[1]&0x0F);		//MinQ
            buff[6]=(byte)((rbuf[2]&0xF0) >> 4);//MaxQ
            buff[7]=(byte)((rbuf[2]&0x08) >> 3);//D_D
            buff[8]=(byte)((rbuf[2]&0x06) >> 1);//C_C
            buff[9]=(byte)(rbuf[2]&0x01);		//P_P
            buff[10]=(byte)((rbuf[3]&0xC0) >> 6);//Sel
            buff[11]=(byte)((rbuf[3]&0x30) >> 4);//Session
            buff[12]=(byte)((rbuf[3]&0x08) >> 3);//G_G
            buff[13]=(byte)(rbuf[3]&0x07);		 //LF

            return buff;
        }
        return null;
    }

    @Override
    public byte[] setRFLinkSendData(int mode) {
        byte  saveflag = 1;
        byte[] sbuf = new byte[3];
        // The payload is 0, then the save flag 1, then the mode, under 0x52.
        sbuf[0] = 0;
        sbuf[1] = saveflag;

        sbuf[2] = (byte)mode;

        return makeSendData(0x52, sbuf);
    }

    @Override
    public boolean parseSetRFLinkData(byte[] inData) {
        log("parseSetRFLinkData!");
        byte[] data = parseData(0x53, inData);
        if (data != null && data.length > 0) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] getRFLinkSendData() {
        byte[] sbuf = new byte[2];
        sbuf[0] = 0;
        sbuf[1] = 0;

        return makeSendData(0x54, sbuf);
    }

    @Override
    public int parseGetRFLinkData(byte[] inData) {
        log("parseGetRFLinkData!");
        byte[] data = parseData(0x55, inData);
        if (data != null && data.length >= 3) {
            if(data[0]==1) {
                // The mode is the third payload byte; the second byte is not read.
                return data[2]&0xFF;
            }
        }

        return -1;
    }

    @Override
    public byte[] setFastIdSendData(int flag) {
        byte[] sbuf = new byte[2];
        // The flag is sent as one byte followed by 0, under 0x5C.
        sbuf[0] = (byte) flag;
        sbuf[1] = (byte) 0;

        return makeSendData(0x5C, sbuf);
    }

    @Override
    public boolean parseFastIdData(byte[] inData) {
        log("parseFastIdData!");
        byte[] data = parseData(0x5D, inData);
        if (data != null && data.length > 0) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] getFastIDSendData() {
        byte[] sbuf = new byte[2];

        sbuf[0] = 0;
        sbuf[1] = 0;

        return makeSendData(0x5E, sbuf);
    }

    @Override
    public boolean parseGetFastIdData(byte[] inData) {
        log("parseFastIdData!");
        byte[] data = parseData(0x5F, inData);
        if (data != null && data.length >= 2) {
            if(data[0]==1) {
                // Returns true only when the status is 1 and the flag byte is 1. Failure and "off"
                // both return false.
                return data[1]==1;
            }
        }

        return false;
    }

    @Override
    public byte[] blockWriteDataSendData(String accessPwd, char filterBank, int filterPtr, int filterCnt, String filterData, char bank, int ptr, char cnt, String writeData) {
        byte uAccessPwd[] = StringUtility.hexString2Bytes(accessPwd);
        if (uAccessPwd == null || uAccessPwd.length != 4)
            throw new IllegalArgumentException("accessPwd illegal !");
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }
        byte uDatabuf[] = StringUtility.hexString2Bytes(writeData);
        int tempLen = cnt * 2;
        if (uDatabuf.length < tempLen) {
            throw new IllegalArgumentException("writeData cnt error!");
        }
        byte ufilterData[];
        if (filterCnt == 0) {
            filterBank = 1;
            filterPtr = 0;
            ufilterData = new byte[1];
        } else {
            if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            ufilterData = StringUtility.hexString2Bytes(filterData);
            if (ufilterData == null || ufilterData.length == 0)
                throw new IllegalArgumentException("filterCnt error !");
            tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
            if (ufilterData.length < tempLen)
                throw new IllegalArgumentException("filterCnt error 2!");
        }

        int idx = 0;
        byte sbuf[] = new byte[1024];
        sbuf[idx++] = uAccessPwd[0];
        sbuf[idx++] = uAccessPwd[1];
        sbuf[idx++] = uAccessPwd[2];
        sbuf[idx++] = uAccessPwd[3];

        sbuf[idx++] = (byte) filterBank;
        sbuf[idx++] = (byte) (filterPtr / 256);
        sbuf[idx++] = (byte) (filterPtr % 256);

        sbuf[idx++] = (byte) (filterCnt / 256);
        sbuf[idx++] = (byte) (filterCnt % 256);
        for (int i = 0; i < filterCnt / 8; i++)
            sbuf[idx++] = ufilterData[i];
        if ((filterCnt % 8 > 0))
            sbuf[idx++] = ufilterData[filterCnt / 8];

        sbuf[idx++] = (byte) bank;
        sbuf[idx++] = (byte) (ptr / 256);
        sbuf[idx++] = (byte) (ptr % 256);

        sbuf[idx++] = (byte) (cnt / 256);
        sbuf[idx++] = (byte) (cnt % 256);
        for (int i = 0; i < cnt * 2; i++)
            sbuf[idx++] = uDatabuf[i];


        sbuf = Arrays.copyOf(sbuf, idx);

        return makeSendData(0x93, sbuf);
    }

    @Override
    public boolean parseBlockWriteData(byte[] inData) {
        log("parseBlockWriteData!");
        byte[] data = parseData(0x94, inData);
        if (data != null && data.length > 1) {
            if(data[0]==0x01 && data[1]==0x00) {
                return true;
            }
        }

        return false;
    }

    @Override
    public byte[] blockEraseDataSendData(String accessPwd, char filterBank, int filterPtr, int filterCnt, String filterData, char bank, int ptr, char cnt) {
        byte uAccessPwd[] = StringUtility.hexString2Bytes(accessPwd);
        // checkPwd and checkFilterData throw on bad input rather than return false. The filter
        // string is checked as text before its bytes are decoded.
        if (!checkPwd(accessPwd))
            return null;
        if (!checkFilterData(filterData,filterPtr,filterCnt,filterBank))
            return null;
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }

        byte ufilterData[];
        if (filterCnt == 0) {
            filterBank = 1;
            filterPtr = 0;
            ufilterData = new byte[1];
        } else {
            ufilterData = StringUtility.hexString2Bytes(filterData);
            int tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
            if (ufilterData.length < tempLen)
                throw new IllegalArgumentException("filterCnt error 2!");
        }

        int idx = 0;
        byte sbuf[] = new byte[1024];

        sbuf[idx++] = uAccessPwd[0];
        sbuf[idx++] = uAccessPwd[1];
        sbuf[idx++] = uAccessPwd[2];
        sbuf[idx++] = uAccessPwd[3];

        sbuf[idx++] = (byte) filterBank;
        sbuf[idx++] = (byte) (filterPtr / 256);
        sbuf[idx++] = (byte) (filterPtr % 256);

        sbuf[idx++] = (byte) (filterCnt / 256);
        sbuf[idx++] = (byte) (filterCnt % 256);
        for (int i = 0; i < filterCnt / 8; i++)
            sbuf[idx++] = ufilterData[i];
        if ((filterCnt % 8 > 0))
            sbuf[idx++] = ufilterData[filterCnt / 8];

        sbuf[idx++] = (byte) bank;
        sbuf[idx++] = (byte) (ptr / 256);
        sbuf[idx++] = (byte) (ptr % 256);

        sbuf[idx++] = (byte) (cnt / 256);
        sbuf[idx++] = (byte) (cnt % 256);

        sbuf = Arrays.copyOf(sbuf, idx);

        // Erase sends the read-style payload, with no data bytes, under 0x95.
        return makeSendData(0x95, sbuf);
    }

    @Override
    public boolean parseBlockEraseDataData(byte[] inData) {
        log("parseBlockEraseDataData!");
        byte[] data = parseData(0x96, inData);
        if (data != null && data.length > 1) {
            if(data[0]==0x01 && data[1]==0x00) {
                return true;
            }
        }

        return false;
    }

    @Override
    public byte[] GBTagLockSendData(String pszuAccessPwd, char ufBank, int ufPtr, int ufCnt, String ufData, char jmemory, char jconfig, char jaction) {
        return null;
    }

    @Override
    public boolean parseGBTagLockData(byte[] inData) {
        return false;
    }

    @Override
    public byte[] setCWSendData(char flag) {
        byte[] sbuf = new byte[1];
        // A single byte carries the flag, under 0x24.
        sbuf[0] = (byte )flag;//1 打开载波 ，0 关闭载波

        return makeSendData(0x24, sbuf);
    }

    @Override
    public boolean parseSetCWData(byte[] inData) {
        log("parseSetCWData!");
        byte[] data = parseData(0x25, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] getCWSendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0x26, sbuf);
    }

    @Override
    public int parseGetCWData(byte[] inData) {
        log("parseGetCWData!");
        byte[] data = parseData(0x27, inData);
        if (data != null && data.length >= 1) {
            // Any status other than 1, and a failed parse, both give 0.
            return data[0] == 1 ? 1 : 0;
        }
        return 0;
    }

    @Override
    public byte[] setJumpFrequencySendData(int Freqbuf) {
        byte[] sbuf = new byte[4];
        // A leading 1, then the value's low 24 bits big-endian: 915250 (0x0DF732) gives 01 0D F7
        // 32. Higher bits are dropped.
        sbuf[0] = (byte)1;
        sbuf[1] = (byte)((Freqbuf>>16)&0xFF);
        sbuf[2] = (byte)((Freqbuf>>8)&0xFF);
        sbuf[3] = (byte)(Freqbuf&0xFF);

        return makeSendData(0x14, sbuf);
    }

    @Override
    public boolean parseSetJumpFrequencyData(byte[] inData) {
        log("parseSetJumpFrequencyData!");
        byte[] data = parseData(0x15, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] btDeleteAllTagToFlashSendData() {
        byte data[] = new byte[1];
        // Delete-all and count share command 0xE9, told apart by the parameter (0xFF or 0). Both
        // are answered with 0xEA, so the reply code alone does not say which request it answers.
        data[0]= (byte)0xFF;//删除所有标签数据

        return makeSendData(0xE9, data);
    }

    @Override
    public boolean parseBtDeleteAllTagToFlashData(byte[] inData) {
        log("parseBtDeleteAllTagToFlashData!");
        byte[] data = parseData(0xEA, inData);
        if (data != null && data.length >= 2) {
            // Success needs both bytes to be 0.
            if(data[0] == 0) {
                return data[1] == 0;
            }
        }
        return false;
    }

    @Override
    public byte[] btGetAllTagNumFromFlashSendData() {
        byte data[] = new byte[1];
        data[0]= 0;//获取所有标签数量

        return makeSendData(0xE9, data);
    }

    @Override
    public int parseBtGetAllTagNumFromFlashData(byte[] inData) {
        log("parseBtGetAllTagNumFromFlashData!");
        byte[] data = parseData(0xEA, inData);
        int tagAllNum = -1;
        // No status byte is checked: the first two bytes are read as a big-endian count, so 01 2C
        // gives 300. Failure gives -1.
        if (data != null && data.length >= 2){
            //参数   标签总数
            tagAllNum = (data[0]&0xFF)*256 + (data[1]&0xFF);
        }
        return tagAllNum;
    }

    @Override
    public byte[] btGetTagDataFromFlashSendData() {
        byte data[] = new byte[1];
        data[0] =  (byte)0xFF;//获取所有标签数据

        return makeSendData(0xEB, data);
    }

    @Override
    public byte[] parseBtGetTagDataFromFlashData(byte[] inData) {
        log("parseBtGetTagDataFromFlashData!");
        byte[] data = parseData(0xEC, inData);
        if (data != null && data.length >= 2){
            // The payload is returned unchanged once it has at least two bytes.
            return data;
        }
        return null;
    }

    @Override
    public boolean parseUHFJump2BootData(byte[] inData) {
        log("parseUHFJump2BootData!");
        byte[] data = parseData(0xC1, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] uhfJump2BootSendData(char flag) {

        byte[] sbuf = new byte[1];

        //0xCC为跳转APP分区，0xEE用于跳转BootLoader分区。

        if(flag == 1){
            // Only a flag of exactly 1 selects 0xCC; every other value sends 0xEE.
            sbuf[0] = (byte)0xCC;
        }else{
            sbuf[0] = (byte)0xEE;
        }

        return makeSendData(0xC0, sbuf);
    }

    @Override
    public boolean parseUHFStartUpdateData(byte[] inData) {
        log("parseUHFStartUpdateData!");
        byte[] data = parseData(0xC3, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] uhfStartUpdateSendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0xC2, sbuf);
    }

    @Override
    public boolean parseUHFUpdatingData(byte[] inData) {
        log("parseUHFUpdatingData!");
        byte[] data = parseData(0xC5, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] uhfUpdatingSendData(byte[] buf) {
        if(buf == null)
            return null;

        // Always a 64-byte payload, giving a 72-byte frame (0x48). A shorter buf is padded with
        // zeros and a longer one is cut at 64 bytes.
        byte sbuf[] = new byte[64];
        for(int i = 0;i < 64; i++){
            if(buf.length > i){
                sbuf[i] = buf[i];
            }
        }

        return makeSendData(0xC4, sbuf);
    }

    @Override
    public boolean parseUHFStopUpdateData(byte[] inData) {
        log("parseUHFStopUpdateData!");
        byte[] data = parseData(0xC7, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] UHFStopUpdateSendData() {
        byte[] sbuf = new byte[0];

        return makeSendData(0xC6, sbuf);
    }

    @Override
    public byte[] setReaderAwaitSleepTimeSendData(char time) {
        byte[] sbuf = new byte[2];
        // Sub-command 5 sets the sleep time under 0xE4, sending time's low 8 bits.
        sbuf[0] = 5;
        sbuf[1] = (byte) time;

        return makeSendData(0xE4, sbuf);
    }

    @Override
    public boolean parseSetReaderAwaitSleepTimeData(byte[] inData) {
        log("parseSetReaderAwaitSleepTimeData!");
        byte[] data = parseData(0xE5, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] getReaderAwaitSleepTimeSendData() {
        byte[] sbuf = new byte[1];
        // Sub-command 6 reads the sleep time; the reply must echo 6 before its value byte is used.
        sbuf[0] = 6;

        return makeSendData(0xE4, sbuf);
    }

    @Override
    public int parseGetReaderAwaitSleepTimeData(byte[] inData) {
        log("parseGetReaderAwaitSleepTimeData!");
        byte[] data = parseData(0xE5, inData);
        if (data != null && data.length >= 2) {
            if(data[0] == 6) {
                // The time comes back unsigned (0..255); any other reply gives -1.
                return data[1] & 0xFF;
            }
        }
        return -1;
    }

    @Override
    public byte[] setTagfocusSendData(char flag) {
        byte[] sbuf = new byte[2];
        sbuf[0] = (byte) flag;
        sbuf[1] = 0;

        return makeSendData(0x60, sbuf);
    }

    @Override
    public boolean parseSetTagfocusData(byte[] inData) {
        log("parseSetTagfocusData!");
        byte[] data = parseData(0x61, inData);
        if (data != null && data.length >= 1) {
            return data[0] == 1;
        }
        return false;
    }

    @Override
    public byte[] getTagfocusSendData() {
        // Two zero bytes are sent as the payload.
        byte[] sbuf = new byte[2];

        return makeSendData(0x62, sbuf);
    }

    @Override
    public int parseGetTagfocusData(byte[] inData) {
        log("parseGetTagfocusData!");
        byte[] data = parseData(0x63, inData);
        // Here status 0 means success. Only values 0 and 1 are accepted; anything else, or a
        // failed parse, gives -1.
        if (data != null && data.length >= 2 && data[0] == 0) {
            if(data[1] == 1) {
                return 1;
            }
            if(data[1] == 0) {
                return 0;
            }
        }
        return -1;
    }


    /**
     * Returns true or throws. An odd length or non-hex text is rejected first, then any length
     * other than 8 characters.
     */
    private boolean checkPwd(String accessPwd) {
        if(!StringUtility.isHexNumberRex(accessPwd) || accessPwd.length()%2!=0)
            throw new IllegalArgumentException("accessPwd not hex!");
        if(accessPwd.length()!=8)
            throw new IllegalArgumentException("accessPwd illegal !");
        return true;
    }

    /**
     * A filterCnt of 0 accepts any filterData, null included. Otherwise the hex text must have at
     * least ceil(filterCnt/8) bytes: "AABBCC" is 3 bytes, which is enough for 20 bits.
     */
    private boolean checkFilterData(String filterData, int filterPtr, int filterCnt, int filterBank) {
        if(filterCnt==0) {
            return true;
        }
        if (filterBank < 0 || filterPtr < 0 || filterCnt < 0) {
            throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
        }
        if(!StringUtility.isHexNumberRex(filterData) || filterData.length()%2!=0)
            throw new IllegalArgumentException("filterData not hex!");
        int tempLen = (filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1));
        if (filterData.length()/2 < tempLen)
            throw new IllegalArgumentException("filterCnt error 2!");
        return true;
    }

    /**
     * Recomputes the frame XOR from index 2 up to the byte before the checksum and compares it
     * with the byte 3 from the end. For A5 5A 00 08 02 0A 0D 0A, 00^08^02 = 0A matches index 5.
     */
    public boolean checkData(byte data[]) {
        if (data == null || data.length < 8) {
            return false;
        }
        int checkCode = 0x00;
        int k = 0x02;
        while (k < data.length - 3) {
            checkCode = checkCode ^ (data[k] & 0xFF);
            k++;
        }

        return checkCode == (data[data.length - 3] & 0xff);
    }

    /**
     * The same checksum test as checkData, run over a list of bytes.
     */
    public boolean checkData_back(ArrayList<Byte> data) {
        if (data == null || data.size() < 8) {
            return false;
        }
        int checkCode = 0x00;
        int k = 0x02;
        while (k < data.size() - 3) {
            checkCode = checkCode ^ (data.get(k) & 0xFF);
            k++;
        }

        return checkCode == (data.get(data.size() - 3) & 0xff);
    }

    /**
     * Checks only the first length bytes, with the checksum at length-3, so bytes after length are
     * ignored.
     */
    public boolean checkData(byte data[], int length) {
        if (data == null || data.length < 8) {
            return false;
        }
        int checkCode = 0x00;
        int k = 0x02;
        while (k < length - 3) {
            checkCode = checkCode ^ (data[k] & 0xFF);
            k++;
        }

        return checkCode == (data[length - 3] & 0xff);
    }

    /**
     * Wraps the core parser with logging. Null or empty input returns null, and a failure is
     * logged with the reason gathered in errMsg.
     */
    protected byte[] parseData(int cmd, byte[] inDataBuf){
        if(inDataBuf==null || inDataBuf.length==0){
            log("parseData 输入inDataBuf=null");
            return null;
        }
        if(LogUtility.isDebug()) {
            log(Integer.toHexString(cmd) + "==>原始数据:" + StringUtility.bytes2HexString2(inDataBuf, inDataBuf.length));
        }
        StringBuilder errMsg = new StringBuilder();
        byte[] data = parseData(cmd, inDataBuf, errMsg);
        if(data==null) {
            log("解析失败:"+errMsg.toString());
        }else {
            if(LogUtility.isDebug()) {
                log(Integer.toHexString(cmd) + "==>解析后的数据:" + StringUtility.bytes2HexString2(data, data.length));
            }
        }
        return data;
    }

    // Frame: A5 5A LEN_H LEN_L CMD DATA... XOR 0D 0A
    private byte[] parseData(int cmd, byte[] inDataBuf, StringBuilder errMsg){
        // Scans the input one byte at a time. A frame is accepted only when its header, length
        // range, XOR and both tail bytes all match.
        if(inDataBuf==null || inDataBuf.length==0){
            if(errMsg!=null){
                errMsg.append("输入inDataBuf=null");
            }
            return null;
        }

        int rlen = 0;
        int i, tmpdata;
        // Clears rbuf so that no previous payload survives this call.
        Arrays.fill(rbuf, (byte)0);
        int rxor=0,ridx=0, rxsta=0, rcmd=0,rflag=0;
        for(i=0;i<inDataBuf.length;i++){
            tmpdata = inDataBuf[i]&0xFF;
            switch(rxsta){
                case R_START:
                    // Any byte other than A5 is skipped. Each pass through this state also resets
                    // the XOR, index, length and done flag for a new frame.
                    if(tmpdata==Head1) {
                        rxsta = R_5A;
                    }else{
                        rxsta = R_START;
                    }
                    rxor=ridx=0;
                    rlen =0;
                    rflag=0;
                    break;
                case R_5A:
                    // If the byte after A5 is not 5A, the search restarts. That byte is not looked
                    // at again as a possible A5.
                    if(tmpdata==Head2) {
                        rxsta = R_LEN_H;
                    }else {
                        rxsta = R_START;
                    }
                    break;
                case R_LEN_H:
                    // The XOR starts at the length bytes, the same range makeSendData covers from
                    // index 2.
                    rxor ^= tmpdata;
                    rlen = tmpdata*256;
                    rxsta = R_LEN_L;
                    break;
                case R_LEN_L:
                    rxor ^= tmpdata;
                    rlen += tmpdata;
                    // Total lengths from 8 to 2048 are accepted, and the 8 framing bytes are
                    // subtracted: 00 0A leaves a 2-byte payload. A length out of range restarts
                    // the search.
                    if(rlen<8 || rlen>2048) {
                        rxsta = R_START;
                        break;
                    }
                    rlen -= 8;
                    rxsta = R_CMD;
                    break;
                case R_CMD:
                    rxor ^= tmpdata;
                    rcmd = tmpdata;
                    // A zero-length payload goes straight to the checksum byte.
                    if(rlen>0) {
                        rxsta = R_DATA;
                    }else {
                        rxsta = R_XOR;
                    }
                    break;
                case R_DATA:
                    if(rlen==0) {
                        rxsta = R_START;
                        break;
                    }
                    // Each payload byte is added to the XOR and stored until rlen bytes are read.
                    if(ridx<rlen) {
                        rxor ^= tmpdata;
                        rbuf[ridx++] = (byte)tmpdata;
                        if(ridx>=rlen) {
                            rxsta = R_XOR;
                        }
                    }
                    break;
                case R_XOR:
                    // A checksum mismatch drops the frame and searches again from the next byte.
                    if(rxor==tmpdata) {
                        rxsta = R_END_0D;
                    }else {
                        rxsta = R_START;
                    }
                    break;
                case R_END_0D:
                    if(tmpdata==Tail1) {
                        rxsta = R_END_0A;
                    }else {
                        rxsta = R_START;
                    }
                    break;
                case R_END_0A:
                    // The state resets before the last tail byte is tested, so only 0A marks the
                    // frame complete; any other byte starts a new search.
                    rxsta = R_START;
                    if(tmpdata==Tail2) {
                        rflag = 1;
                    }
                    break;
                default:
                    rxor=ridx=0;
                    rlen =0;
                    rflag=0;
                    break;
            }
            // Stops at the first complete frame; any later frames in the buffer are not read.
            if(rflag==1) {
                break;
            }
        }

        if(rflag==1) {
            // If the first complete frame carries another command, null is returned even when a
            // later frame would match.
            if(rcmd!=cmd) {
                if(errMsg!=null){
                    errMsg.append("命令不对  rcmd="+rcmd);
                }
                return null;
            }
            // The caller gets a copy of the payload, while rbuf keeps the same bytes for the
            // parsers that read it directly.
            return Arrays.copyOf(rbuf, rlen);
        }else {
            if(errMsg!=null){
                errMsg.append("解析失败");
            }
            return null;
        }
    }

    protected byte[] makeSendData(int cmd, byte[] databuf) {
        if (databuf == null) {
            log("makeSendData 输入sendbuf=null");
            return null;
        }

        int idx = 0, crcValue = 0x00;
        // The frame adds 8 bytes to the payload: 2 header, 2 length, 1 command, 1 XOR and 2 tail.
        byte[] outSendbuf = new byte[databuf.length+8];
        outSendbuf[idx++] = (byte)Head1;
        outSendbuf[idx++] = (byte)Head2;

        // The length field counts the whole frame, big-endian: a 2-byte payload gives 00 0A.
        outSendbuf[idx++] = (byte)((databuf.length+8)/256);//LEN_H
        outSendbuf[idx++] = (byte)((databuf.length+8)%256);//LEN_L

        outSendbuf[idx++] = (byte) cmd; //CMD

        for (int k = 0; k < databuf.length; k++) //PARAM
            outSendbuf[idx++] = databuf[k];

        // XORs the length, command and payload bytes. Sign extension of the byte values only
        // touches the high bits of the int, which the byte cast below drops. An empty 0x02 request
        // gives 00^08^02 = 0A, so the frame is A5 5A 00 08 02 0A 0D 0A.
        for (int i = 2; i < idx; i++) //CRC
        {
            crcValue ^= outSendbuf[i];
        }

        outSendbuf[idx++] = (byte) crcValue;
        outSendbuf[idx++] = (byte)Tail1; //END 0X0D
        outSendbuf[idx++] = (byte)Tail2;//END 0X0A

        if(LogUtility.isDebug()) {
            log(Integer.toHexString(cmd) + "==>makeSendData的数据:" + StringUtility.bytes2HexString2(outSendbuf, outSendbuf.length));
        }

        return outSendbuf;
    }

    /**
     * Every message goes to the debug log under TAG with a fixed class prefix.
     */
    private void log(String msg){
        LogUtility.myLogDebug(TAG, "UHFProtocolParseFromJava==>"+msg);
    }

}
