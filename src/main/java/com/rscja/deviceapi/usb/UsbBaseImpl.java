/*
 * Manages one bulk USB connection on Android. init stores the context and UsbManager. openPort
 * registers a broadcast receiver, checks or requests permission, claims interface 0, picks its
 * endpoints and starts a background thread that polls the IN endpoint and hands each chunk it
 * reads to dataCallback. sendData splits outgoing bytes into packets of the OUT endpoint's max
 * packet size and writes each one through send. closeport stops the thread, unregisters the
 * receiver, releases the connection and reports DISCONNECTED through connectionStatusCallback; the
 * receiver also calls it when the open device is detached.
 */
package com.rscja.deviceapi.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * USB基类
 *
 */
public class UsbBaseImpl extends UsbBase {

	/**
	 * Set by init, which must run before openPort, since openPort uses this context and
	 * usbManager.
	 */
	private Context context;
	private PendingIntent mPermissionIntent;

	private UsbManager usbManager;
	private UsbDeviceConnection usbConnection;
	private UsbInterface usbInterface;
	private UsbEndpoint usbEndpointIn;
	private UsbEndpoint usbEndpointOut;

	private UsbReceiver usbReceiver = null;

	private String TAG = "DeviceAPI_USBUtil";

	/**
	 * Loop flag for ReceiverData; volatile so the reader thread sees the false set by
	 * stopReceiverThread without locking.
	 */
	private volatile boolean isRuning = false;
	private ReceiverData receiverDataThread = null;
	/**
	 * Device opened by the last successful openPort; it is compared against detach broadcasts and
	 * returned by closeport.
	 */
	private UsbDevice currDevice = null;

	@Override
	public synchronized void init(Context context) {
		this.context = context;
		usbManager = (UsbManager) context.getSystemService(context.USB_SERVICE);
	}

