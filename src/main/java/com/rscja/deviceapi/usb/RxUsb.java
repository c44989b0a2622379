/*
 * Wraps a UsbBase transport for a reader that also sends key-press frames. Each chunk delivered
 * through RxDataCallback is appended byte by byte to queueReceive and also scanned by getKeyData.
 * A recognized key frame is posted to a main-thread Handler, which calls the registered
 * KeyEventCallback. sendAndReceive writes a command and then lets UHFProtocolParseBase take a
 * reply from the same queue within 500 ms, and closing the port empties that queue.
 */
package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.UHFProtocolParseBase;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RxUsb extends RxUsbBase{
	private UsbBase usbBase = null;
	
	private UHFProtocolParseBase uhfProtocolParseUtils = new UHFProtocolParseBase();
	private String TAG = RxUsb.class.getSimpleName();
	
	//键按下
	private final int MSG_KEYDOWN = 0;
	private KeyEventCallback KeyEventCallback = null;
	
	/**
	 * The data callback fills this queue and the reply parser drains it. Capacity is 10240 bytes,
	 * and offer silently drops bytes that arrive once it is full.
	 */
	private AbstractQueue<Byte> queueReceive = new LinkedBlockingQueue<Byte>(10*1024);
	private final int timeOut = 500;
	
	public RxUsb(UsbBase usbBase){
		this.usbBase = usbBase;
		
		usbBase.setDataCallback(new RxDataCallback());
		usbBase.setConnectionStatusCallback(new RxConnectionStatusCallback());
	}
	
	@Override
	public int openPort(UsbDevice device){
		return usbBase.openPort(device);
	}
	
	@Override
	public UsbDevice closeport() {
		UsbDevice usbDevice =usbBase.closeport();
		// Emptying the queue after closing keeps bytes from the old session from being read as a
		// reply after a reopen.
		cleanCache();
		return usbDevice;
	}



	@Override
	public int sendData(byte[] bytes) {
		return usbBase.sendData(bytes);
	}



	@Override
	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbBase.getUsbDeviceConnection();
	}



	@Override
	public void init(Context context) {
		usbBase.init(context);
	}
	
	/**
	 * 发送并且接收数据
	 * @param bytes 数据
	 */
	@Override
	public  synchronized byte[] sendAndReceive(byte[] bytes, boolean clean) {
		LogUtility.myLogInfo(TAG, "sendAndReceive clean=" + clean);
		// Clearing before the send drops stale bytes, so the parser cannot take an earlier frame
		// as this command's reply; clean is also passed on to the parser.
		if(clean) cleanCache();
		int reuslt = sendData(bytes);
		if(reuslt > 0){
			byte[] data = getUhfvalidData(timeOut, clean);
			if(LogUtility.isDebug()){
				if(data != null)
					LogUtility.myLogInfo(TAG, "接受返回的数据： " + StringUtility.bytes2HexString2(data, data.length));
				else
					LogUtility.myLogInfo(TAG, "接受返回的数据："+"null");
			}
			return data;
		}else{
			return null;
		}
	}
	
	@Override
	public void setKeyEventCallback(KeyEventCallback KeyEventCallback){
		this.KeyEventCallback = KeyEventCallback;
	}
	
	//按键的数据
	private void getKeyData(byte[] datas){
		if(datas == null) return; 
		
		// flag_RN is the position reached in the expected frame. It restarts at 0 for every chunk,
		// so a key frame is found only when it lies wholly inside one callback's data.
		int flag_RN = 0;
		int keyCode = 0;
		int checkSum = 0;
		for(int i=0; i<datas.length; i++){
			//帧格式: [C8 8C 或 A5 5A] 00 09 E6 [键值 01/02] [校验值: 09^E6^键值] 0D 0A
			
			int data_head = datas[i]&0xff;
			boolean isContain = false;
			
			switch(flag_RN){
			// The two header bytes lead to separate states, 1 after C8 and 11 after A5, and both
			// move on to state 2 once their matching second byte arrives.
			case 0: isContain = data_head == 0xC8?true:false; if(isContain){ flag_RN = 1; break; } //C8
					isContain = data_head == 0xA5?true:false; if(isContain) flag_RN = 11; break; //A5
			case 11: isContain = data_head == 0x5A?true:false; flag_RN = isContain?2:0; break; //5A
			case 1: isContain = data_head == 0x8C?true:false; flag_RN = isContain?2:0; break; //8C
			case 2: isContain = data_head == 0x00?true:false; flag_RN = isContain?3:0; break; //00
			case 3: isContain = data_head == 0x09?true:false; flag_RN = isContain?4:0; break; //09
			case 4: isContain = data_head == 0xE6?true:false; flag_RN = isContain?5:0; break; //E6
			case 5: isContain = data_head == 0x01 || data_head == 0x02; flag_RN = isContain?6:0; keyCode = datas[i]; break; //值
			// Each frame attempt computes its own checksum, so an earlier failed attempt in the
			// same chunk does not spoil it.
			case 6: checkSum = 0x09 ^ 0xE6 ^ keyCode; flag_RN = data_head == checkSum?7:0; break; //校验
			case 7:	isContain = data_head == 0x0D?true:false; flag_RN = isContain?8:0;break; //0D
			case 8:	isContain = data_head == 0x0A?true:false; flag_RN = isContain?9:0;break; //0A
			}
			
			// Stopping at the first complete frame means at most one key press is reported per
			// chunk.
			if(flag_RN == 9) break;
		}
		if(flag_RN == 9)
		{
			// The key value travels in arg1. Because the Handler uses the main Looper,
			// KeyEventCallback runs on the main thread rather than the thread that delivered the
			// data.
			Message msg = hand.obtainMessage(MSG_KEYDOWN, keyCode, -1);
			hand.sendMessage(msg);
		}
	}
	
	private class RxDataCallback implements UsbBase.DataCallback{

		@Override
		public void getData(byte[] data) {
			// The same bytes go both to the reply queue and to the key scanner, so key frames also
			// sit in the queue.
			setQueueData(data);
			getKeyData(data);
		}
	}
	
	private void setQueueData(byte[] data) {
		for(int i=0; i<data.length; i++){
			queueReceive.offer(data[i]);
		}
	}
	
	private byte[] getUhfvalidData(int timeOut, boolean isClean){
		return uhfProtocolParseUtils.getUhfvalidData(this.queueReceive, timeOut, isClean);
	}
	
	/**
	 * 清除读缓存
	 */
	private void cleanCache() {
		LogUtility.myLogInfo(TAG, "cleanCache()");
		queueReceive.clear();
	}
	
	private class RxConnectionStatusCallback implements ConnectionStatusCallback{

		@Override
		public void getStatus(final ConnectionStatus connectionStatus, final Object device) {
			RxUsb.this.connectionStatus = connectionStatus;
			if(connectionStatusCallback != null){
				connectionStatusCallback.getStatus(connectionStatus, device);
			}
		}
	}
	
	private Handler hand = new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_KEYDOWN:
				{
					LogUtility.myLogInfo(TAG, "getKeyData 按下按键：keycode="+msg.arg1);
					if(KeyEventCallback != null)
					{
						KeyEventCallback.onKeyDown(msg.arg1);
					}
				}
				break;
				
			}
		}
	};
}
