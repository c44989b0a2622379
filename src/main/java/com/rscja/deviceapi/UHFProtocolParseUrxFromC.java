/*
 * Builds outgoing command frames and decodes reader replies for beeper, IP address, soft reset,
 * antenna and tag-inventory operations by handing the byte work to encode and decode routines on
 * the object returned by getDeviceAPI(). Each send method asks the device API for a frame and
 * passes it through getValidData before returning it. Each parse method hands the raw reply and
 * its length back to the device API and turns the numeric status or byte result into a boolean,
 * int, byte array or entity. Callers share one instance obtained through getInstance().
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.IUHFProtocolParseUrx;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class UHFProtocolParseUrxFromC extends UHFProtocolParseFromC  implements IUHFProtocolParseUrx{

     /**
      * Lazily created shared instance handed out by getInstance().
      */
     private static UHFProtocolParseUrxFromC single = null; 
     private String TAG = "DeviceAPI_UHF..Parse";
     /**
      * Read once when the instance is built; it gates the console dumps in the tag parser.
      */
     private final boolean isDebug = LogUtility.isDebug();
     /**
      * Protected so callers go through getInstance() while subclasses can still extend the class.
      */
     protected UHFProtocolParseUrxFromC() {
	        super();
	    }
     
     /**
      * Creates the shared instance on the first call while holding the class lock, so concurrent
      * first calls all receive the same object.
      */
     public static UHFProtocolParseUrxFromC getInstance() {  
        synchronized (UHFProtocolParseUrxFromC.class){
        	 if (single == null) {  
 	            synchronized (UHFProtocolParseUrxFromC.class) {
 	                if (single == null) {  
 	                	single = new UHFProtocolParseUrxFromC();  
 	                  } 
 	                   
 	            }  
 	        } 
        }
       
        return single;  
     }
	 
	@Override
	public byte[] getBeepSendData(boolean isOpen ) {
		char icontrol;
		// The device API takes a char flag: 1 to enable the beeper, 0 to disable it.
		if(isOpen){
			icontrol=1;
		}
		else{
			icontrol=0;
		}
		byte[] data=getDeviceAPI().UHFSetReaderBeepSendData(icontrol);
		data=getValidData(data);
		return data;
	}

	@Override
	public boolean parseBeepData(byte[] inData) {
		if(inData==null){
			return false;
		}
		int result = getDeviceAPI().UHFSetReaderBeepRecvData(inData, inData.length);
		// For the beep command the device API reports success as 1, unlike the IP, reset and
		// antenna parsers below, which treat 0 as success.
		if(result==1){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Decodes one inventory reply in three stages: the device API unpacks the raw bytes,
	 * getReceiveData strips the status and length header, and the shared base parser builds the
	 * tag entity. Returns null for null or empty input, a non-zero status, a payload of six bytes
	 * or fewer, or when the base parser fails.
	 */
	public UHFTAGInfo parserUhfTagBuff_EPC_TID_USER(byte[] inData) {
		if (inData == null || inData.length == 0)
			return null;
		byte[] data;
		if(isDebug) System.out.println("盘点标签获取的原始数据 tagsBuff=" + StringUtility.bytes2HexString(inData));
		data = getDeviceAPI().UHFTCPTagsDataParseRecvData(inData, inData.length);
		
		if(data!=null){
			if(isDebug) System.out.println("解析后的原始数据 tagsBuff=" + StringUtility.bytes2HexString2(data, data.length));
		}
		else{
			if(isDebug) System.out.println("解析后的原始数据  data = null");
		}
		
		data = getReceiveData(data);
		// Payloads of six bytes or fewer never reach the base parser; for example, a header of 00
		// 06 leaves exactly six payload bytes and the method returns null.
		if(data==null||data.length<=6){
			return null;
		}

		UHFTAGInfo info = UHFProtocolParseBase.parserUhfTagBuff_EPC_TID_USER(data, true);
		if(info!=null){
			if(isDebug){
				System.out.println("盘点标签获取的原始数据 epc="+info.getEPC());
				System.out.println("盘点标签获取的原始数据 Rssi="+info.getRssi());
				System.out.println("盘点标签获取的原始数据 tid="+info.getTid());
				System.out.println("盘点标签获取的原始数据 ant="+info.getAnt());
			}
		}
		else{
			if(isDebug) System.out.println("----解析数据失败-----");
		}
		
		
		return info;
	}
	
	@Override
	public byte[] getReaderBeepStatusSendData() {
		byte[] data = getDeviceAPI().UHFGetReaderBeepSendData();
		data=getValidData(data);
		return data;
	}

	@Override
	public int parseGetReaderBeepStatusData(byte[] inData) {
		// inData is dereferenced for its length, so a null reply throws NullPointerException
		// instead of producing a status.
		int result = getDeviceAPI().UHFGetReaderBeepRecvData(inData, inData.length);
		return result;
	}
	
	@Override
	public byte[] setReaderIpSendData(UhfIpConfig ipconfig ) {
		byte[] ipbuf = new byte[4];
		byte[] postbuf = new byte[2];
		// The address must split into exactly four dot-separated parts, and each part must pass
		// StringUtility.isDecimal; otherwise null is returned and no frame is built.
		String[] ipStrings=ipconfig.getIp().split("\\.");
		if(ipStrings.length!=4){
			return null;
		}
		
		if(	StringUtility.isDecimal(ipStrings[0])&&
			StringUtility.isDecimal(ipStrings[1])&&
			StringUtility.isDecimal(ipStrings[2])&&
			StringUtility.isDecimal(ipStrings[3])	){
			// Each part is cast to a byte, so 192 is stored as the bit pattern 0xC0, and a value
			// such as 256 keeps only its low eight bits and becomes 0.
			ipbuf[0]=(byte)Integer.parseInt(ipStrings[0]);
			ipbuf[1]=(byte)Integer.parseInt(ipStrings[1]);
			ipbuf[2]=(byte)Integer.parseInt(ipStrings[2]);
			ipbuf[3]=(byte)Integer.parseInt(ipStrings[3]);
		}
		else{
			return null;
		}
		
		// The port is packed big-endian into two bytes: 8080 (0x1F90) gives postbuf {0x1F, 0x90}.
		postbuf[0]=(byte)((ipconfig.getPort()>>8)&0xFF);
		postbuf[1]=(byte)((ipconfig.getPort())&0xFF);
		
		byte[] data = getDeviceAPI().UHFSetIpSendData(ipbuf, postbuf);
		data=getValidData(data);
		return data;
	}

	@Override
	public boolean parseSetReaderIpData(byte[] inData) {
		
		// A null or empty reply is treated as a caller error and raises IllegalArgumentException;
		// a device API result of 0 means success.
		if(inData==null || inData.length==0 ){
			throw new IllegalArgumentException();
		}
		int result = getDeviceAPI().UHFSetIpRecvData(inData, inData.length);
		if(result==0){
			return true;
		}
		else{
			return false;
		}
		
	}
	
	@Override
	public byte[] getReaderIpSendData() {
		byte[] data = getDeviceAPI().UHFGetIpSendData();
		data=getValidData(data);
		return data;
	}

	@Override
	public UhfIpConfig parseGetReaderIpData(byte[] inData) {
		if(inData==null || inData.length==0 ){
			throw new IllegalArgumentException();
		}
		byte[] data = getDeviceAPI().UHFGetIpRecvData(inData, inData.length);
		// The decoded block is status 0x00, then a payload length byte, then the payload, which
		// holds four address bytes and a big-endian port.
		if (data != null && data[0] == 0x00) {
			int len = (int) (data[1] & 0xff);
			data = Arrays.copyOfRange(data, 2, len + 2);// 去除其他信息
			for (int k = 0; k < data.length; k++) {

			}
			// Masking with 0xff keeps octets above 127 positive: byte 0xC0 becomes 192, and port
			// bytes 0x1F, 0x90 give 8080.
			int ip0=(int) (data[0] & 0xff);
			int ip1=(int) (data[1] & 0xff);
			int ip2=(int) (data[2] & 0xff);
			int ip3=(int) (data[3] & 0xff);
			int port=(int) ((data[4] & 0xff)<<8);
			port |=(data[5] & 0xff);
			return new UhfIpConfig(ip0+"."+ip1+"."+ip2+"."+ip3, port);
		}

		return null;
	}
	
	@Override
	public byte[] getSetSoftResetSendData() {
		byte[] data = getDeviceAPI().UHFSetSoftResetSendData();
		data=getValidData(data);
		return data;
		
	}
	
	@Override
	public boolean parseSetSoftResetData(byte[] inData) {
		// Same contract as the IP setter: empty input throws, and a result of 0 from the device
		// API means the reset was accepted.
		if(inData==null || inData.length==0 ){
			throw new IllegalArgumentException();
		}
		int result =  getDeviceAPI().UHFSetSoftResetRecvData(inData, inData.length);
		if(result==0){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Unwraps a block laid out as status, length, payload: for {0x00, 0x03, a, b, c, ...} it
	 * returns {a, b, c}. A null array or any status other than 0x00 yields null. If the length
	 * byte exceeds the bytes present, copyOfRange pads the tail with zeros.
	 */
	public byte[] getReceiveData(byte[] data){
		if (data != null && data[0] == 0x00) {
			int len = (int) (data[1] & 0xff);
			data = Arrays.copyOfRange(data, 2, len + 2);// 去除其他信息
			return data;
		}
		else{
			return null;
		}
	}
	
	
	@Override
	public byte[] setAntSendData( char saveflag, byte[] antStatus) {
		
		// antStatus is passed along with its own length, so it must not be null.
		byte[] data = getDeviceAPI().UHFSetANTSendData(saveflag,antStatus,antStatus.length);
		data=getValidData(data);
		return data;
	}
	
	@Override
	public boolean parseSetAntData(byte[] inData) {
		if(inData==null || inData.length==0 ){
			throw new IllegalArgumentException();
		}
		int result =  getDeviceAPI().UHFSetANTRecvData(inData, inData.length);
		if(result==0){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] getAntSendData() {
		
		byte[] data = getDeviceAPI().UHFGetANTSendData();
		data=getValidData(data);
		return data;
	}
	
	@Override
	public byte[] parseGetAntData(byte[] inData) {
		if(inData==null || inData.length==0 ){
			throw new IllegalArgumentException();
		}
		byte[] result = getDeviceAPI().UHFGetANTRecvData(inData, inData.length);
		// Only a reply whose leading status is 0x00 is passed on through getValidData; any other
		// reply yields null.
		if(result!=null && result[0]==0x00){
			return getValidData(result);
		}
		else{
			return null;
		}
	}
	
	@Override
	public byte[] setAntWorkTimeSendData(byte antnum, int WorkTime) {
		return null;
	}
	
	@Override
	public boolean parseSetAntWorkTimeReceiveData(byte[] inData) {
		return false;
	}
	
	@Override
	public byte[] getAntWorkTimeSendData(byte antnum) {
		return null;
	}
	
	@Override
	public int parseGetAntWorkTimeReceiveData(byte[] inData) {
		
		return 0;
	}
	
	@Override
	public byte[] getWorkModeSendData() {
		return null;
	}
	
	@Override
	public int parseGetWorkModeReceiveData(byte[] inData) {
		return 0;
	}
	
	@Override
	public byte[] setWorkModeSendData(int mode  ) {
		return null;
	}

	@Override
	public boolean parseSetWorkModeReceiveData(byte[] inData) {
		return false;
	}
	
	@Override
	public byte[] setTriggerWorkModeParaSendData(int input, int workTime, int waitTime, int receiveMode) {
		return null;
	}
	
	@Override
	public boolean parseSetTriggerWorkModeParaReceiveData(byte[] inData) {
		return false;
	}
	

	@Override
	public byte[] getTriggerWorkModeParaSendData() {
		return null;
	}
	
	@Override
	public int[] parseGetTriggerWorkModeParaReceiveData(byte[] inData) {
		return null;
	}
	@Override
	public byte[] getIOControlSendData() {
		return null;
	}
	
	@Override
	public byte[] parseGetIOControlReceiveData(byte[] inData) {
		return null;
	}

	@Override
	public byte[] setIOControlSendData(byte output1, byte output2,
			byte relayStatus) {
		return null;
	}

	@Override
	public boolean parseSetIOControlReceiveData(byte[] inData) {
		return false;
	}
	

	@Override
	public byte[] setReaderDestIpSendData(UhfIpConfig uhfconfig) {
		return null;
	}

	@Override
	public boolean parseSetReaderDestIpData(byte[] inData) {
		return false;
	}
	
	@Override
	public byte[] getReaderDestIpSendData() {
		return null;
	}

	@Override
	public UhfIpConfig parseGetReaderDestIpData(byte[] inData) {
		return null;
	}
	


		
}
