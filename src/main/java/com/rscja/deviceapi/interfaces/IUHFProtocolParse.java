/*
 * Turns each reader command into the bytes to send, and reads the reply bytes back into Java
 * values; every method only builds or reads byte arrays. Most commands come as a pair: a method
 * that builds the request, and a parse method for its reply that is called after it. Parse methods
 * answer with the type of the result: boolean for accepted or not, int, byte or String for a read
 * value, and UHFTAGInfo or a List of them for tags. parseContinuousInventoryTagData and
 * generateLockCode have no request method of their own.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the UHF module protocol (A5 5A LEN CMD DATA XOR 0D 0A): for each command, the
 * request to send and the parse of its reply.
 */
public interface IUHFProtocolParse {

    byte[] getBatterySendData();

    int parseBatteryData(byte[] inData);

    byte[] getScanBarcodeSendData();

    byte[] parseBarcodeData(byte[] inData);

    byte[] getBeepSendData(boolean isOpen);

    boolean parseBeepData(byte[] inData);

    boolean parseWriteData(byte[] inData);

    /**
     * Takes the access password and filter as text or int ahead of the target bank, ptr and cnt.
     * parseWriteData reads the reply.
     */
    byte[] getWriteSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String writeData);

    byte[] getReadSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt);

    String parseReadData(byte[] inData);

    byte[] getLockSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode);

    boolean parseLockData(byte[] inData);

    /**
     * Builds the lock code String from a list of banks and one mode, with no frame involved;
     * getLockSendData takes a String lockCode.
     */
    String generateLockCode(ArrayList<Integer> lockBank, int lockMode);

    byte[] getKillSendData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData);

    boolean parseKillData(byte[] inData);

    byte[] getInventorySingleTagSendData();

    /**
     * Returns one tag, whereas the readTag parsers below return a List from a single reply.
     */
    UHFTAGInfo parseInventorySingleTagData(byte[] inData);

    byte[] getStartInventoryTagSendData();

    boolean parseStartInventoryTagData(byte[] inData);

    UHFTAGInfo parseContinuousInventoryTagData(byte[] inData);

    byte[] getStopInventorySendData();

    boolean parseStopInventoryData(byte[] inData);

    byte[] getReadTagSendData();

    /**
     * One reply to getReadTagSendData can hold several tags, so both parsers return a List. They
     * differ in the fields they expect: EPC alone, or EPC, TID and user.
     */
    List<UHFTAGInfo> parseReadTagData_EPC(byte[] inData);

    List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData);

    byte[] setPowerSendData(int power);

    boolean parseSetPowerData(byte[] inData);

    byte[] getPowerSendData();

    int parseGetPowerData(byte[] inData);

    byte[] getVersionSendData();

    String parseVersionData(byte[] inData);

    byte[] getTemperatureSendData();

    int parseTemperatureData(byte[] inData);

    byte[] setEPCModeSendData();

    boolean parseSetEPCModeData(byte[] inData);

    byte[] setEPCAndTIDModeSendData();

    boolean parseSetEPCAndTIDModeData(byte[] inData);

    byte[] setEPCAndTIDUserModeSendData(int user_prt, int user_len);

    boolean parseSetEPCAndTIDUserModeData(byte[] inData);

    /**
     * rev1 and rev2 are chars, which Java treats as unsigned 16-bit numbers. The parse returns raw
     * bytes for the caller to read.
     */
    byte[] getEPCTIDModeSendData(char rev1, char rev2);

    byte[] parseGetEPCTIDModeData(byte[] inData);

    boolean parseSetR6WorkModeData(byte[] inData);

    byte[] setR6WorkmodeSendData(char flag);

    byte[] setFilterSendData(char ufBank, int ufPtr, int datalen, String databuf);

    boolean parseSetFilterData(byte[] inData);

    byte[] getSTM32VersionSendData();

    String parseSTM32VersionData(byte[] inData);

    byte[] setProtocolSendData(int protocol);

    boolean parseSetProtocolData(byte[] inData);

    byte[] getProtocolSendData();

    int parseGetProtocolData(byte[] inData);

    byte[] getFrequencyModeSendData();

    /**
     * Returns a Java byte, which is signed, so a mode above 127 reads negative unless it is masked
     * with 0xFF.
     */
    byte parseGetFrequencyModeData(byte[] inData);

    byte[] setFrequencyModeSendData(int freMode);

    boolean parseSetFrequencyModeData(byte[] inData);

    /**
     * Each Gen2 field goes in as a char used as a small unsigned number, in the order of the
     * signature. getGen2SendData's reply comes back from parseGetGen2Data as raw bytes.
     */
    byte[] setGen2SendData(char Target, char Action, char T, char Q_Q, char StartQ, char MinQ, char MaxQ, char D_D, char C_C, char P_P, char Sel, char Session, char G_G, char LF);

    boolean parseSetGen2Data(byte[] inData);

    byte[] getGen2SendData();

    byte[] parseGetGen2Data(byte[] inData);

    byte[] setRFLinkSendData(int mode);

    boolean parseSetRFLinkData(byte[] inData);

    byte[] getRFLinkSendData();

    int parseGetRFLinkData(byte[] inData);

    /**
     * Pairs with parseFastIdData, while getFastIDSendData pairs with parseGetFastIdData; the names
     * differ in case.
     */
    byte[] setFastIdSendData(int flag);

    boolean parseFastIdData(byte[] inData);

    byte[] getFastIDSendData();

    boolean parseGetFastIdData(byte[] inData);

    /**
     * filterBank, bank and cnt are chars while the pointers are ints. parseBlockWriteData reads
     * the reply.
     */
    byte[] blockWriteDataSendData(String accessPwd, char filterBank, int filterPtr, int filterCnt, String filterData, char bank, int ptr, char cnt, String writeData);

    boolean parseBlockWriteData(byte[] inData);

    byte[] blockEraseDataSendData(String accessPwd, char filterBank, int filterPtr, int filterCnt, String filterData, char bank, int ptr, char cnt);

    boolean parseBlockEraseDataData(byte[] inData);

    /**
     * jmemory, jconfig and jaction go in as chars after the filter arguments.
     */
    byte[] GBTagLockSendData(String pszuAccessPwd, char ufBank, int ufPtr, int ufCnt, String ufData, char jmemory, char jconfig, char jaction);

    boolean parseGBTagLockData(byte[] inData);

    byte[] setCWSendData(char flag);

    boolean parseSetCWData(byte[] inData);

    byte[] getCWSendData();

    int parseGetCWData(byte[] inData);

    byte[] setJumpFrequencySendData(int Freqbuf);

    boolean parseSetJumpFrequencyData(byte[] inData);

    /**
     * Three flash commands: delete all tags, get the tag count as an int, and get tag data as raw
     * bytes for the caller to split.
     */
    byte[] btDeleteAllTagToFlashSendData();

    boolean parseBtDeleteAllTagToFlashData(byte[] inData);

    byte[] btGetAllTagNumFromFlashSendData();

    int parseBtGetAllTagNumFromFlashData(byte[] inData);

    byte[] btGetTagDataFromFlashSendData();

    byte[] parseBtGetTagDataFromFlashData(byte[] inData);

    /**
     * For the update commands, each parse method is declared before its request method.
     */
    boolean parseUHFJump2BootData(byte[] inData);

    byte[] uhfJump2BootSendData(char flag);

    boolean parseUHFStartUpdateData(byte[] inData);

    byte[] uhfStartUpdateSendData();

    boolean parseUHFUpdatingData(byte[] inData);

    /**
     * buf is the data carried in this one frame.
     */
    byte[] uhfUpdatingSendData(byte[] buf);

    boolean parseUHFStopUpdateData(byte[] inData);

    byte[] UHFStopUpdateSendData();

    /**
     * The time goes in as a char and comes back from the parser as an int.
     */
    byte[] setReaderAwaitSleepTimeSendData(char time);

    boolean parseSetReaderAwaitSleepTimeData(byte[] inData);

    byte[] getReaderAwaitSleepTimeSendData();

    int parseGetReaderAwaitSleepTimeData(byte[] inData);

    byte[] setTagfocusSendData(char flag);

    boolean parseSetTagfocusData(byte[] inData);

    byte[] getTagfocusSendData();

    int parseGetTagfocusData(byte[] inData);
}
