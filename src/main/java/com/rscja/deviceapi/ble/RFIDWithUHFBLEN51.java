package com.rscja.deviceapi.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

public class RFIDWithUHFBLEN51 implements IUhfBle, ConnectionStatusCallback {
    static IBluetoothData bluetoothReader = null;
    private static RFIDWithUHFBLEN51 single = null;
    private final String TAG = "RFIDWithUHFBLEN51";
    private boolean isRuning = false;
    private int isSupportRssiFlag = -1;
    private List<UHFTAGInfo> TempTagList = null;
    protected final int InventoryTimeOut = 400;
    protected IUHFProtocolParse uhfProtocolParse = null;
    protected final int TimeOut = 1000;
    public static int parseFlag = 0; //解析方式。0：C解析；1：java解析

    private RFIDWithUHFBLEN51() {
        if (parseFlag == 1)
            uhfProtocolParse = UHFProtocolParseFromJava.getInstance();
        else
            uhfProtocolParse = UHFProtocolParseFromC.getInstance();
    }

    public void setBluetoothReader(IBluetoothData reader) {
        bluetoothReader = reader;
    }

    public static RFIDWithUHFBLEN51 getInstance() {
        synchronized (RFIDWithUHFBLEN51.class) {
            if (single == null) {
                synchronized (RFIDWithUHFBLEN51.class) {
                    if (single == null) {
                        single = new RFIDWithUHFBLEN51();
                    }
                }
            }
            return single;
        }
    }

    protected byte[] getBTReceiveData(byte[] data, int delay) {
        if (bluetoothReader != null) return bluetoothReader.sendAndReceive(data, delay);
        return null;
    }

    @Override
    public String getVersion() {
        byte[] send = uhfProtocolParse.getVersionSendData();
        byte[] receiveData = getBTReceiveData(send, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseVersionData(receiveData);
        }
        return null;
    }

    @Override
    public String getSTM32Version() {
        return null;
    }

    @Override
    public int getPower() {
        byte[] send = uhfProtocolParse.getPowerSendData();
        byte[] receiveData = getBTReceiveData(send, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseGetPowerData(receiveData);
        }
        return -1;
    }

    @Override
    public boolean setPower(int power) {
        byte[] send = uhfProtocolParse.setPowerSendData(power);
        byte[] receiveData = getBTReceiveData(send, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetPowerData(receiveData);
        }
        return false;
    }

    @Override
    public int getFrequencyMode() {
        byte[] send = uhfProtocolParse.getFrequencyModeSendData();
        byte[] receiveData = getBTReceiveData(send, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseGetFrequencyModeData(receiveData);
        }
        return -1;
    }

    @Override
    public boolean setFrequencyMode(int freMode) {
        byte[] send = uhfProtocolParse.setFrequencyModeSendData(freMode);
        byte[] receiveData = getBTReceiveData(send, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetFrequencyModeData(receiveData);
        }
        return false;
    }

    @Override
    public boolean startInventoryTag() {
        TempTagList = null;
        byte[] send = uhfProtocolParse.getStartInventoryTagSendData();
        byte[] b = getBTReceiveData(send, 10);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isRuning = true;
        return true;
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {

        if (TempTagList != null && TempTagList.size() > 0) {
            UHFTAGInfo item = TempTagList.get(0);
            TempTagList.remove(0);
            return item;
        }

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
        byte[] send = uhfProtocolParse.getReadTagSendData();
        byte[] receiveData = getBTReceiveData(send, InventoryTimeOut);
        if (receiveData != null && receiveData.length > 0) {
            List<UHFTAGInfo> listTag;
            if (LogUtility.isDebug()) {
                Log.e(TAG, "readTagFromBufferList,原始数据:" + StringUtility.bytes2HexString2(receiveData, receiveData.length));
            }
            listTag = uhfProtocolParse.parseReadTagData_EPC(receiveData);
            if (listTag != null && listTag.size() != 0) {
                if (LogUtility.isDebug())
                    LogUtility.myLogDebug(TAG, "readTagFromBufferList list.size" + listTag.size());
                if (TextUtils.isEmpty(listTag.get(0).getEPC())) {
                    listTag = null;
                    if (LogUtility.isDebug()) LogUtility.myLogDebug(TAG, "EPC is null");
                }
            } else {
                listTag = null;
                if (LogUtility.isDebug()) Log.e(TAG, "readTagFromBufferList 解析数据失败");
            }
            return listTag;
        }
        return null;
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        byte[] sendData = uhfProtocolParse.getReadTagSendData();
        byte[] receiveData = getBTReceiveData(sendData, InventoryTimeOut);
        if (receiveData != null && receiveData.length > 0) {
            List<UHFTAGInfo> listTag;

            listTag = uhfProtocolParse.parseReadTagDataEPC_TID_USER(receiveData);
            if (listTag != null && listTag.size() != 0) {
                if (LogUtility.isDebug())
                    LogUtility.myLogDebug(TAG, "readTagFromBufferList list.size" + listTag.size());
                if (TextUtils.isEmpty(listTag.get(0).getEPC())) {
                    listTag = null;
                    if (LogUtility.isDebug()) LogUtility.myLogDebug(TAG, "EPC is null");
                }
            } else {
                listTag = null;
                if (LogUtility.isDebug())
                    Log.e(TAG, "readTagFromBufferList_EpcTidUser 解析数据失败,原始数据:" + StringUtility.bytes2HexString2(receiveData, receiveData.length));
            }
            return listTag;
        }
        return null;
    }

    @Override
    public synchronized boolean stopInventory() {
        byte[] send = uhfProtocolParse.getStopInventorySendData();

        byte[] b = getBTReceiveData(send, TimeOut);
        isRuning = false;
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockBank, int lockMode) {
        return uhfProtocolParse.generateLockCode(lockBank, lockMode);
    }

    @Override
    public boolean lockMem(String password, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode) {

        byte[] sendData = uhfProtocolParse.getLockSendData(password, filterBank, filterPtr, filterCnt, filterData, lockCode);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseLockData(receiveData);
        }
        return false;
    }

