/*
 * Drives a reader over an injected Bluetooth data link, using a protocol parser to build command
 * frames and to read the replies. Most commands follow one pattern: build a frame with
 * uhfProtocolParse, send it with the blocking sendAndReceive, parse any non-empty reply, and
 * otherwise return null, -1 or false. Continuous inventory works differently. startInventoryTag
 * sends a start frame and launches a sender thread that polls the reader with a rolling frame
 * index, plus a parser thread that builds tag frames from a byte queue fed by the Bluetooth
 * listener, records gaps in the index for resending, and queues tag lists for readTagFromBuffer.
 * stopInventory repeats the stop frame until the listener sees the stop reply, then clears
 * isRuning, which ends both threads. setBluetoothReader must be called before any command.
 */
package com.rscja.deviceapi.ble;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.UHFProtocolParseBleFromJava;
import com.rscja.deviceapi.UHFProtocolParseFromC;
import com.rscja.deviceapi.UHFProtocolParseFromJava;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as a connection-status callback, so a DISCONNECTED status ends the inventory threads
 * through getStatus.
 */
public class RFIDWithUHFBLEN52 implements IUhfBle, ConnectionStatusCallback {

    private final String TAG = "RFIDWithUHFBLEN52";
    /**
     * Holds the tags left over from the last list taken from queueUHFInfo, so readTagFromBuffer
     * can hand them out one at a time; startInventoryThread resets it to null.
     */
    private List<UHFTAGInfo> TempTagList = null; // 缓存tag列表
    protected final int InventoryTimeOut = 400;

    /**
     * Wait limit passed to sendAndReceive by every request/response command here except
     * getSTM32Version, which passes 300.
     */
    protected final int TimeOut = 1000;// 普通命令超时时间

    /**
     * getInstance sets this to 1 just before the only construction, so the singleton ends up with
     * the Java parser.
     */
    public static int parseFlag = 1; // 1：Java层解析， 其他：C层解析
    private static RFIDWithUHFBLEN52 single = null;

    /**
     * Builds outgoing frames and parses replies for the request/response commands; the inventory
     * threads call UHFProtocolParseBleFromJava directly instead.
     */
    protected IUHFProtocolParse uhfProtocolParse = null;

    /**
     * Link set through setBluetoothReader; while it is null, getBTReceiveData returns null and
     * sendData returns false.
     */
    private IBluetoothData bluetoothReader = null;

    /**
     * 获取实例对象,单例模式
     */
    public static RFIDWithUHFBLEN52 getInstance() {
        // Locks on the class object, forces parseFlag back to 1 and creates the instance once;
        // later calls return that same object.
        synchronized (RFIDWithUHFBLEN52.class) {
            parseFlag = 1;
            if (single == null) {
                synchronized (RFIDWithUHFBLEN52.class) {
                    if (single == null) {
                        single = new RFIDWithUHFBLEN52();
                    }
                }
            }
            return single;
        }
    }

    /**
     * The parser is chosen once here; changing parseFlag afterwards does not affect an existing
     * instance.
     */
    private RFIDWithUHFBLEN52() {
        if (parseFlag == 1) {
            uhfProtocolParse = UHFProtocolParseFromJava.getInstance();
        } else {
            uhfProtocolParse = UHFProtocolParseFromC.getInstance();
        }
    }

    /**
     * Replacing the link while inventory runs leaves the data listener registered on the old link,
     * because only startInventoryThread registers it.
     */
    public void setBluetoothReader(IBluetoothData bluetoothReader) {
        this.bluetoothReader = bluetoothReader;
    }

    /**
     * Returns null without a link; every caller treats null and an empty array alike as no reply.
     */
    protected byte[] getBTReceiveData(byte[] sendData, int timeOut) {
        if (bluetoothReader != null) {
            return bluetoothReader.sendAndReceive(sendData, timeOut);
        } else {
            return null;
        }
    }

    /**
     * Sends without waiting for a reply; the inventory start, stop and poll frames all go through
     * here.
     */
    protected boolean sendData(byte[] sendData) {
        if (bluetoothReader != null) {
            return bluetoothReader.send(sendData);
        } else {
            return false;
        }
    }

    /**
     * Template for the commands below: one frame, one reply, the parser turns the reply into the
     * result, and null means no reply arrived.
     */
    @Override
    public String getVersion() {
        byte[] sendData = uhfProtocolParse.getVersionSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseVersionData(inData);
        }

