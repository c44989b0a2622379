/*
 * Declares a Bluetooth LE UHF reader as whole operations that return parsed values rather than
 * frames. Reads, writes, erases, locks and kills each come in a short form and a form with filter
 * arguments (filterBank, filterPtr, filterCnt, filterData). init takes a Context and free takes
 * none. Link changes reach the ConnectionStatusCallback, and getConnectStatus gives the current
 * state. Inventory has a start and a stop call, with single-tag and list reads from the buffer.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import java.util.List;
import java.util.ArrayList;

/**
 * A UHF reader reached over Bluetooth LE: what RFIDWithUHFBLEN51 and RFIDWithUHFBLEN52 offer.
 */
public interface IUhfBle {

    String getVersion();

    String getSTM32Version();

    int getPower();

    boolean setPower(int power);

    int getFrequencyMode();

    boolean setFrequencyMode(int freMode);

    boolean startInventoryTag();

    UHFTAGInfo readTagFromBuffer();

    List<UHFTAGInfo> readTagFromBufferList();

    List<UHFTAGInfo> readTagFromBufferList_EpcTidUser();

    boolean stopInventory();

    /**
     * Returns the lock code String that both lockMem forms take as lockCode.
     */
    String generateLockCode(ArrayList<Integer> lockBank, int lockMode);

    boolean lockMem(String password, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode);

    /**
     * The short form, without filter arguments.
     */
    boolean lockMem(String password, String lockCode);

    boolean uhfGBTagLock(String password, int target, int action, int memoryBank);

    boolean uhfGBTagLock(String password, int filterBank, int filterPtr, int filterCnt, String filterData, int target, int action, int memoryBank);

    UHFTAGInfo inventorySingleTag();

    String readData(String accessPwd, int Membank, int startAddr, int wordCnt);

    String readData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt);

    boolean writeData(String pwd, int membank, int startaddr, int wrodcnt, String data);

    boolean writeData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt, String data);

    boolean blockWriteData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt, String data);

    boolean eraseData(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Membank, int startAddr, int wordCnt);

    boolean eraseData(String accessPwd, int Membank, int sa, int length);

    boolean setFilter(int saveBank, int saveInv, int changed, String filterData);

    boolean killTag(String killPwd);

    boolean killTag(String killPwd, int filterBank, int filterStartaddr, int filterLen, String filterData);

    boolean setProtocol(int protocol);

    int getProtocol();

    /**
     * Takes the hop value as a float, unlike the int settings around it.
     */
    boolean setFreHop(float value);

    boolean setRFLink(int mode);

    int getRFLink();

    boolean setFastID(boolean value);

    boolean setTagFocus(boolean value);

    boolean setEPCMode();

    /**
     * Takes the protect flag and both TID and user ranges, whereas setEPCAndTIDUserMode takes only
     * a user pointer and count.
     */
    boolean setEPCAndTIDUserModeEx(int Protect, int tidAddr, int tidLen, int userAddr, int userLen);

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserMode(int wordPtr, int num);

    /**
     * Returns the mode's settings as raw bytes.
     */
    byte[] getEPCAndTIDUserMode();

    boolean setR6Workmode(int mode);

    int getTemperature();

    boolean setReaderAwaitSleepTime(int sleep);

    int getReaderAwaitSleepTime();

    boolean uhfBlockPermalock(String accessPwd, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int ReadLock, int uBank, int uPtr, int uRange, byte[] uMaskbuf);

    int[] getPwm();

    boolean setQTPara(boolean persistence);

    int[] getQTPara();

    /**
     * Fourteen int arguments go in, but getGen2 returns a char array.
     */
    boolean setGen2(int Q, int QueryTarget, int QueryDivideRatio, int Session, int QueryTagEncoding, int QueryPilotTone, int SearchFlag, int Tr_Ext, int command, int QueryandSelect_Sel, int Action, int Target, int AlgSwitch, int AutoAdju);

    char[] getGen2();

    boolean setPwm(int t1, int t2);

    boolean setBeep(boolean enable);

    int getBattery();

    boolean uhfJump2BootSTM32();

    boolean uhfJump2Boot();

    boolean uhfStartUpdate();

    boolean uhfUpdating(byte[] data);

    boolean uhfStopUpdate();

    boolean setCW(int mode);

    int getCW();

    int getAllTagTotalFromFlash();

    boolean deleteAllTagToFlash();

    List<UHFTAGInfo> getTagDataFromFlash();

    boolean init(Context context);

    boolean free();

    /**
     * scanBarcode returns text, while scanBarcodeToBytes returns the raw bytes.
     */
    String scanBarcode();

    byte[] scanBarcodeToBytes();

    void setKeyEventCallback(KeyEventCallback KeyEventCallback);

    /**
     * The type argument is Object, so the device reaches getStatus as an Object to be cast.
     */
    void setConnectionStatusCallback(ConnectionStatusCallback<Object> btStatusCallback);

    boolean isWorking();

    ConnectionStatus getConnectStatus();

    /** The EPC+TID+user mode's settings, of readers that report the protect flag (N51). */
    default int getEPCAndTIDUserModeEx(int[] Protect, int[] tidAddr, int[] tidLen, int[] userAddr, int[] userLen) {
        // Unless an implementation overrides it, returns -1 and leaves every array as passed.
        return -1;
    }

    /** The EPC+TID+user mode's settings (N52). */
    default int getEPCAndTIDUserModeEx(int[] tid_ptr, int[] tid_len, int[] user_prt, int[] user_len) {
        // Same default: -1, with the arrays untouched. It takes four arrays without Protect, where
        // the overload above takes five.
        return -1;
    }
}
