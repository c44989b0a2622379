/*
 * Builds and parses frames beyond IUHFProtocolParse, in the same request-then-parse pairs with
 * byte arrays in and out. IP settings travel as UhfIpConfig both ways: the set methods take one
 * and the get parsers return one. getBeepSendData and parseBeepData match IUHFProtocolParse's
 * signatures, so a class implementing both interfaces has one method serving each.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UhfIpConfig;

/**
 * The frames that only the fixed (network and USB) readers answer: IP, beeper, antennas, work
 * mode, trigger and IO.
 */
public interface IUHFProtocolParseUrx {

    byte[] setReaderIpSendData(UhfIpConfig uhfconfig);

    boolean parseSetReaderIpData(byte[] inData);

    byte[] getReaderIpSendData();

    UhfIpConfig parseGetReaderIpData(byte[] inData);

    byte[] setReaderDestIpSendData(UhfIpConfig uhfconfig);

    boolean parseSetReaderDestIpData(byte[] inData);

    byte[] getReaderDestIpSendData();

    UhfIpConfig parseGetReaderDestIpData(byte[] inData);

    byte[] getReaderBeepStatusSendData();

    int parseGetReaderBeepStatusData(byte[] inData);

    byte[] getSetSoftResetSendData();

    boolean parseSetSoftResetData(byte[] inData);

    /**
     * saveflag is a char used as a number; antStatus carries the antenna states as raw bytes, the
     * same form parseGetAntData returns.
     */
    byte[] setAntSendData(char saveflag, byte[] antStatus);

    boolean parseSetAntData(byte[] inData);

    byte[] getAntSendData();

    byte[] parseGetAntData(byte[] inData);

    /**
     * antnum picks the antenna as a byte; the work time goes in as an int and parses back as an
     * int.
     */
    byte[] setAntWorkTimeSendData(byte antnum, int WorkTime);

    boolean parseSetAntWorkTimeReceiveData(byte[] inData);

    byte[] getAntWorkTimeSendData(byte antnum);

    int parseGetAntWorkTimeReceiveData(byte[] inData);

    byte[] getWorkModeSendData();

    int parseGetWorkModeReceiveData(byte[] inData);

    byte[] setWorkModeSendData(int mode);

    boolean parseSetWorkModeReceiveData(byte[] inData);

    byte[] setTriggerWorkModeParaSendData(int input, int workTime, int waitTime, int receiveMode);

    boolean parseSetTriggerWorkModeParaReceiveData(byte[] inData);

    byte[] getTriggerWorkModeParaSendData();

    /**
     * Trigger settings are set as four ints and read back as one int array.
     */
    int[] parseGetTriggerWorkModeParaReceiveData(byte[] inData);

    byte[] getIOControlSendData();

    byte[] parseGetIOControlReceiveData(byte[] inData);

    byte[] setIOControlSendData(byte output1, byte output2, byte relayStatus);

    boolean parseSetIOControlReceiveData(byte[] inData);

    byte[] getBeepSendData(boolean isOpen);

    boolean parseBeepData(byte[] inData);
}
