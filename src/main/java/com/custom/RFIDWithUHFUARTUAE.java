/*
 * Adds an EPC-plus-tamper-alarm read mode to the UART UHF reader. setEPCAndTamperAlarmMode
 * configures the device and sets a flag. While the flag is set, readTagFromBuffer and
 * inventorySingleTag decode replies with ParseEPCAndTamperAlarm instead of the parent's handling.
 * A successful setEPCMode, or free, clears the flag. getInstance builds one shared instance and
 * lets ConfigurationException reach the caller.
 */
package com.custom;

import android.util.Log;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

public class RFIDWithUHFUARTUAE extends RFIDWithUHFUART{
    private static final String TAG = StringUtility.TAG + "UHFUARTUAE";
	
    private static RFIDWithUHFUARTUAE single = null;
    /**
     * Read by the overridden read methods, and set to true only after setEPCAndTamperAlarm
     * succeeds.
     */
    private boolean isEPCAndTamperAlarmMode = false;	//是否设置了EPC和防拆报警模式
    /**
     * A reused buffer for buffered reads, zeroed before each fill. The single-tag path uses its
     * own local array instead.
     */
    private char[] uhfdata = new char[512];

    protected RFIDWithUHFUARTUAE() throws ConfigurationException
    {

    }

    public static synchronized RFIDWithUHFUARTUAE getInstance() throws ConfigurationException
    {
        if (single == null) {
            synchronized (RFIDWithUHFUARTUAE.class) {
                if (single == null) {
                    single = new RFIDWithUHFUARTUAE();
                }
            }
        }
        return single;
    }


    /**
     *
     * @return 设置成功或失败
     */
    public synchronized boolean setEPCAndTamperAlarmMode() {
        if(setEPCAndTamperAlarm()) {
            isEPCAndTamperAlarmMode = true;
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean setEPCMode () {
        if(super.setEPCMode()) {
            isEPCAndTamperAlarmMode = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean free(){
        // The flag is cleared before release, so a later session starts in the parent's read
        // behaviour.
        isEPCAndTamperAlarmMode = false;
        return super.free();
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if(isEPCAndTamperAlarmMode){
            return readTagEPCAndTamperAlarm(false);
        }else{
            return super.readTagFromBuffer();
        }
    }


    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if(isEPCAndTamperAlarmMode){
            return readTagEPCAndTamperAlarm(true);
        }else{
            return super.inventorySingleTag();
        }
    }

    private synchronized boolean setEPCAndTamperAlarm() {

        // A non-zero result is logged and returned as false, which leaves the mode flag unchanged.
        int result=getDeviceAPI().UHFSetEPCUserMode((char) 0x03, 0x20, 0x01, 0);
        if (result==0) {
            return true;
        } else {
            Log.e(TAG, "setEPCAndTamperAlarm() err :" + result);
            return false;
        }
    }

    private UHFTAGInfo readTagEPCAndTamperAlarm(boolean single) {
        if(single) {
            char[] uhfdata = getDeviceAPI().UHFInventorySingleEPCTIDUSER();
            if (uhfdata != null && uhfdata[0] == 0) {
                UHFTAGInfo uhftagInfo = ParseEPCAndTamperAlarm(uhfdata);
                return uhftagInfo;
            } else {
                return null;
            }
        }else{
            // Zeroing keeps bytes from an earlier, longer record from being parsed as part of this
            // one.
            for (int i = 0; i <uhfdata.length ; i++) {
                uhfdata[i]=0x00;
            }
            int result = getDeviceAPI().UHFGetReceived_EX2(uhfdata);
            if (result != -1) {
                // A result of -1 means nothing was received, and a record is parsed only when its
                // status char is 0.
                if (uhfdata[0] == 0) {
                    UHFTAGInfo uhftagInfo = ParseEPCAndTamperAlarm(uhfdata);
                    return uhftagInfo;
                }
            }
        }
        return null;
    }
    private UHFTAGInfo ParseEPCAndTamperAlarm(char[] uhfdata) {
        UHFTAGInfo info = new UHFTAGInfo();

        char[] pc;
        char[] epc;
        char[] tamper_alarm;
        char[] rssi;
        char[] ant_data;

        // Data starts at index 3, and uhfdata[2] holds the UII length. For example, with 14, the
        // PC is at 3-4, the EPC at 5-16 and uiiEnd is 17. With a tamper length of 2 at index 17,
        // the tamper data is at 18-19, RSSI at 20-21 and the antenna at 22-23.
        int index = 3;

        String strEPC = null;
        String strPC = null;
        String strUser = null;
        String strAnt = null;
        String strRssi = null;

        // uhfdata[2] 为UII（PC+EPC）长度，UII之后是防拆报警数据长度和数据
        int uiiEnd = index + uhfdata[2];
        pc = Arrays.copyOfRange(uhfdata, index, index + 2);
        epc = Arrays.copyOfRange(uhfdata, index + 2, uiiEnd);
        int tamperAlarmIndex = uiiEnd + 1;
        int tamperAlarmEnd = tamperAlarmIndex + uhfdata[uiiEnd];
        int rssiIndex;
        // 防拆报警数据长度大于1时才解析，否则USER为空
        if (tamperAlarmEnd - tamperAlarmIndex > 1) {
            tamper_alarm = Arrays.copyOfRange(uhfdata, tamperAlarmIndex, tamperAlarmEnd);
            strUser = StringUtility.chars2HexString(tamper_alarm, tamper_alarm.length);
            rssiIndex = tamperAlarmEnd;
        } else {
            strUser = "";
            rssiIndex = tamperAlarmEnd;
        }
        rssi = Arrays.copyOfRange(uhfdata, rssiIndex, rssiIndex + 2);
        ant_data = Arrays.copyOfRange(uhfdata, rssiIndex + 2, rssiIndex + 4);


        // The antenna is little-endian, with ant_data[1] as the high byte, so {0x01, 0x00} gives
        // "1".
        strAnt = "" + (int) (((0x000000FF & (int) ant_data[1]) << 8) | (0x000000FF & (int) ant_data[0]));
        strRssi = StringUtility.chars2HexString(rssi, rssi.length);
        strPC = StringUtility.chars2HexString(pc, pc.length);
        strEPC = StringUtility.chars2HexString(epc, epc.length);

        // The RSSI is 65535 minus the raw value, divided by 10. Only results strictly between 0
        // and 200 are shown, negated with two decimals; 0xFC18 gives 99.9, shown as "-99.90".
        // Anything else becomes "N/A".
        float rssi_temp = (65535 - Integer.parseInt(strRssi, 16)) / 10f;
        strRssi = "N/A";
        if (rssi_temp < 200 && rssi_temp > 0) {
            DecimalFormat fnum = new DecimalFormat("##0.00");
            strRssi = "-" + fnum.format(rssi_temp);
        }

        info.setAnt(strAnt);
        info.setRssi(strRssi);
        info.setPc(strPC);
        info.setEPC(strEPC);
        info.setUser(strUser);

        return info;

    }
}
