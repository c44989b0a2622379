/*
 * Adapts a UsbBase transport for a reader used both for single commands and for continuous
 * inventory. Incoming chunks are appended to queueReceive, and sendAndReceive sends a command and
 * has UHFProtocolParseBase take a reply from that queue within 500 ms. startInventory sets the
 * volatile isInventory flag and starts ParseTagThread, which turns frames from the same queue into
 * UHFTAGInfo objects for getUHFTAGInfo. While the flag is set, the one-argument sendAndReceive
 * refuses to run.
 */
package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.SystemClock;

import com.rscja.deviceapi.UHFProtocolParseBase;
import com.rscja.deviceapi.UHFProtocolParseUrxFromJava;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UrxUsb extends UrxUsbBase{
	private UsbBase usbBase = null;
	
	private UHFProtocolParseBase uhfProtocolParseUtils = new UHFProtocolParseBase();
	private String TAG = UrxUsb.class.getSimpleName();
	
	private final int timeOut = 500;
	
	public UrxUsb(UsbBase usbBase){
		this.usbBase = usbBase;
		
		usbBase.setDataCallback(new UrxDataCallback());
		usbBase.setConnectionStatusCallback(new UrxConnectionStatusCallback());
	}
	
	@Override
	public void init(Context context) {
		usbBase.init(context);
	}
	
	@Override
	public int openPort(UsbDevice device){
		int result = usbBase.openPort(device);
		// Serial parameters are set only when openPort returns 0. A failure while setting them is
		// only logged, so the caller still gets 0.
		if(result == 0){
			UsbSerialPortImpl usbSerialPort = new UsbSerialPortImpl(getUsbDeviceConnection());
			try {
				usbSerialPort.setParameters();
			} catch (Exception e) {
				LogUtility.myLogErr(TAG, "设置串口参数异常!");
			}
		}
		return result;
	}
	
	@Override
	public UsbDevice closeport() {
		UsbDevice usbDevice = usbBase.closeport();
		cleanCache();
		return usbDevice;
	}

	@Override
	public int sendData(byte[] bytes) {
		return sendData(bytes, true);
	}
	
	@Override
	public int sendData(byte[] bytes, boolean isClean) {
		if(isClean) cleanCache();
		return usbBase.sendData(bytes);
	}


	/**
	 * 发送并且接收数据
	 * @param bytes 数据
	 */
	@Override
	public  synchronized byte[] sendAndReceive(byte[] bytes, boolean isClean) {
		LogUtility.myLogInfo(TAG, "sendAndReceive isClean=" + isClean);
		if(isClean) cleanCache();
		// This goes through the one-argument sendData, which clears the queue before sending
		// whatever isClean is; isClean still reaches the parser.
		int reuslt = sendData(bytes);
		if(reuslt > 0){
			byte[] data = getUhfvalidData(timeOut, isClean);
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
	public byte[] sendAndReceive(byte[] sendData) {
		
    	if(this.isInventory){// 正在盘点
    		LogUtility.myLogInfo(TAG, "操作失败,当前盘点中!");
    		return null;
    	}else{
    		return sendAndReceive(sendData, true);
    	}
	}

	@Override
	public UHFTAGInfo getUHFTAGInfo() {
		// Returns null at once when no tag is waiting.
		return queueUHFInfo.poll();
	}



	@Override
	public void startInventory() {
		// The guard stops a second call from clearing the queue mid-inventory. The queue is
		// cleared before the flag is set, so old reply bytes are not parsed as tags.
		if(!isInventory){
			cleanCache();
			this.isInventory = true;
			startParseTagThread();
		}
	}



	@Override
	public void stopInventory() {
		this.isInventory = false;
		// The pause gives the parse loop, which waits at most 10 ms per pass, time to see the
		// cleared flag before the thread is interrupted and dropped.
		SystemClock.sleep(100);
		stopParseTagThread();
	}


	@Override
	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbBase.getUsbDeviceConnection();
	}

	private class UrxDataCallback implements UsbBase.DataCallback{

		@Override
		public void getData(byte[] data) {
			setQueueData(data);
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
		
		uhfProtocolParseUtils.getUhfvalidData(null, 0, true);//清除解析UHF数据协议内部的缓存
	}
	
	private class UrxConnectionStatusCallback implements ConnectionStatusCallback{

		@Override
		public void getStatus(final ConnectionStatus connectionStatus, final Object device) {
			UrxUsb.this.connectionStatus = connectionStatus;
			if(connectionStatusCallback != null){
				connectionStatusCallback.getStatus(connectionStatus, device);
			}
		}
	}
	
	/**
	 * Hands parsed tags from ParseTagThread to getUHFTAGInfo; offer drops tags once its 10240
	 * capacity is full.
	 */
	private LinkedBlockingQueue<UHFTAGInfo> queueUHFInfo = new LinkedBlockingQueue<UHFTAGInfo>(10*1024);
	private AbstractQueue<Byte> queueReceive = new LinkedBlockingQueue<Byte>(10*1024);
	private UHFProtocolParseUrxFromJava uhfProtocolParse = UHFProtocolParseUrxFromJava.getInstance();
	private ParseTagThread parseTagThread = null;
	private volatile boolean isInventory = false;
	/**
	 * 解析读取的标签数据
	 */
	private class ParseTagThread extends Thread{
		@Override
		public void run() {
			while(isInventory){
				// The short 10 ms wait makes the loop re-check isInventory often.
				byte[] data = getUhfvalidData(10, false);
				UHFTAGInfo uhftagInfo = uhfProtocolParse.parseContinuousInventoryTagData(data);
				if(uhftagInfo != null){
					queueUHFInfo.offer(uhftagInfo);
				}
			}
		}
	}
	private void startParseTagThread(){
		// The null check keeps this object to one parse thread. stopParseTagThread resets the
		// field to null, so a later start creates a fresh thread.
		if(parseTagThread == null){
			parseTagThread = new ParseTagThread();
			parseTagThread.start();
		}
	}
	private void stopParseTagThread(){
		if(parseTagThread != null){
			parseTagThread.interrupt();
		}
		parseTagThread = null;
	}
}
