/*
 * Reads sensor tags through a UART UHF reader. Each read method turns a hex EPC string into chars
 * and encodes the whole-number power as two big-endian bytes with getPowerToBytes. It then calls
 * one device routine with the antenna number and returns selected bytes of the reply as a hex
 * string. It returns null when the EPC is empty or unparsable, or when the reply's first byte is
 * not 0. Inventory takes two steps: an inventory method starts the scan and returns true on a zero
 * result, then its matching uhfGetTempTagReceived method is polled to decode one tag record into a
 * TemperatureTagInfo.
 */
package com.custom;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class RFIDWithUHFJieCe extends RFIDWithUHFUART {

    /**
     * The one shared instance. It stays null if the constructor throws, so getInstance can return
     * null and a later call tries again.
     */
    private static RFIDWithUHFJieCe single = null;

    private RFIDWithUHFJieCe() throws ConfigurationException {
    }

    /**
     * ConfigurationException is caught and printed, not thrown, so callers must check the result
     * for null.
     */
    public static synchronized RFIDWithUHFJieCe getInstance() {
        if (single == null) {
            synchronized (RFIDWithUHFJieCe.class) {
                if (single == null) {
                    try {
                        single = new RFIDWithUHFJieCe();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return single;
    }

    /**
     * 用户获取标签的受测量数据
     */
    public String readSensorCode(String epcStr, int ant, int power) {
        // A null or empty EPC returns null before the device is touched, as does a null result
        // from hexString2Chars.
        if (epcStr == null || epcStr.length() == 0)
            return null;

        char[] epc = StringUtility.hexString2Chars(epcStr);
        if (epc == null)
            return null;

        char[] powerData = getPowerToBytes(power);
        char[] bankData = getDeviceAPI().UHFGetSensorCode(epc, (char) ant, powerData);

        // The null check runs before reading index 0. A first reply char of 0 is taken as success,
        // and only the two chars at indexes 2 and 3 form the sensor code; for example {0, x, 0x01,
        // 0x2A} yields the hex of 0x01 and 0x2A.
        if (bankData != null && bankData[0] == 0x00) {
            char[] buffData = {bankData[2], bankData[3]};
            return StringUtility.chars2HexString(buffData, buffData.length);

        } else {
            return null;
        }

    }

    /**
     * 用户获取标签的Calibration内容
     */
    public String readCalibrationData(String epcStr, int ant, int power) {
        if (epcStr == null || epcStr.length() == 0)
            return null;

        char[] epc = StringUtility.hexString2Chars(epcStr);
        if (epc == null)
            return null;

        char[] powerData = getPowerToBytes(power);
        char[] bankData = getDeviceAPI().UHFGetCalibrationData(epc, (char) ant, powerData);

        if (bankData != null && bankData[0] == 0x00) {
            // The calibration content is the 8 chars at reply indexes 2 to 9, so a successful
            // reply must hold at least 10 chars.
            char[] buffData = new char[8];
            for (int i = 0; i < buffData.length; i++) {
                buffData[i] = bankData[i + 2];
            }
            return StringUtility.chars2HexString(buffData, buffData.length);

        } else {
            return null;
        }

    }

    /**
     * 获取芯片内置RSSI（内部监测数值）
     */
    public String readOnChipRSSI(String epcStr, int ant, int power) {
        if (epcStr == null || epcStr.length() == 0)
            return null;

        char[] epc = StringUtility.hexString2Chars(epcStr);
        if (epc == null)
            return null;

        char[] powerData = getPowerToBytes(power);
        char[] bankData = getDeviceAPI().UHFGetOnChipRSSI(epc, (char) ant, powerData);

        // As in readSensorCode, the value is the two chars at reply indexes 2 and 3.
        if (bankData != null && bankData[0] == 0x00) {
            char[] buffData = {bankData[2], bankData[3]};
            return StringUtility.chars2HexString(buffData, buffData.length);

        } else {
            return null;
        }

    }

    /**
     * 获取标签内置温度（内部温度码）
     */
    public String readTempertureCode(String epcStr, int ant, int power) {
        if (epcStr == null || epcStr.length() == 0)
            return null;

        char[] epc = StringUtility.hexString2Chars(epcStr);
        if (epc == null)
            return null;

        char[] powerData = getPowerToBytes(power);
        char[] bankData = getDeviceAPI().UHFGetTempertureCode(epc, (char) ant, powerData);

        // The temperature code is likewise the two chars at indexes 2 and 3.
        if (bankData != null && bankData[0] == 0x00) {
            char[] buffData = {bankData[2], bankData[3]};
            return StringUtility.chars2HexString(buffData, buffData.length);

        } else {
            return null;
        }

    }

    /**
     * 同时获取芯片内置RSSI（内部监测数值）和温度码
     */
    public String readOnChipRSSIAndTempCode(String epcStr, int ant, int power) {
        if (epcStr == null || epcStr.length() == 0)
            return null;

        char[] epc = StringUtility.hexString2Chars(epcStr);
        if (epc == null)
            return null;

        char[] powerData = getPowerToBytes(power);
        char[] bankData = getDeviceAPI().UHFGetOnChipRSSIAndTempCode(epc, (char) ant, powerData);

        if (bankData != null && bankData[0] == 0x00) {
            // Four chars, indexes 2 to 5, are joined into one hex string holding both values.
            char[] buffData = {bankData[2], bankData[3], bankData[4], bankData[5]};
            return StringUtility.chars2HexString(buffData, buffData.length);

        } else {
            return null;
        }

    }

    /**
     * 开始盘存带温度的标签，信息从uhfGetTempTagReceived获取
     */
    public boolean inventoryTempTag(int ant, int power) {
        char[] powerData = getPowerToBytes(power);
        // Only a return of 0 counts as started. Tag data comes from uhfGetTempTagReceived
        // afterwards, not from this call.
        int iRe = getDeviceAPI().UHFInventoryTempTag((char) ant, powerData);
        if (iRe == 0)
            return true;
        else
            return false;
    }

    /**
     * 获取带温度标签
     */
    public TemperatureTagInfo uhfGetTempTagReceived() {
        // UII长度（1字节）、UII（PC+EPC）、TID长度（1字节）、TID、Calibration(8)、SensorCode(2)、RssiCode(2)、温度码(2)、RSSI(2)、天线号(1)

        char[] bufData = new char[150];
        // The device fills the 150-char buffer. A positive return means a record arrived; anything
        // else gives null.
        int iRe = getDeviceAPI().UHFGetTempTagReceived(bufData);

        if (iRe > 0) {
            // uii index
            int uii_index = 1;
            // Byte 0 is the UII length, which includes the 2-byte PC. This is why the EPC is
            // uii_len - 2 chars copied from offset 2 of the UII.
            int uii_len = bufData[0];
            // tid index
            int tid_idex = uii_len + 1;
            // The TID length byte sits right after the UII. tid_idex is used only to copy the TID,
            // which is not put into the result.
            int tid_leng = bufData[uii_len + 1];
            if (tid_leng > 0)
                tid_idex = uii_len + 2;
            // Example: with uii_len 14 and no TID, calibration starts at 16. With a 12-byte TID,
            // the TID starts at 16 and calibration at 14+2+12 = 28. The other fields follow at
            // fixed widths 8, 2, 2, 2, 2.
            int calibrationData_index = uii_len + 2 + tid_leng;
            int sensorcode_index = calibrationData_index + 8;
            int rssiCode_index = sensorcode_index + 2;
            int tempe_index = rssiCode_index + 2;
            int rssi_index = tempe_index + 2;
            int ant_index = rssi_index + 2;

            char[] buffCalibrationData = new char[8];
            char[] buffSensorCode = new char[2];
            char[] buffRssiCode = new char[2];
            char[] buffTempe = new char[2];
            char[] buffRssi = new char[2];
            char[] buffAnt = new char[1];
            // These arrays only fix the copy lengths, since each is replaced by a copyOfRange
            // result. A uii_len below 2 makes the EPC array size negative and throws.
            char[] buffUii = new char[uii_len];
            char[] buffEPC = new char[uii_len - 2];
            char[] buffTid = new char[tid_leng];
            buffUii = Arrays.copyOfRange(bufData, uii_index, uii_index + buffUii.length);
            buffEPC = Arrays.copyOfRange(buffUii, 2, 2 + buffEPC.length);
            if (buffTid.length > 0) {
                buffTid = Arrays.copyOfRange(bufData, tid_idex, tid_idex + buffTid.length);
            }

            buffCalibrationData = Arrays.copyOfRange(bufData, calibrationData_index, calibrationData_index + buffCalibrationData.length);
            buffSensorCode = Arrays.copyOfRange(bufData, sensorcode_index, sensorcode_index + buffSensorCode.length);
            buffRssiCode = Arrays.copyOfRange(bufData, rssiCode_index, rssiCode_index + buffRssiCode.length);
            buffTempe = Arrays.copyOfRange(bufData, tempe_index, tempe_index + buffTempe.length);
            buffRssi = Arrays.copyOfRange(bufData, rssi_index, rssi_index + buffRssi.length);
            buffAnt = Arrays.copyOfRange(bufData, ant_index, ant_index + buffAnt.length);

            TemperatureTagInfo temperatureTagInfo = new TemperatureTagInfo();
            // The antenna is the single byte after RSSI, stored as an int.
            temperatureTagInfo.setAnt(buffAnt[0]);
            temperatureTagInfo.setCalibrationData(StringUtility.chars2HexString(buffCalibrationData, buffCalibrationData.length));
            temperatureTagInfo.setEpc(StringUtility.chars2HexString(buffEPC, buffEPC.length));
            // The two RSSI bytes are read big-endian and 65535 is subtracted, then the integer
            // division by 10 truncates toward zero. For example, 0xFC,0x18 gives 64536 - 65535 =
            // -999, which becomes "-99".
            int rssi_temp = (((0x000000FF & (int) buffRssi[0]) << 8) | (0x000000FF & (int) buffRssi[1])) - 65535;
            temperatureTagInfo.setRssi(rssi_temp / 10 + "");
            temperatureTagInfo.setRssiCode(StringUtility.chars2HexString(buffRssiCode, buffRssiCode.length));
            temperatureTagInfo.setSensorCode(StringUtility.chars2HexString(buffSensorCode, buffSensorCode.length));
            temperatureTagInfo.setTempeCode(StringUtility.chars2HexString(buffTempe, buffTempe.length));

            return temperatureTagInfo;
        } else {
            return null;
        }
    }

    /**
     * 写 Calibration内容
     */
    public boolean writeCalibrationData(String epcStr, int ant, int power, String calibrationStr) {
        // Both strings are required. Any empty or unparsable input returns false without calling
        // the device.
        if (epcStr == null || epcStr.length() == 0)
            return false;
        if (calibrationStr == null || calibrationStr.length() == 0)
            return false;

        char[] EPC = StringUtility.hexString2Chars(epcStr);
        if (EPC == null)
            return false;

        char[] Calibration_Data = StringUtility.hexString2Chars(calibrationStr);
        if (Calibration_Data == null)
            return false;

        char[] powerData = getPowerToBytes(power);

        // A device result of 0 is the only success.
        int result = getDeviceAPI().UHFWriteCalibrationData(EPC, (char) ant, powerData, Calibration_Data);
        if (result == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 开始盘存带温度的标签，信息从uhfGetTempTagReceived_OnChipRSSI_TempeCode获取
     */
    public boolean inventoryTempTag_OnChipRSSI_TempeCode(int ant, int power) {
        char[] powerData = getPowerToBytes(power);
        // This variant uses the second inventory routine and pairs with
        // uhfGetTempTagReceived_OnChipRSSI_TempeCode.
        int iRe = getDeviceAPI().UHFInventoryTempTag2((char) ant, powerData);
        if (iRe == 0)
            return true;
        else
            return false;
    }

    /**
     * 获取带温度标签
     */
    public TemperatureTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode() {
        // UII长度（1字节）、UII（PC+EPC）、TID长度（1字节）、TID、RssiCode(2)、温度码(2)、RSSI(2)、天线号(1)

        char[] bufData = new char[150];
        // This record has no calibration or sensor code, so those fields of the result stay null.
        int iRe = getDeviceAPI().UHFGetTempTagReceived2(bufData);

        if (iRe > 0) {
            // uii index
            int uii_index = 1;
            int uii_len = bufData[0];
            // tid index
            int tid_idex = uii_len + 1;
            int tid_leng = bufData[uii_len + 1];
            if (tid_leng > 0)
                tid_idex = uii_len + 2;
            // Example: with uii_len 14 and no TID, RssiCode starts at 16, the temperature code at
            // 18, RSSI at 20 and the antenna at 22. A TID moves them all on by its length.
            int rssiCode_index = uii_len + 2 + tid_leng;
            int tempe_index = rssiCode_index + 2;
            int rssi_index = tempe_index + 2;
            int ant_index = rssi_index + 2;

            char[] buffRssiCode = new char[2];
            char[] buffTempe = new char[2];
            char[] buffRssi = new char[2];
            char[] buffAnt = new char[1];
            char[] buffUii = new char[uii_len];
            char[] buffEPC = new char[uii_len - 2];
            char[] buffTid = new char[tid_leng];
            buffUii = Arrays.copyOfRange(bufData, uii_index, uii_index + buffUii.length);
            buffEPC = Arrays.copyOfRange(buffUii, 2, 2 + buffEPC.length);
            if (buffTid.length > 0) {
                buffTid = Arrays.copyOfRange(bufData, tid_idex, tid_idex + buffTid.length);
            }

            buffRssiCode = Arrays.copyOfRange(bufData, rssiCode_index, rssiCode_index + buffRssiCode.length);
            buffTempe = Arrays.copyOfRange(bufData, tempe_index, tempe_index + buffTempe.length);
            buffRssi = Arrays.copyOfRange(bufData, rssi_index, rssi_index + buffRssi.length);
            buffAnt = Arrays.copyOfRange(bufData, ant_index, ant_index + buffAnt.length);

            TemperatureTagInfo temperatureTagInfo = new TemperatureTagInfo();
            temperatureTagInfo.setEpc(StringUtility.chars2HexString(buffEPC, buffEPC.length));
            temperatureTagInfo.setRssiCode(StringUtility.chars2HexString(buffRssiCode, buffRssiCode.length));
            temperatureTagInfo.setTempeCode(StringUtility.chars2HexString(buffTempe, buffTempe.length));
            // The RSSI is converted as in uhfGetTempTagReceived: big-endian, minus 65535, divided
            // by 10 with truncation.
            int rssi_temp = (((0x000000FF & (int) buffRssi[0]) << 8) | (0x000000FF & (int) buffRssi[1])) - 65535;
            temperatureTagInfo.setRssi(rssi_temp / 10 + "");
            temperatureTagInfo.setAnt(buffAnt[0]);

            return temperatureTagInfo;
        } else {
            return null;
        }
    }

    /**
     * 将功率值乘以100后转换成两个字节，高位在前
     */
    private char[] getPowerToBytes(int power) {//此处power代表的是输出功率的整数位，没有进行小数处理
        // The power is scaled by 100 and sent as two big-endian bytes. For example, 30 gives 3000
        // = 0x0BB8, sent as {0x0B, 0xB8}. Above 655 the product exceeds 16 bits and the masks drop
        // the high bits.
        int powerValue = power * 100;
        int b1 = ((powerValue >> 8) & 0xFF);
        int b2 = (powerValue & 0xFF);
        char[] calibration_Data = new char[2];
        calibration_Data[0] = (char) b1;
        calibration_Data[1] = (char) b2;
        return calibration_Data;
    }

    /**
     * An inner, non-static holder, so each instance is tied to a reader instance. The codes are
     * hex strings, RSSI is a decimal string and the antenna is an int.
     */
    public class TemperatureTagInfo {
        private int ant;  //天线号
        private String calibrationData;
        private String epc;  //标签EPC号
        private String rssi;
        private String rssiCode;
        private String sensorCode;
        private String tempeCode;

        public String getEpc() {
            return epc;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }

        public String getCalibrationData() {
            return calibrationData;
        }

        public void setCalibrationData(String calibrationData) {
            this.calibrationData = calibrationData;
        }

        public String getSensorCode() {
            return sensorCode;
        }

        public void setSensorCode(String sensorCode) {
            this.sensorCode = sensorCode;
        }

        public String getRssiCode() {
            return rssiCode;
        }

        public void setRssiCode(String rssiCode) {
            this.rssiCode = rssiCode;
        }

        public String getTempeCode() {
            return tempeCode;
        }

        public void setTempeCode(String tempeCode) {
            this.tempeCode = tempeCode;
        }

        public String getRssi() {
            return rssi;
        }

        public void setRssi(String rssi) {
            this.rssi = rssi;
        }

        public int getAnt() {
            return ant;
        }

        public void setAnt(int ant) {
            this.ant = ant;
        }
    }


}