	/**
	 * Returns 0 when already connected or newly opened, 2 when permission was only requested, and
	 * -1 for a null device or a failed open or claim. UsbReceiver only logs permission results, so
	 * after a 2 the caller must call openPort again once access is granted. The receiver is
	 * registered before the null check, so even a -1 for a null device leaves it registered until
	 * closeport.
	 */
	@Override
	public synchronized int openPort(UsbDevice device) {
		if (usbConnection != null) {
			LogUtility.myLogInfo(TAG, "usb已经连接.");
			return 0;
		}

		registerReceiver(context);

		if (device == null) {
			// 没有usb设备
			return -1;
		}

		// Only interface 0 is used; it is kept so that closeport can release it.
		usbInterface = device.getInterface(0);
		if (!hasPermission(context, device)) {
			LogUtility.myLogInfo(TAG, "openPort 没有 USB 权限.");
			requestPermission(context, device, mPermissionIntent);
			return 2;
		}

		usbConnection = usbManager.openDevice(device);
		if (usbConnection == null) {
			LogUtility.myLogInfo(TAG, "openPort usbConnection == null.");
			return -1;
		}

		if (usbConnection.claimInterface(usbInterface, true)) {
			LogUtility.myLogInfo(TAG, "openPort 找到 USB 设备接口.");
		} else {
			usbConnection.close();
			usbConnection = null;
			LogUtility.myLogInfo(TAG, "openPort 没有找到 USB 设备接口.");
			return -1;
		}

		// 遍历接口获取输入和输出端点
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			// Each endpoint overwrites the previous one of the same direction, so with several the
			// last wins; any direction other than IN counts as output.
			UsbEndpoint endPoint = usbInterface.getEndpoint(i);
			// 输入端
			if (endPoint.getDirection() == UsbConstants.USB_DIR_IN) {
				usbEndpointIn = endPoint;
				LogUtility.myLogInfo(TAG, "openPort usbEndpointIn = " + endPoint);
			} else {
				usbEndpointOut = endPoint;
				LogUtility.myLogInfo(TAG, "openPort  usbEndpointOut = " + endPoint);
			}
		}
		// The reader thread sizes its buffer from usbEndpointIn when it starts, so it must start
		// after the loop above.
		startReceiverThread();
		currDevice = device;
		return 0;
	}

	/**
	 * 关闭端口
	 */
	@Override
	public synchronized UsbDevice closeport() {
		// The reader is stopped and the receiver unregistered first; the thread is not joined, and
		// its loop ends once its current transfer returns.
		stopReceiverThread();
		unRegisterReceiver();
		if (usbConnection == null) {
			LogUtility.myLogInfo(TAG, "closeport usbConnection == null");
			// With no connection, DISCONNECTED is still reported with currDevice, which is left
			// unchanged, and null is returned.
			if (connectionStatusCallback != null) {
				connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, currDevice);
			}
			return null;
		}
		try {
			usbConnection.releaseInterface(usbInterface); // 关闭前释放接口
			usbConnection.close();
			usbConnection = null;
			usbEndpointIn = null;
			usbEndpointOut = null;
			usbInterface = null;
			LogUtility.myLogInfo(TAG, "closeport Device closed.");
		} catch (Exception e) {
			LogUtility.myLogInfo(TAG, "closeport Exception: " + e.getMessage());
		}
		// Hands back the closed device and clears currDevice so that a later detach broadcast no
		// longer matches.
		UsbDevice device = currDevice;
		currDevice = null;
		if (connectionStatusCallback != null) {
			connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, device);
		}
		return device;
	}

	/**
	 * Returns -10002 for null or empty input and -10004 when no OUT endpoint is set. Otherwise it
	 * returns the result of the last send, stopping at the first send that returns 0 or less.
	 */
	@Override
	public synchronized int sendData(byte[] bytes) {
		int result = 0;
		int size = getOutMax();
		if (bytes == null || bytes.length == 0) {
			LogUtility.myLogInfo(TAG, "sendData bytes==null");
			return -10002;
		}

		if (size <= 0) {
			LogUtility.myLogInfo(TAG, "sendData outMax<=0");
			return -10004;
		}

		// 根据输出端点的最大包大小计算包个数
		int count = (bytes.length / size) + (bytes.length % size > 0 ? 1 : 0);
		// count is a ceiling division: 130 bytes with a 64-byte packet gives 2 + 1 = 3 packets,
		// slices 0-64, 64-128 and 128-130, and send pads the last slice to 64 bytes.
		if (count == 1) {
			result = send(bytes);
		} else {

			for (int k = 0; k < count; k++) {
				if (k == count - 1) {
					result = send(Arrays.copyOfRange(bytes, k * size, bytes.length));
					LogUtility.myLogInfo(TAG, "sendData 第" + k + "次发送 result=" + result);
					if (result <= 0) {
						return result;
					}
				} else {
					result = send(Arrays.copyOfRange(bytes, k * size, (k * size) + (size)));
					LogUtility.myLogInfo(TAG, "sendData 第" + k + "次发送 result=" + result);
					if (result <= 0) {
						return result;
					}
					// The 5 ms pause falls only between packets, never after the last one.
					SystemClock.sleep(5);// 休眠5毫秒
				}
			}
		}
		return result;
	}

	/**
	 * Writes one packet of exactly getOutMax bytes, zero-padded, by bulk transfer with a 500 ms
	 * timeout, and returns the transferred length or a negative value. -10001 means there is no
	 * connection or OUT endpoint, and -10003 means the input is longer than one packet.
	 */
	private int send(byte[] bytes) {
		LogUtility.myLogInfo(TAG, "send");
		int result;
		if (usbConnection != null && usbEndpointOut != null) {
			int size = getOutMax();

			if (bytes == null) {
				LogUtility.myLogInfo(TAG, "send bytes==null");
				return -10002;
			}

			if (bytes.length > size) {
				LogUtility.myLogInfo(TAG, "send  bytes.length=" + bytes.length + "  ,outMax=" + size);
				return -10003;
			}

			// 数据是按 最大包大小进行发送的，如果长度不足用0补齐，长度过长则返回错误
			byte[] data = new byte[size];

			System.arraycopy(bytes, 0, data, 0, bytes.length);

			// 发送数据
			LogUtility.myLogInfo(TAG, "send data==================================>");
			LogUtility.myLogInfo(TAG, "send data=" + StringUtility.bytes2HexString2(data, data.length));
			result = usbConnection.bulkTransfer(usbEndpointOut, data, data.length, 500);
			LogUtility.myLogInfo(TAG, "send result=" + result);
			return result;
		}

		LogUtility.myLogInfo(TAG, "send usbConnection==null || usbEndpointOut==null");
		return -10001;
	}

	/**
	 * 获取usb设备连接对象
	 */
	@Override
	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbConnection;
	}

	/**
	 * Returns 0 when there is no OUT endpoint, which sendData turns into -10004.
	 */
	private int getOutMax() {
		if (usbEndpointOut == null) {
			return 0;
		}

		int inMax = usbEndpointOut.getMaxPacketSize();
		LogUtility.myLogInfo(TAG, "usbEndpointOut   inMax=" + inMax);
		return inMax;
	}

	private int getInputMax() {
		if (usbEndpointIn == null) {
			return 0;
		}
		int inMax = usbEndpointIn.getMaxPacketSize();
		LogUtility.myLogInfo(TAG, "usbEndpointIn   inMax=" + inMax);
		return inMax;
	}

	/**
	 * Polls the IN endpoint with 200 ms timeouts while isRuning is true. A timeout or error gives
	 * a result of 0 or less and is skipped, and exceptions are logged without ending the loop.
	 * Each positive read is copied to its exact length before dataCallback gets it, so the buffer
	 * can be reused.
	 */
	class ReceiverData extends Thread {
		@Override
		public void run() {
			long count = 0;
			// Sized once at start; with no IN endpoint the length is 0, and the loop returns on
			// its first pass.
			byte[] receiveytes = new byte[getInputMax()];

			while (isRuning) {
				try {
					if (usbEndpointIn == null) {
						LogUtility.myLogInfo(TAG, "ReceiverData == null");
						return;
					}
					Arrays.fill(receiveytes, (byte) 0x00);//置0
					int result = usbConnection.bulkTransfer(usbEndpointIn, receiveytes, receiveytes.length, 200);
					if (result > 0) {
						byte[] data = Arrays.copyOfRange(receiveytes, 0, result);

						if (LogUtility.isDebug()) {
							LogUtility.myLogInfo(TAG, ((count++)) + " ReceiverData： " + StringUtility.bytes2HexString2(data, data.length));
						}

						if (dataCallback != null) {
							dataCallback.getData(data);
						}
					}
				} catch (Exception ex) {
					LogUtility.myLogInfo(TAG, "ReceiverData == ex=" + ex.toString());
				}
			}
		}
	}

	/**
	 * Only detachment of the open device leads to action, by calling closeport, which also
	 * unregisters this receiver; attach events and permission results are only logged.
	 */
	class UsbReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 连接发生变化
			String action = intent.getAction();
			LogUtility.myLogInfo(TAG, "UsbReceiver action:" + action);
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {// USB设备已拔出
				LogUtility.myLogInfo(TAG, "usb拔出");
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (device != null && device.equals(currDevice)) {// 关闭usb连接
					closeport();
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				LogUtility.myLogInfo(TAG, "usb插入");
			} else if ("com.rscja.USB_PERMISSION".equals(action)) {// 申请usb权限
				boolean result = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				LogUtility.myLogInfo(TAG, "usb 获取权限返回 permission= " + result);
				if (result) {// 用户同意授权
					LogUtility.myLogInfo(TAG, "申请usb权限通过");
				} else {
					LogUtility.myLogInfo(TAG, "申请usb权限失败");
				}
			}
		}
	}

	/**
	 * Both the pending intent and the receiver are created once and reused until
	 * unRegisterReceiver clears them.
	 */
	private void registerReceiver(Context context) {
		if (mPermissionIntent == null) {
			// The action string here must match the filter below, or the permission result is
			// never delivered. The system adds the result extras, so from Android 12 on the
			// intent is mutable, and kept to this app.
			mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.rscja.USB_PERMISSION").setPackage(context.getPackageName()),
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
		}

		if (usbReceiver == null) {
			usbReceiver = new UsbReceiver();
			IntentFilter filter = new IntentFilter("com.rscja.USB_PERMISSION");
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			context.registerReceiver(usbReceiver, filter);
		}
	}

	private void unRegisterReceiver() {
		mPermissionIntent = null;
		if (usbReceiver != null) {
			context.unregisterReceiver(usbReceiver);
			usbReceiver = null;
		}
	}

	/**
	 * A call while a thread already exists does nothing, so one reader runs per open connection.
	 */
	private void startReceiverThread() {
		LogUtility.myLogInfo(TAG, "startReceiverThread receiverDataThread=" + receiverDataThread);
		if (receiverDataThread == null) {
			isRuning = true;
			receiverDataThread = new ReceiverData();
			receiverDataThread.start();
		}
	}

	private void stopReceiverThread() {
		isRuning = false;
		if (receiverDataThread != null) {
			receiverDataThread.interrupt();
			receiverDataThread = null;
		}
	}

	/**
	 * 判断是否有usb权限
	 *
	 * @return true: 有权限
	 * false: 没有权限
	 */
	private boolean hasPermission(Context context, UsbDevice usbDevice) {
		// Without a context, permission counts as missing.
		if (context == null) {
			return false;
		}
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		return usbManager.hasPermission(usbDevice);
	}

	/**
	 * 请求usb权限
	 */
	private void requestPermission(Context context, UsbDevice usbDevice, PendingIntent pi) {
		if (context == null) {
			return;
		}

		// A null device is ignored; with a null pending intent nothing is requested, since the
		// result could not reach UsbReceiver.
		if (usbDevice != null) {
			UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

			if (usbManager.hasPermission(usbDevice)) {
				LogUtility.myLogInfo(TAG, "requestPermission 已经获取到权限");
				return;
			}

			if (pi != null) {
				usbManager.requestPermission(usbDevice, pi);
				LogUtility.myLogInfo(TAG, "requestPermission 请求USB权限");
			} else {
				LogUtility.myLogInfo(TAG, "requestPermission 请注册USB广播");

			}
		}
	}

	@Override
	public ConnectionStatus getConnectionStatus() {
		return null;
	}
}
