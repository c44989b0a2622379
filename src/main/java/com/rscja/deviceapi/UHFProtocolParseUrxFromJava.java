/*
 * Builds and decodes the same reader commands as the device-API-backed parser, but assembles each
 * frame in Java. Each send method puts a sub-command and parameter bytes into a small payload and
 * hands it, with a command code, to makeSendData. Each parse method passes the reply and the
 * expected response code to parseData and checks the returned payload. Most settings share command
 * 0xA1 with reply 0xA2, where the first payload byte selects the operation; soft reset, antenna
 * set, antenna get and antenna work time use their own code pairs. Every set parser reports
 * success only when the payload starts with 0x01.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.IUHFProtocolParseUrx;
import com.rscja.utility.LogUtility;

public class UHFProtocolParseUrxFromJava extends UHFProtocolParseFromJava implements IUHFProtocolParseUrx{

	 /**
	  * Lazily created shared instance returned by getInstance().
	  */
	 private static UHFProtocolParseUrxFromJava single = null; 
     private String TAG = "DeviceAPI_Parse_Java";
     private final boolean isDebug = LogUtility.isDebug();
    protected UHFProtocolParseUrxFromJava() {
		
	}
    
    /**
     * Creates the shared instance on the first call while holding the class lock, so every caller
     * receives the same object.
     */
    public static UHFProtocolParseUrxFromJava getInstance() {  
    	 synchronized (UHFProtocolParseUrxFromJava.class){
    		 if (single == null) {  
    	            synchronized (UHFProtocolParseUrxFromJava.class) {
    	                if (single == null) {  
    	                	single = new UHFProtocolParseUrxFromJava();  
    	                  } 
    	                   
    	            }  
    	        } 
    	 }
        
        return single;  
    }
    
    
    @Override
	public byte[] setReaderIpSendData(UhfIpConfig uhfconfig) {
    	// A null address yields null, but the address is not checked further: fewer than four
    	// dot-separated parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
    	// NumberFormatException.
    	if(uhfconfig.getIp()==null){
    		return null;
    	}
		String[] ipStrings=uhfconfig.getIp().split("\\.");
		byte[] sbuf = new byte[]{
				0x01,
				(byte)Integer.parseInt(ipStrings[0]),
				(byte)Integer.parseInt(ipStrings[1]),
				(byte)Integer.parseInt(ipStrings[2]),
				(byte)Integer.parseInt(ipStrings[3]),
				(byte)((uhfconfig.getPort()>>8)&0xFF),
				(byte)((uhfconfig.getPort())&0xFF)
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public boolean parseSetReaderIpData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] getReaderIpSendData() {
		byte[] sbuf = new byte[]{
				0x02,
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public UhfIpConfig parseGetReaderIpData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		// The reply needs at least seven bytes: the 0x02 echo, four octets and two port bytes,
		// each masked so values above 127 stay positive.
		if(data!=null && data.length>=7 && data[0]==0x02){
			int ip0=(int) (data[1] & 0xff);
			int ip1=(int) (data[2] & 0xff);
			int ip2=(int) (data[3] & 0xff);
			int ip3=(int) (data[4] & 0xff);
			int port=(int) ((data[5] & 0xff)<<8);
			port|=(int) (data[6] & 0xff);
			return new UhfIpConfig(ip0+"."+ip1+"."+ip2+"."+ip3, port);
		}
		else{
			return null;
		}
	}
	
	@Override
	public byte[] setReaderDestIpSendData(UhfIpConfig uhfconfig) {
		if(uhfconfig.getIp()==null){
    		return null;
    	}
		String[] ipStrings=uhfconfig.getIp().split("\\.");
		// Uses the same layout as the reader IP setter but with sub-command 0x03; the matching
		// query uses 0x04 and is decoded the same way.
		byte[] sbuf = new byte[]{
				0x03,
				(byte)Integer.parseInt(ipStrings[0]),
				(byte)Integer.parseInt(ipStrings[1]),
				(byte)Integer.parseInt(ipStrings[2]),
				(byte)Integer.parseInt(ipStrings[3]),
				(byte)((uhfconfig.getPort()>>8)&0xFF),
				(byte)((uhfconfig.getPort())&0xFF)
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public boolean parseSetReaderDestIpData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] getReaderDestIpSendData() {
		byte[] sbuf = new byte[]{
				0x04,
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public UhfIpConfig parseGetReaderDestIpData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null && data.length>=7 && data[0]==0x04){
			int ip0=(int) (data[1] & 0xff);
			int ip1=(int) (data[2] & 0xff);
			int ip2=(int) (data[3] & 0xff);
			int ip3=(int) (data[4] & 0xff);
			int port=(int) ((data[5] & 0xff)<<8);
			port|=(int) (data[6] & 0xff);
			return new UhfIpConfig(ip0+"."+ip1+"."+ip2+"."+ip3, port);
		}
		else{
			return null;
		}
	}
	
	@Override
	public byte[] getReaderBeepStatusSendData() {
		byte[] sbuf = new byte[]{
				0x08,
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public int parseGetReaderBeepStatusData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		// Returns the byte after the 0x08 echo as a value from 0 to 255, or -1 when the reply is
		// missing, too short or echoes another sub-command.
		if(data!=null && data.length>1 && data[0]==0x08){
			return (int) (data[1] & 0xff);
		}
		else{
			return -1;
		}
	}
	
	@Override
	public byte[] getSetSoftResetSendData() {
		// Soft reset sends an empty payload under command 0x74 and is acknowledged under 0x75.
		byte[] sbuf = new byte[]{
				
		};
		return makeSendData(0x74, sbuf);
	}

	@Override
	public boolean parseSetSoftResetData(byte[] inData) {
		byte[] data=parseData(0x75, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] setAntSendData(char saveflag, byte[] antStatus) {
		// Only the first two bytes of antStatus follow the save flag, so the array needs at least
		// two entries and any further entries are not sent.
		byte[] sbuf = new byte[]{
				(byte)saveflag,
				antStatus[0],
				antStatus[1],
		};
		return makeSendData(0x28, sbuf);
	}

	@Override
	public boolean parseSetAntData(byte[] inData) {
		byte[] data=parseData(0x29, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] getAntSendData() {
		byte[] sbuf = new byte[]{
				
		};
		return makeSendData(0x2A, sbuf);
	}

	@Override
	public byte[] parseGetAntData(byte[] inData) {
		byte[] data=parseData(0x2B, inData);
		// The whole payload is returned unchanged once it has more than one byte; its leading byte
		// is not checked here.
		if(data!=null&& data.length>1){
			return data;
		}
		else{
			return null;
		}
	}
	

	@Override
	public byte[] setAntWorkTimeSendData(byte antnum, int WorkTime) {
		// The first byte packs the save flag into the high nibble and the antenna number into the
		// low nibble, so antenna 3 gives 0x13; the work time follows big-endian, so 500 gives
		// 0x01, 0xF4.
		byte saveflag = 0x01;
		byte[] sbuf = new byte[]{
				(byte)(saveflag<<4|antnum), 
				(byte)((WorkTime>>8)&0xFF), 
				(byte)((WorkTime)&0xFF)
		};
		return makeSendData(0x4A, sbuf);
	}

	@Override
	public boolean parseSetAntWorkTimeReceiveData(byte[] inData) {
		byte[] data=parseData(0x4B, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] getAntWorkTimeSendData(byte antnum) {
		// The query sends the antenna number followed by a zero byte under command 0x4C, and the
		// reply is expected under 0x4D.
		byte[] sbuf = new byte[]{
				antnum, 
				(byte)(0x00), 
		};
		return makeSendData(0x4C, sbuf);
	}

	@Override
	public int parseGetAntWorkTimeReceiveData(byte[] inData) {
		byte[] data=parseData(0x4D, inData);
		// The reply must start with 0x01 and hold at least four bytes. Bytes 2 and 3 form the
		// big-endian time, so 0x01, 0xF4 gives 500; any other reply gives -1.
		if(data!=null && data.length>=4 && data[0]==0x01){
			byte antNum = data[1];
			int time=0;
			time=data[2];
			time=(int) ((time&0xff)<<8);
			time|=data[3] & 0xff;
			
			return time;
		}
		else{
			return -1;
		}
	}
	
	@Override
	public byte[] getWorkModeSendData() {
		byte[] sbuf = new byte[]{
				0x06,
		};
		return makeSendData(0xA1, sbuf);
	}
	
	@Override
	public int parseGetWorkModeReceiveData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		// Returns the mode byte after the 0x06 echo as an unsigned value, or -1 when the reply is
		// absent, short or echoes another sub-command.
		if(data!=null && data.length>=2 && data[0]==0x06){
			return (int) (data[1] & 0xff);
		}
		else{
			return -1;
		}
	}
	
	@Override
	public byte[] setWorkModeSendData(int mode  ) {
		// Only the low eight bits of mode are sent after sub-command 0x05.
		byte[] sbuf = new byte[]{
				0x05,
				(byte)mode,
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public boolean parseSetWorkModeReceiveData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] setTriggerWorkModeParaSendData(int input, int workTime, int waitTime, int receiveMode) {
		// The layout is sub-command 0x0b, the input byte, work time and wait time each big-endian,
		// then the receive mode; the buffer has eight bytes, so index 7 stays 0.
		byte[] sbuf = new byte[8];
		sbuf[0]=0x0b;
		sbuf[1]=(byte) input;
		sbuf[2]=(byte) ((workTime>>8)&0xff);
		sbuf[3]=(byte) (workTime&0xff);
		sbuf[4]=(byte) ((waitTime>>8)&0xff);
		sbuf[5]=(byte) (waitTime&0xff);
		sbuf[6]=(byte) receiveMode;
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public boolean parseSetTriggerWorkModeParaReceiveData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	

	@Override
	public byte[] getTriggerWorkModeParaSendData() {
		byte[] sbuf = new byte[]{
				0x0c,
		};
		return makeSendData(0xA1, sbuf);
	}
	
	
	@Override
	public int[] parseGetTriggerWorkModeParaReceiveData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		// result[0] and result[3] are copied without masking, so bytes above 0x7F come back
		// negative, while both times are rebuilt unsigned; for example, 0x03, 0xE8 gives 1000.
		if(data!=null && data.length>=7 && data[0]==0x0c){
			int[] result = new int[4];
			result[0] = data[1];
			result[1]=((int) (data[2] & 0xff)<<8)|(data[3] & 0xff);
			result[2]=((int) (data[4] & 0xff)<<8)|(data[5] & 0xff);
			result[3]=data[6];
			return result;
		}
		else{
			return null;
		}
	}

	@Override
	public byte[] getIOControlSendData(){
		byte[] sbuf = new byte[]{
				0x0a,
		};
		return makeSendData(0xA1, sbuf);
	}
	
	@Override
	public byte[] parseGetIOControlReceiveData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		// Returns a new two-byte array holding the bytes that follow the 0x0a echo, or null for a
		// short or mismatched reply.
		if(data!=null && data.length>=3 && data[0]==0x0a){
			byte[] result = new byte[]{
					data[1],
					data[2],
					};
			return result;
		}
		else{
			return null;
		}
	}
	
	@Override
	public byte[] setIOControlSendData(byte output1, byte output2, byte relayStatus) {
		// The payload is sub-command 0x09 followed by the two output bytes and the relay status,
		// each sent as a raw byte.
		byte[] sbuf = new byte[]{
				0x09,
				output1,
				output2,
				relayStatus,
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public boolean parseSetIOControlReceiveData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null && data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public byte[] getBeepSendData(boolean isOpen ) {
		// Sub-command 0x07 is followed by 0x01 to enable the beeper or 0x00 to disable it.
		byte[] sbuf = new byte[]{
				0x07,
				isOpen?(byte)0x01:(byte)0x00,
		};
		return makeSendData(0xA1, sbuf);
	}

	@Override
	public boolean parseBeepData(byte[] inData) {
		byte[] data=parseData(0xA2, inData);
		if(data!=null&& data.length>0 && data[0]==0x01){
			return true;
		}
		else{
			return false;
		}
	}
	


}
