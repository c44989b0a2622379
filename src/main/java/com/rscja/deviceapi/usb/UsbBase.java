/*
 * Abstract base for USB transports. Subclasses supply init, open, close, send and the device
 * connection. The base holds the connection status, an optional status listener and a DataCallback
 * for incoming chunks, and it finds attached devices through the system UsbManager.
 */
package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.utility.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class UsbBase {
    private String TAG = "";
	public static final String  ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";
	
	/**
	 * Starts as DISCONNECTED, and getConnectionStatus returns whatever value was last stored here.
	 */
	protected ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
	protected ConnectionStatusCallback connectionStatusCallback = null;
	protected DataCallback dataCallback = null;

	
	
	public abstract void init(Context context);
	public abstract int openPort(UsbDevice device);
	public abstract UsbDevice closeport();
	public abstract int sendData(byte[] bytes);
	public abstract UsbDeviceConnection getUsbDeviceConnection();

	public synchronized List<UsbDevice> getDeviceList(Context context) {
		// A null context returns null rather than an empty list. With a context, the list is empty
		// when nothing is attached.
		if(context == null) return null;
		
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		List<UsbDevice> list = new ArrayList<UsbDevice>();
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			list.add(device);
			LogUtility.myLogInfo(TAG, "getDeviceList getDeviceName=" + device.getDeviceName());
		}
		return list;
	}
	
	public UsbDevice getUsbDevice(Context context, int vendorID, int ProductID){
		if(context == null) return null;
		
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		UsbDevice device = null;
		while (deviceIterator.hasNext()) {
			UsbDevice usbDevice = deviceIterator.next();
			// Both IDs must match. The first match in the map's iteration order is returned, and
			// null is returned when nothing matches.
			if(usbDevice.getVendorId() == vendorID && usbDevice.getProductId() == ProductID){
				device = usbDevice;
				LogUtility.myLogInfo(TAG, "getUsbDevice getDeviceName= " + device.getDeviceName());
				return device;
			}
		}
		LogUtility.myLogInfo(TAG, "getUsbDevice 没有对应的设备");
		return device;
	}

	public void setConnectionStatusCallback(ConnectionStatusCallback connectionStatusCallback)
	{
		this.connectionStatusCallback = connectionStatusCallback;
	}
	
	public ConnectionStatus getConnectionStatus(){
		return this.connectionStatus;
	}
	
	public void setDataCallback(DataCallback dataCallback){
		this.dataCallback = dataCallback;
	}
	
	/**
	 * Package-private, so only classes in this package, such as the callbacks in RxUsb and UrxUsb,
	 * can implement it.
	 */
	interface DataCallback{
		public void getData(byte[] data);
	}
}