    @Override
    public boolean lockMem(String password, String lockCode) {
        return lockMem(password, 0, 0, 0, "00", lockCode);
    }

    @Override
    public boolean uhfGBTagLock(String password, int target, int action, int memoryBank) {
        return uhfGBTagLock(password, 0, 0, 0, "00", target, action, memoryBank);
    }

    @Override
    public boolean uhfGBTagLock(String password, int filterBank, int filterPtr, int filterCnt, String filterData, int target, int action, int memoryBank) {
        byte[] sendData = uhfProtocolParse.GBTagLockSendData(password, (char) filterBank, filterPtr, filterCnt, filterData,
                (char) target, (char) action, (char) memoryBank);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseLockData(receiveData);
        }
        return false;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        byte[] send = uhfProtocolParse.getInventorySingleTagSendData();
        byte[] receiveData = getBTReceiveData(send, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseInventorySingleTagData(receiveData);
        }
        return null;
    }

    @Override
    public String readData(String accessPwd,
                           int Membank, int startAddr, int wordCnt) {
        return readData(accessPwd, 0, 0, 0, "00", Membank, startAddr, wordCnt);
    }

    @Override
    public String readData(String accessPwd,
                           int FilterBank, int FilterStartaddr, int FilterLen,
                           String FilterData, int Membank, int startAddr, int wordCnt) {
        byte[] sendData = uhfProtocolParse.getReadSendData(accessPwd, FilterBank, FilterStartaddr, FilterLen, FilterData, Membank, startAddr, wordCnt);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseReadData(receiveData);
        }
        return null;
    }

    @Override
    public boolean writeData(String pwd, int membank, int startaddr,
                             int wrodcnt, String data) {
        return writeData(pwd, 0, 0, 0, "00", membank, startaddr, wrodcnt, data);
    }

    @Override
    public boolean writeData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt, String data) {
        byte[] sendData = uhfProtocolParse.getWriteSendData(accessPwd, FilterBank, FilterStartaddr, FilterLen, FilterData, Membank, startAddr, wordCnt, data);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseWriteData(receiveData);
        }
        return false;
    }

    @Override
    public boolean blockWriteData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt, String data) {
        byte[] sendData = uhfProtocolParse.blockWriteDataSendData(accessPwd, (char) FilterBank, FilterStartaddr, FilterLen, FilterData, (char) Membank, startAddr, (char) wordCnt, data);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseBlockWriteData(receiveData);
        }
        return false;

    }

    @Override
    public boolean eraseData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt) {
        byte[] sendData = uhfProtocolParse.blockEraseDataSendData(accessPwd, (char) FilterBank, FilterStartaddr, FilterLen, FilterData, (char) Membank, startAddr, (char) wordCnt);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseBlockEraseDataData(receiveData);
        }
        return false;
    }

    @Override
    public boolean eraseData(String accessPwd, int Membank, int sa, int length) {
        return eraseData(accessPwd, 1, 0, 0, "00", Membank, sa, length);
    }

    @Override
    public boolean setFilter(int saveBank, int saveInv, int changed, String filterData) {
        byte[] sendData = uhfProtocolParse.setFilterSendData((char) saveBank, saveInv, changed, filterData);
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetFilterData(receiveData);
        }
        return false;
    }

    @Override
    public boolean killTag(String killPwd) {
        return killTag(killPwd, 0, 0, 0, "00");
    }

    @Override
    public boolean killTag(String killPwd, int filterBank, int filterStartaddr, int filterLen, String filterData) {
        byte[] sendData = uhfProtocolParse.getKillSendData(killPwd, filterBank, filterStartaddr, filterLen, filterData);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseKillData(receiveData);
        }
        return false;
    }

    @Override
    public boolean setProtocol(int protocol) {
        byte[] sendData = uhfProtocolParse.setProtocolSendData(protocol);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetProtocolData(receiveData);
        }
        return false;
    }

    @Override
    public int getProtocol() {
        byte[] sendData = uhfProtocolParse.getProtocolSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseGetProtocolData(receiveData);
        }
        return -1;
    }

    @Override
    public boolean setFreHop(float value) {
        int data = (int) (value * 1000);
        byte[] sendData = uhfProtocolParse.setJumpFrequencySendData(data);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetJumpFrequencyData(receiveData);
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

    @Override
    public boolean setFastID(boolean value) {
        return false;
    }

    @Override
    public boolean setTagFocus(boolean value) {
        int data = value ? 1 : 0;
        byte[] sendData = uhfProtocolParse.setTagfocusSendData((char) data);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetTagfocusData(receiveData);
        }
        return false;
    }

    @Override
    public boolean setEPCMode() {
        byte[] sendData = uhfProtocolParse.setEPCModeSendData();

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetEPCModeData(receiveData);
        }
        return false;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int Protect, int tidAddr, int tidLen, int userAddr, int userLen) {
        return false;
    }

    @Override
    public boolean setEPCAndTIDMode() {
        byte[] sendData = uhfProtocolParse.setEPCAndTIDModeSendData();

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetEPCAndTIDModeData(receiveData);
        }
        return false;
    }

    @Override
    public boolean setEPCAndTIDUserMode(int wordPtr, int num) {
        byte[] sendData = uhfProtocolParse.setEPCAndTIDUserModeSendData(wordPtr, num);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetEPCAndTIDUserModeData(receiveData);
        }
        return false;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] Protect, int[] tidAddr, int[] tidLen, int[] userAddr, int[] userLen) {
        return 0;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        byte[] sendData = uhfProtocolParse.getEPCTIDModeSendData((char) 0, (char) 0);
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {

            byte[] params = uhfProtocolParse.parseGetEPCTIDModeData(receiveData);
            return params;
        }
        return null;
    }

    @Override
    public boolean setR6Workmode(int mode) {
        synchronized (this) {
            if (mode != 0 && mode != 1)
                throw new IllegalArgumentException();

            byte[] sendData = uhfProtocolParse.setR6WorkmodeSendData((char) mode);
            byte[] receiveData = getBTReceiveData(sendData, TimeOut);
            if (receiveData != null && receiveData.length > 0) {
                return uhfProtocolParse.parseSetR6WorkModeData(receiveData);
            }
            return false;
        }
    }

    @Override
    public int getTemperature() {
        byte[] sendData = uhfProtocolParse.getTemperatureSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseTemperatureData(receiveData);
        }
        return -1;
    }

    /**
     * 设置读写器休眠时间
     *
     * @param sleep 0--read all time 1-254 休眠时间
     */
    @Override
    public boolean setReaderAwaitSleepTime(int sleep) {
        if (sleep < 0 || sleep >= 0xFF) throw new IllegalArgumentException();

        byte[] sendData = uhfProtocolParse.setReaderAwaitSleepTimeSendData((char) sleep);
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetReaderAwaitSleepTimeData(receiveData);
        }
        return false;
    }

    /**
     * 获取读写器休眠时间
     *
     * @return 休眠时间，无响应时返回 -1
     */
    @Override
    public int getReaderAwaitSleepTime() {
        byte[] sendData = uhfProtocolParse.getReaderAwaitSleepTimeSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseGetReaderAwaitSleepTimeData(receiveData);
        }
        return -1;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int ReadLock, int uBank, int uPtr, int uRange, byte[] uMaskbuf) {
        return false;
    }

    @Override
    public int[] getPwm() {
        return null;
    }

    @Override
    public boolean setQTPara(boolean persistence) {
        return false;
    }

    @Override
    public int[] getQTPara() {
        return null;
    }

    @Override
    public boolean setGen2(int Q, int QueryTarget, int QueryDivideRatio, int Session, int QueryTagEncoding, int QueryPilotTone, int SearchFlag, int Tr_Ext, int command, int QueryandSelect_Sel, int Action, int Target, int AlgSwitch, int AutoAdju) {
        byte[] sendData = uhfProtocolParse.setGen2SendData((char) Q,
                (char) QueryTarget, (char) QueryDivideRatio, (char) Session, (char) QueryTagEncoding, (char) QueryPilotTone,
                (char) SearchFlag, (char) Tr_Ext, (char) command, (char) QueryandSelect_Sel, (char) Action, (char) Target,
                (char) AlgSwitch, (char) AutoAdju);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetGen2Data(receiveData);
        }
        return false;
    }

    @Override
    public char[] getGen2() {
        byte[] sendData = uhfProtocolParse.getGen2SendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {

            byte[] params = uhfProtocolParse.parseGetGen2Data(receiveData);
            if (params != null && params.length > 0) {
                char[] chars = StringUtility.bytesTochars(params, params.length);
                return chars;
            }
        }
        return null;
    }

    @Override
    public boolean setPwm(int t1, int t2) {
        return false;
    }

    @Override
    public boolean setBeep(boolean enable) {
        return false;
    }

    @Override
    public int getBattery() {
        return 0;
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        byte[] sendData = uhfProtocolParse.uhfJump2BootSendData((char) 0x00);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseUHFJump2BootData(receiveData);
        }
        return false;
    }

    @Override
    public boolean uhfJump2Boot() {
        byte[] sendData = uhfProtocolParse.uhfJump2BootSendData((char) 0x01);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseUHFJump2BootData(receiveData);
        }
        return false;
    }

    @Override
    public boolean uhfStartUpdate() {
        byte[] sendData = uhfProtocolParse.uhfStartUpdateSendData();

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseUHFStartUpdateData(receiveData);
        }
        return false;
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        byte[] sendData = uhfProtocolParse.uhfUpdatingSendData(data);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseUHFUpdatingData(receiveData);
        }
        return false;
    }

    @Override
    public boolean uhfStopUpdate() {
        byte[] sendData = uhfProtocolParse.UHFStopUpdateSendData();

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseUHFStopUpdateData(receiveData);
        }
        return false;
    }

    @Override
    public boolean setCW(int mode) {
        byte[] sendData = uhfProtocolParse.setCWSendData((char)mode);

        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseSetCWData(receiveData);
        }
        return false;
    }

    @Override
    public int getCW() {
        byte[] sendData = uhfProtocolParse.getCWSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseGetCWData(receiveData);
        }
        return -1;
    }

    @Override
    public int getAllTagTotalFromFlash() {
        byte[] sendData = uhfProtocolParse.btGetAllTagNumFromFlashSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseBtGetAllTagNumFromFlashData(receiveData);
        }
        return -1;
    }

    @Override
    public boolean deleteAllTagToFlash() {
        byte[] sendData = uhfProtocolParse.btDeleteAllTagToFlashSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            return uhfProtocolParse.parseBtDeleteAllTagToFlashData(receiveData);
        }
        return false;
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        byte[] sendData = uhfProtocolParse.btGetTagDataFromFlashSendData();
        byte[] receiveData = getBTReceiveData(sendData, TimeOut);
        if (receiveData != null && receiveData.length > 0) {
            byte[] epcData = uhfProtocolParse.parseBtGetTagDataFromFlashData(receiveData);
            if (epcData == null || epcData.length <= 0) return null;

            // 第一个字节为标签数量，其后每个标签为 [EPC长度][EPC数据]
            List<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
            int len = epcData[0] & 0xFF;
            int index = 1;
            for (int i = 0; i < len && index < epcData.length; i++) {
                UHFTAGInfo info = new UHFTAGInfo();
                int epcLen = epcData[index++] & 0xFF;
                if (epcLen > epcData.length - index) break;
                byte[] bs = Arrays.copyOfRange(epcData, index, index += epcLen);
                info.setEPC(StringUtility.bytes2HexString2(bs, bs.length));
                list.add(info);
            }

            return list;
        }
        return null;
    }

    @Override
    public boolean init(Context context) {
        return false;
    }


    @Override
    public boolean free() {
        return false;
    }

    @Override
    public void getStatus(ConnectionStatus status, Object device) {
        LogUtility.myLogDebug(TAG, "getStatus  status=" + status);
        if (status == ConnectionStatus.DISCONNECTED) {
            isRuning = false;
        }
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
    public void setKeyEventCallback(KeyEventCallback KeyEventCallback) {

    }


    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> btStatusCallback) {

    }


    @Override
    public boolean isWorking() {
        return isRuning;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }
}