        return null;
    }

    /**
     * Returns -1 when no reply arrives; otherwise returns the value from parseGetPowerData.
     */
    @Override
    public int getPower() {
        byte[] sendData = uhfProtocolParse.getPowerSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseGetPowerData(inData);
        }

        return -1;
    }

    @Override
    public boolean setPower(int power) {
        byte[] sendData = uhfProtocolParse.setPowerSendData(power);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetPowerData(inData);
        }

        return false;
    }

    @Override
    public int getFrequencyMode() {
        byte[] sendData = uhfProtocolParse.getFrequencyModeSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseGetFrequencyModeData(inData);
        }

        return -1;
    }

    @Override
    public boolean setFrequencyMode(int freMode) {
        byte[] sendData = uhfProtocolParse.setFrequencyModeSendData(freMode);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetFrequencyModeData(inData);
        }

        return false;
    }

    @Override
    public boolean setRFLink(int mode) {
        return false;
    }

    @Override
    public int getRFLink() {
        return 0;
    }

    /**
     * Does not wait for any reply and returns true even if the send fails. The 100 ms pause comes
     * before the threads start, and the sender thread waits about another 60 intervals before its
     * first poll.
     */
    @Override
    public boolean startInventoryTag() {
        LogUtility.myLogDebug(TAG, "startInventoryTag being");
        byte[] sendData = uhfProtocolParse.getStartInventoryTagSendData();
        sendData(sendData);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interrupted sleep is only printed, and inventory still starts.
            e.printStackTrace();
        }
        startInventoryThread();
        return true;
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if (TempTagList != null && TempTagList.size() > 0) {
            UHFTAGInfo item = TempTagList.get(0);
            TempTagList.remove(0);
            return item;
        }

        // The cache becomes the very list object taken from the queue, so the remove calls below
        // shrink that list.
        TempTagList = readTagFromBufferList();
        if (TempTagList != null && TempTagList.size() > 0) {
            UHFTAGInfo item = TempTagList.get(0);
            TempTagList.remove(0);
            return item;
        }
        return null;

    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        List<UHFTAGInfo> tagList = null;

        try {
            tagList = queueUHFInfo.poll(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }

        return tagList;
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        List<UHFTAGInfo> t = null;

        try {
            t = queueUHFInfo.poll(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        return t;
    }

    @Override
    public synchronized boolean stopInventory() {
        int i = 0;
        if (!isRuning) {
            LogUtility.myLogErr(TAG, "stopInventory() isRuning=false");
            return true;
        }
        LogUtility.myLogDebug(TAG, "stopInventory");
        // Cleared before sending, so a true left over from an earlier stop cannot end this wait
        // early; the listener thread sets it in parseStopInventoryData.
        isStopReceiveData = false;
        byte[] sendData = uhfProtocolParse.getStopInventorySendData();
        sendData(sendData);
        for (int j = 0; j < 100; j++) {
            if (isStopReceiveData) {
                break;
            }
            // Fires at j = 0, 25, 50 and 75, so the stop frame goes out at most five times, about
            // 500 ms apart, counting the send above.
            if (j % 25 == 0) {// 间隔500Ms,发送一次停止命令
                LogUtility.myLogDebug(TAG, "发送停止命令!==========>" + (++i));
                sendData(sendData);
            }
            SystemClock.sleep(20);
        }

        // Leaves isRuning set for 300 ms more, so the threads keep handling bytes that are still
        // arriving.
        SystemClock.sleep(300);
        LogUtility.myLogDebug(TAG, "stopInventory 准备停止线程!");

        stopInventoryThread();
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockBank, int lockMode) {
        return uhfProtocolParse.generateLockCode(lockBank, lockMode);
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterPtr,
            int filterCnt, String filterData, String lockCode) {
        byte[] sendData = uhfProtocolParse.getLockSendData(accessPwd, filterBank, filterPtr, filterCnt, filterData, lockCode);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseLockData(inData);
        }

        return false;
    }

    @Override
    public boolean lockMem(String accessPwd, String lockCode) {
        // An empty filter: bank 0, pointer 0, count 0 and data "00". The other short overloads
        // below use the same values, except eraseData.
        return lockMem(accessPwd, 0, 0, 0, "00", lockCode);
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int memory, int config, int action) {
        return uhfGBTagLock(accessPwd, 0, 0, 0, "00", memory, config, action);
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int memory, int config, int action) {
        // The casts to char keep the low 16 bits of each int, so for example -1 becomes 0xFFFF.
        byte[] sendData = uhfProtocolParse.GBTagLockSendData(accessPwd, (char) filterBank, filterPtr, filterCnt, filterData, (char) memory, (char) config, (char) action);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseLockData(inData);
        }

        return false;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {

        // A single request/response inventory that does not use the continuous-inventory queues.
        byte[] sendData = uhfProtocolParse.getInventorySingleTagSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseInventorySingleTagData(inData);
        }

        return null;
    }

    @Override
    public String readData(String accessPwd, int bank, int ptr, int cnt) {
        return readData(accessPwd, 0, 0, 0, "00", bank, ptr, cnt);
    }

    @Override
    public String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
        byte[] sendData = uhfProtocolParse.getReadSendData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseReadData(inData);
        }

        return null;
    }

    @Override
    public boolean writeData(String accessPwd, int bank, int ptr, int cnt,
            String data) {
        return writeData(accessPwd, 0, 0, 0, "00", bank, ptr, cnt, data);
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String sRealData) {
        byte[] sendData = uhfProtocolParse.getWriteSendData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, sRealData);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseWriteData(inData);
        }

        return false;
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String sRealData) {
        byte[] sendData = uhfProtocolParse.blockWriteDataSendData(accessPwd, (char) filterBank, filterPtr, filterCnt, filterData, (char) bank, ptr, (char) cnt, sRealData);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseBlockWriteData(inData);
        }

        return false;
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
        byte[] sendData = uhfProtocolParse.blockEraseDataSendData(accessPwd, (char) filterBank, filterPtr, filterCnt, filterData, (char) bank, ptr, (char) cnt);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseBlockEraseDataData(inData);
        }

        return false;
    }

    @Override
    public boolean eraseData(String accessPwd, int bank, int ptr, int cnt) {
        // Unlike the other short overloads, this passes filter bank 1; the filter count is still
        // 0.
        return eraseData(accessPwd, 1, 0, 0, "00", bank, ptr, cnt);
    }

    @Override
    public boolean setFilter(int bank, int ptr, int cnt, String data) {
        byte[] sendData = uhfProtocolParse.setFilterSendData((char) bank, ptr, cnt, data);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetFilterData(inData);
        }

        return false;
    }

    @Override
    public boolean killTag(String killPwd) {
        return killTag(killPwd, 0, 0, 0, "00");
    }

    @Override
    public boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
        byte[] sendData = uhfProtocolParse.getKillSendData(accessPwd, filterBank, filterPtr, filterCnt, filterData);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseKillData(inData);
        }

        return false;
    }

    @Override
    public boolean setProtocol(int protocol) {
        byte[] sendData = uhfProtocolParse.setProtocolSendData(protocol);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetProtocolData(inData);
        }

        return false;
    }

    @Override
    public int getProtocol() {
        byte[] sendData = uhfProtocolParse.getProtocolSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseGetProtocolData(inData);
        }

        return -1;
    }

    @Override
    public boolean setFreHop(float fre) {
        // Scales by 1000 and truncates instead of rounding, so 915.25f becomes 915250 and
        // 902.7504f becomes 902750.
        int a = (int) (fre * 1000);
        byte[] sendData = uhfProtocolParse.setJumpFrequencySendData(a);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetJumpFrequencyData(inData);
        }

        return false;
    }

    @Override
    public boolean setFastID(boolean enalbe) {
        return false;
    }

    @Override
    public boolean setTagFocus(boolean enalbe) {
        // The boolean is sent as 1 for true and 0 for false.
        int a = enalbe ? 1 : 0;
        byte[] sendData = uhfProtocolParse.setTagfocusSendData((char) a);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetTagfocusData(inData);
        }

        return false;
    }

    @Override
    public boolean setEPCMode() {
        byte[] sendData = uhfProtocolParse.setEPCModeSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetEPCModeData(inData);
        }

        return false;
    }

    @Override
    public boolean setEPCAndTIDMode() {
        byte[] sendData = uhfProtocolParse.setEPCAndTIDModeSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetEPCAndTIDModeData(inData);
        }

        return false;
    }

    @Override
    public boolean setEPCAndTIDUserMode(int user_prt, int user_len) {
        byte[] sendData = uhfProtocolParse.setEPCAndTIDUserModeSendData(user_prt, user_len);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetEPCAndTIDUserModeData(inData);
        }

        return false;
    }

    @Override
    public int getTemperature() {
        byte[] sendData = uhfProtocolParse.getTemperatureSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseTemperatureData(inData);
        }

        return -1;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int ReadLock, int uBank, int uPtr, int uRange, byte[] uMaskbuf) {
        return false;
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int Sel, int Session, int g, int linkFrequency) {
        // All fourteen ints are narrowed to char, keeping their low 16 bits.
        byte[] sendData = uhfProtocolParse.setGen2SendData((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) dr, (char) coding, (char) p, (char) Sel, (char) Session, (char) g, (char) linkFrequency);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetGen2Data(inData);
        }

        return false;
    }

    @Override
    public char[] getGen2() {
        byte[] sendData = uhfProtocolParse.getGen2SendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            // The parser's byte result replaces inData and is then widened to a char array of the
            // same length.
            inData = uhfProtocolParse.parseGetGen2Data(inData);
            if (inData != null && inData.length > 0) {
                return StringUtility.bytesTochars(inData, inData.length);
            }
        }

        return null;
    }

    @Override
    public boolean setPwm(int WorkTime, int WaitTime) {
        return false;
    }

    @Override
    public int[] getPwm() {
        return null;
    }

    @Override
    public boolean setQTPara(boolean enable) {
        return false;
    }

    @Override
    public int[] getQTPara() {
        return null;
    }

    @Override
    public boolean setCW(int flag) {

        byte[] sendData = uhfProtocolParse.setCWSendData((char) flag);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetCWData(inData);
        }

        return false;
    }

    @Override
    public int getCW() {
        byte[] sendData = uhfProtocolParse.getCWSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseGetCWData(inData);
        }

        return -1;
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        // Differs from uhfJump2Boot only in the argument: 0x00 here, 0x01 there.
        byte[] sendData = uhfProtocolParse.uhfJump2BootSendData((char) 0x00);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseUHFJump2BootData(inData);
        }

        return false;
    }

    @Override
    public boolean uhfJump2Boot() {
        byte[] sendData = uhfProtocolParse.uhfJump2BootSendData((char) 0x01);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseUHFJump2BootData(inData);
        }

        return false;
    }

    @Override
    public boolean uhfStartUpdate() {
        // Each update step is a separate request/response; this class keeps no update state, so
        // the caller must order start, updating and stop.
        byte[] sendData = uhfProtocolParse.uhfStartUpdateSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseUHFStartUpdateData(inData);
        }

        return false;
    }

    @Override
    public boolean uhfUpdating(byte[] buff) {
        byte[] sendData = uhfProtocolParse.uhfUpdatingSendData(buff);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseUHFUpdatingData(inData);
        }

        return false;
    }

    @Override
    public boolean uhfStopUpdate() {
        byte[] sendData = uhfProtocolParse.UHFStopUpdateSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseUHFStopUpdateData(inData);
        }

        return false;
    }

    @Override
    public synchronized boolean setR6Workmode(int mode) {
        // Rejects anything other than 0 or 1 before any frame is sent.
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException();
        }

        byte[] sendData = uhfProtocolParse.setR6WorkmodeSendData((char) mode);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetR6WorkModeData(inData);
        }

        return false;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        // Both arguments are sent as 0, and the parser's bytes are returned unchanged.
        byte[] sendData = uhfProtocolParse.getEPCTIDModeSendData((char) 0, (char) 0);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            byte[] buff = uhfProtocolParse.parseGetEPCTIDModeData(inData);
            return buff;
        }

        return null;
    }

    @Override
    public String getSTM32Version() {

        byte[] sendData = uhfProtocolParse.getSTM32VersionSendData();
        // Uses a 300 wait limit instead of TimeOut.
        byte[] inData = getBTReceiveData(sendData, 300);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSTM32VersionData(inData);
        }

        return null;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int mode, int tid_ptr, int tid_len, int user_prt, int user_len) {
        return false;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] tid_ptr, int[] tid_len, int[] user_prt, int[] user_len) {
        return 0;
    }

    @Override
    public int getAllTagTotalFromFlash() {
        byte[] sendData = uhfProtocolParse.btGetAllTagNumFromFlashSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseBtGetAllTagNumFromFlashData(inData);
        }

        return -1;
    }

    @Override
    public boolean deleteAllTagToFlash() {
        byte[] sendData = uhfProtocolParse.btDeleteAllTagToFlashSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseBtDeleteAllTagToFlashData(inData);
        }

        return false;
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        // The parsed buffer holds a tag count in byte 0, then for each tag a length byte followed
        // by that many bytes, which become the EPC in hex. For example, [2, 2, AA, BB, 1, CC]
        // gives two tags, from AA BB and from CC. Parsing stops early if the data runs out, so
        // fewer tags than the count may come back. A count of 0 gives an empty list; no reply
        // gives null.
        byte[] sendData = uhfProtocolParse.btGetTagDataFromFlashSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            byte[] tagBuff = uhfProtocolParse.parseBtGetTagDataFromFlashData(inData);
            if (tagBuff != null && tagBuff.length > 0) {
                List<UHFTAGInfo> uhftagInfoList = new ArrayList<>();
                int tagCount = (tagBuff[0] & 0XFF);
                int index = 1;
                for (int i = 0; i < tagCount; i++) {
                    if (index >= tagBuff.length) {
                        break;
                    }
                    UHFTAGInfo uhftagInfo = new UHFTAGInfo();

                    // The length is a signed byte, so 0x80 and above read as negative and end the
                    // parsing at the check below.
                    int len = tagBuff[index++];
                    if (len < 0 || len > tagBuff.length - index) {
                        break;
                    }

                    byte[] tagData = Arrays.copyOfRange(tagBuff, index, index + len);
                    index += len;
                    uhftagInfo.setEPC(StringUtility.bytes2HexString2(tagData, tagData.length));
                    uhftagInfoList.add(uhftagInfo);
                }

                return uhftagInfoList;
            }
        }

        return null;
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        // Accepts 0 to 254; a negative value or 255 and above throws before any frame is sent.
        if (time < 0 || time >= 255) {
            throw new IllegalArgumentException();
        }
        byte[] sendData = uhfProtocolParse.setReaderAwaitSleepTimeSendData((char) time);
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseSetReaderAwaitSleepTimeData(inData);
        }

        return false;
    }

    @Override
    public int getReaderAwaitSleepTime() {
        byte[] sendData = uhfProtocolParse.getReaderAwaitSleepTimeSendData();
        byte[] inData = getBTReceiveData(sendData, TimeOut);

        if (inData != null && inData.length > 0) {
            return uhfProtocolParse.parseGetReaderAwaitSleepTimeData(inData);
        }

        return -1;
    }

    /***************************************** BT *****************************************/

    private SendThread sendThread;
    private ParseTagThread parseTagThread;

    /**
     * Shared run flag for both threads; they exit once they see it false. The data listener does
     * not read it.
     */
    private volatile boolean isRuning = false;
    /**
     * Sleep unit in milliseconds for the sender thread's waits.
     */
    private int intervalTime = 5;

    /**
     * Parsed tag lists waiting for the read methods; offer silently drops a list once 10 * 1024
     * lists are waiting.
     */
    private LinkedBlockingQueue<List<UHFTAGInfo>> queueUHFInfo = new LinkedBlockingQueue<List<UHFTAGInfo>>(10 * 1024);
    /**
     * Raw bytes from the listener to the parser thread; it is recreated on each start and set to
     * null on stop, so the listener and the parser thread each read the reference into a local
     * first.
     */
    private volatile LinkedBlockingQueue<Byte> queueReceive = null;

    /**
     * Running total of received bytes, used only in debug logs.
     */
    private long temp = 0;// 统计信息,接收到的数据总长度

    /**
     * The sender's poll index runs from 1 to this value and then wraps to 1, matching the 10000
     * used in the parser's gap arithmetic.
     */
    private int TagMaxIndex = 10 * 1000;
    /**
     * Ring of frame indexes still missing, where 0 marks a free slot. The sender re-requests the
     * first non-zero entry about every 80 ms, and the parser clears an entry when that index
     * arrives late.
     */
    private int[] FailSequence = new int[100];// 当前的丢帧

    /**
     * Creates the threads only when no parser thread exists, but registers a new listener on every
     * call.
     */
    public void startInventoryThread() {

        if (parseTagThread == null) {
            TempTagList = null;
            LogUtility.myLogDebug(TAG, "startInventoryThread");
            Arrays.fill(FailSequence, 0);
            // Must come before new ParseTagThread(), because that thread's queue field captures
            // queueReceive when the thread object is constructed.
            queueReceive = new LinkedBlockingQueue<Byte>(10 * 1024);
            queueUHFInfo.clear();
            isRuning = true;
            temp = 0;
            parseTagThread = new ParseTagThread();
            parseTagThread.start();

            sendThread = new SendThread();
            sendThread.start();
        }

        bluetoothReader.setOnBleDataChangeListener(new IBluetoothData.OnBleDataChangeListener() {
            @Override
            public void receive(byte[] data) {
                if (data != null) {
                    // Every chunk is scanned for the stop reply, even when inventory is not
                    // running.
                    parseStopInventoryData(data);

                    temp += data.length;

                    // Read once, as stopInventoryThread may clear it meanwhile.
                    LinkedBlockingQueue<Byte> queue = queueReceive;
                    if (queue != null) {
                        for (int i = 0; i < data.length; i++) {
                            // Bytes past 10*1024 waiting are dropped; the frames they belonged
                            // to are asked for again by their index.
                            queue.offer(data[i]);
                        }
                        if (LogUtility.isDebug()) {
                            LogUtility.myLogDebug(TAG, "queueReceive.size="
                                    + queue.size());
                        }
                    }
                }
            }
        });
    }

    private void setTime(int time) {
        intervalTime = time;
    }

    /**
     * Clears the run flag and drops the thread references; each loop exits at its next check of
     * isRuning, and this method does not wait for them.
     */
    public void stopInventoryThread() {
        isRuning = false;
        if (parseTagThread != null || sendThread != null) {

            if (sendThread != null) {
                sendThread = null;
            }

            if (parseTagThread != null) {
                parseTagThread = null;
            }

            // After this, the listener stops queuing bytes, while the parser thread keeps its own
            // reference until its loop ends.
            queueReceive = null;
        }
    }

    /**
     * Sliding window holding the last nine received bytes.
     */
    private byte[] receiveData = new byte[9];// 接收到的数据
    /**
     * Fill position in receiveData; once nine bytes have arrived it stays at 8.
     */
    private int index = 0;// 解析数据的时候会用到

    private boolean isStopReceiveData = false;

    // 在接收到的数据中查找停止盘存的应答帧
    private void parseStopInventoryData(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }

        for (int i = 0; i < data.length; i++) {
            receiveData[index] = data[i];
            if (++index >= 9) {
                index = 8;
                if ((receiveData[0] & 0XFF) == 0XA5 && (receiveData[1] & 0XFF) == 0X5A
                        && (receiveData[2] & 0XFF) == 0X00 && (receiveData[3] & 0XFF) == 0X09
                        && (receiveData[4] & 0XFF) == 0X8D && (receiveData[5] & 0XFF) == 0X01
                        && (receiveData[6] & 0XFF) == 0X85 && (receiveData[7] & 0XFF) == 0X0D
                        && (receiveData[8] & 0XFF) == 0X0A) {
                    isStopReceiveData = true;
                }

                for (int j = 0; j < receiveData.length - 1; j++) {
                    receiveData[j] = receiveData[j + 1];
                }
            }
        }
    }

    /**
     * Waits 60 intervals at first (300 ms at the default 5), or less if stopped. Each later round
     * waits 5 intervals; when more than 80 ms have passed, it sends one resend request, then it
     * always sends a poll for the next index.
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            // This local index counts poll frames and is separate from the outer field of the same
            // name used by parseStopInventoryData.
            int index = 0;
            long startTime = SystemClock.uptimeMillis();
            for (int i = 0; i < 60; i++) {
                SystemClock.sleep(intervalTime);
                if (!isRuning) {
                    break;
                }
            }

            while (isRuning) {
                try {
                    for (int i = 0; i < 5; i++) {
                        Thread.sleep(intervalTime);
                        if (!isRuning) {
                            break;
                        }
                    }

                    if ((SystemClock.uptimeMillis() - startTime) > 80) {
                        startTime = SystemClock.uptimeMillis();
                        for (int i = 0; i < FailSequence.length; i++) {
                            if (FailSequence[i] != 0) {
                                LogUtility.myLogErr(TAG, "补发 sendThread  index ="
                                        + FailSequence[i]);
                                byte[] sendData = UHFProtocolParseBleFromJava
                                        .getInstance().getReadTagSendData(FailSequence[i]);
                                // The entry is not cleared here, so the same index is re-requested
                                // every 80 ms until the parser clears it.
                                sendData(sendData);
                                for (int k = 0; k < 5; k++) {
                                    Thread.sleep(intervalTime);
                                    if (!isRuning) {
                                        break;
                                    }
                                }
                                // Only the first missing index is re-requested per 80 ms period.
                                break;
                            }

                            if (!isRuning) {
                                LogUtility.myLogDebug(TAG, "跳出发送线程222");
                                return;
                            }
                        }
                    }

                    // The index wraps to 1 past TagMaxIndex; for example, 10000 is followed by 1.
                    index++;
                    if (index <= 0 || index > TagMaxIndex) {
                        index = 1;
                    }

                    byte[] data = UHFProtocolParseBleFromJava.getInstance().getReadTagSendData(index);
                    sendData(data);

                } catch (InterruptedException e) {

                    if (LogUtility.isDebug()) {
                        LogUtility.myLogErr(TAG, "sendThread  InterruptedException ="
                                + e.toString());
                    }
                }
            }
            LogUtility.myLogDebug(TAG, "跳出发送线程111");
        }
    }

    /**
     * Assembles frames from the byte queue. Once the header is found, it waits for the 0D 0A
     * ending and for the length from bytes 2 and 3, parses the tags, queues them and tracks the
     * index sequence for resending.
     */
    private class ParseTagThread extends Thread {
        /**
         * Poll wait in milliseconds, so the loop rechecks isRuning even when no bytes come in.
         */
        final int timeout = 10;
        // The run's own queue: stopInventoryThread clears the field while this loop may still poll.
        final LinkedBlockingQueue<Byte> queue = queueReceive;
        /**
         * Bytes of the frame being assembled.
         */
        List<Byte> list = new ArrayList<Byte>();
        /**
         * Last index accepted in order; 0 means none has been seen yet.
         */
        int lastIndex = 0;
        /**
         * Next write position in the FailSequence ring; it wraps to 0 after 100.
         */
        int fail_index = 0;
        StringBuilder stringBuilder = new StringBuilder();

        @Override
        public void run() {
            int temp2 = 0;
            int temp3 = 0;
            boolean flag = false;
            list.clear();
            while (isRuning) {
                try {
                    Byte b = queue.poll(timeout, TimeUnit.MILLISECONDS);
                    if (b != null) {
                        list.add(b);
                    }

                    // Six bytes must be present before checking, so that header bytes 0 to 4 can
                    // be read.
                    if (list.size() > 5) {
                        if (!flag) {

                            // Resynchronizes one byte at a time until the list starts with A5 5A.
                            if ((list.get(0) & 0XFF) != 0XA5
                                    || (list.get(1) & 0XFF) != 0X5A) {
                                list.remove(0);
                                continue;
                            }

                            // Drops the whole list when byte 4 is not E1, then waits for a new
                            // header.
                            if ((list.get(4) & 0XFF) != 0XE1) {
                                list.clear();
                                continue;
                            }

                            // Marks the header as accepted, so later passes only look for the end
                            // of the frame.
                            flag = true;
                            continue;
                        }


                        // Frame end test. For example, if bytes 2 and 3 are 00 1A (26), a 0D 0A
                        // that appears when the list has 12 bytes is treated as payload, and
                        // collecting continues.
                        if (list.get(list.size() - 2) == 0x0D
                                && list.get(list.size() - 1) == 0X0A) {

                            int len = (list.get(2) & 0XFF) << 8 | (list.get(3) & 0XFF);
                            if (list.size() < len) {
                                continue;
                            }
                            List<UHFTAGInfo> t = null;
                            // Asks the link for the mainboard version on every completed frame.
                            if (isSupportRssi()) {
                                t = UHFProtocolParseBleFromJava.getInstance().parseReadTagDataEPC_TID_USER(listToArray(list, list.size()));
                            } else {
                                t = UHFProtocolParseBleFromJava.getInstance().parseReadTagData_EPC(listToArray(list, list.size()));
                            }

                            if (t != null && t.size() > 0) {
                                // Only lists whose first tag has a non-empty EPC are queued, but
                                // index tracking below runs for every parsed list.
                                if (!TextUtils.isEmpty(t.get(0).getEPC())) {
                                    queueUHFInfo.offer(t);

                                }
                                temp2 += list.size();

                                if (LogUtility.isDebug()) {
                                    stringBuilder = new StringBuilder();
                                    stringBuilder.append("接收的数据长度:" + temp);
                                    stringBuilder.append("解析总长度:" + (temp2 + temp3));
                                    stringBuilder.append(", 有效长度:" + (temp2));
                                    stringBuilder.append(", 无效的长度:" + temp3);
                                    stringBuilder.append(",  解析数据成功,接收到的原始数据:"
                                            + StringUtility.bytes2HexString(
                                            listToArray(list, list.size()), list.size()));

                                    stringBuilder.append("   ===>");
                                    stringBuilder.append("标签数量:" + t.size());
                                    stringBuilder.append(", 标签信息:");
                                }

                                for (int i = 0; i < t.size(); i++) {
                                    UHFTAGInfo tag = t.get(i);
                                    // Example: lastIndex 10 and index 13 give gap 3, so 11 and 12
                                    // are recorded and lastIndex becomes 13. If 11 then arrives,
                                    // gap = 11 + 10000 - 13 = 9998, so its slot is cleared and
                                    // lastIndex stays 13. A repeated index gives gap 10000 and is
                                    // handled the same way.
                                    int index = tag.getIndex();
                                    if (index - lastIndex > 1) {
                                        Log.i(TAG, "receive seq:" + index + ",last seq:" + lastIndex);
                                    }

                                    // 检测是否有丢帧,并补发
                                    if (lastIndex != 0) {

                                        int gap;
                                        if (index > lastIndex) {
                                            gap = index - lastIndex;
                                        } else {
                                            // Handles the wrap: lastIndex 9998 and index 2 give
                                            // gap 4, so 9999, 10000 and 1 are recorded.
                                            gap = index + 10000 - lastIndex;
                                        }

                                        if (gap <= 0 || gap >= 50) {
                                            for (int j = 0; j < FailSequence.length; j++) {
                                                if (index == FailSequence[j]) {
                                                    FailSequence[j] = 0;
                                                }
                                            }
                                        } else {
                                            for (int j = 1; j < gap; j++) {
                                                LogUtility.myLogErr(TAG,
                                                        "补发*****************add package:"
                                                                + (lastIndex + j));
                                                // The formula maps lastIndex + j back into 1 to
                                                // 10000; for example, 10001 becomes 1.
                                                FailSequence[fail_index++] =
                                                        (lastIndex + j - 1) % 10000 + 1;
                                                // With more than 100 outstanding indexes, the oldest
                                                // slots are overwritten.
                                                if (fail_index >= FailSequence.length) {
                                                    fail_index = 0;
                                                }
                                            }

                                            lastIndex = index;
                                        }

                                    } else {
                                        lastIndex = index;
                                    }

                                    if (LogUtility.isDebug()) {
                                        stringBuilder.append(" 索引:"
                                                + tag.getIndex() + " epc:"
                                                + tag.getEPC() + ", ");
                                    }
                                }

                                if (LogUtility.isDebug()) {
                                    LogUtility.myLogDebug(TAG, stringBuilder.toString());
                                }
                            } else {
                                // Counts the bytes of frames that gave no tags; one exact ten-byte
                                // frame is left out of the error log.
                                temp3 += list.size();
                                String str = StringUtility.bytes2HexString(
                                        listToArray(list, list.size()), list.size());
                                if (!"A55A000AE10000EB0D0A".equals(str)) {
                                    LogUtility.myLogErr(TAG, "解析错误，接收到的原始数据：" + str);
                                }
                            }

                            // Resets for the next frame whether or not parsing succeeded.
                            flag = false;
                            list.clear();
                            continue;
                        }


                        // Discards the collected bytes when more than 10 * 1024 gather without a
                        // valid ending.
                        if (list.size() > (10 * 1024)) {
                            temp3 += list.size();
                            if (LogUtility.isDebug()) {
                                LogUtility.myLogDebug(TAG, "接收到的原始数据 ParseTagRunnable  list.size()>1024  clear()");
                            }
                            list.clear();
                            flag = false;
                        }
                    }

                } catch (InterruptedException e) {

                    if (LogUtility.isDebug()) {
                        LogUtility.myLogDebug(TAG, "ParseTagRunnable  InterruptedException =" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Copies the first length bytes; returns null when the list is null or shorter. Here it is
     * always called with the full list size.
     */
    private byte[] listToArray(List<Byte> list, int length) {
        if (list != null && list.size() >= length) {
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = list.get(i);
            }
            return bytes;
        } else {
            return null;
        }
    }

    /**
     * This method and the ones below up to getConnectStatus return fixed values or do nothing, and
     * never contact the reader.
     */
    @Override
    public int getBattery() {
        return 0;
    }

    @Override
    public boolean setBeep(boolean isOpen) {
        return false;
    }

    @Override
    public String scanBarcode() {
        return null;
    }

    @Override
    public byte[] scanBarcodeToBytes() {
        return new byte[0];
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback mKeyEventCallback) {

    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> mConnectionStatusCallback) {

    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    /**
     * On DISCONNECTED it ends the threads without sending a stop frame; other statuses are only
     * logged.
     */
    @Override
    public void getStatus(ConnectionStatus status, Object o) {
        LogUtility.myLogDebug(TAG, "getStatus  status=" + status);
        if (status == ConnectionStatus.DISCONNECTED) {
            stopInventoryThread();
        }
    }

    /**
     * Both init and free return false and do nothing.
     */
    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean free() {
        return false;
    }

    /**
     * Called for each completed frame by the parser thread to choose the tag parser.
     */
    private boolean isSupportRssi() {
        // True from mainboard version 2.20 on: [2, 20] and [3, 5] qualify, [2, 19] does not.
        // ver must hold at least two elements.
        if (bluetoothReader != null) {
            int[] ver = bluetoothReader.getMainboardVersion();
            if (ver != null && (ver[0] > 2 || (ver[0] == 2 && ver[1] >= 20))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True from startInventoryThread until stopInventoryThread or a disconnect.
     */
    @Override
    public boolean isWorking() {
        return isRuning;
    }
}
