/*
 * Drives a camera-based 2D barcode decoding library as a single shared BarcodeDecoder. open() gets
 * the shared DecoderLibrary on the main thread, registers the result and timeout callbacks,
 * applies a fixed configuration, starts the camera preview and sets up the scan LED. startScan()
 * starts one decode only while isIdle is true and records the start time. The library then calls
 * CallBack or TimeoutCallBack, which set isIdle back to true and pass a BarcodeEntity with the
 * elapsed time to the registered DecodeCallback. open() must succeed before setAE and setTorch are
 * called, because both use the library field without a null check.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.imagealgorithmlab.barcode.DecodeEngine;
import com.imagealgorithmlab.barcode.SaveMode;
import com.imagealgorithmlab.barcode.SymbologyData;
import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoAsia2DSoftDecoder extends BarcodeDecoder{

	/**
	 * Created eagerly; the private constructor makes the package-private getInstance() the only
	 * way to reach it.
	 */
	private static CoAsia2DSoftDecoder coAsia2DSoftDecoder = new CoAsia2DSoftDecoder();
	/**
	 * False while a decode is running. startScan() clears it, and the callbacks, stopScan() and
	 * close() set it again, so startDecoding() is never issued twice at once.
	 */
	private AtomicBoolean isIdle = new AtomicBoolean(true);
	private String TAG = "CoAsia2DDecoder";
	private DecodeCallback scanCallbackListener;
	/**
	 * Written by startScan() and read by both callbacks to compute decodeTime.
	 */
	private long decodeStartTime = System.currentTimeMillis();
	/**
	 * Volatile because the posted Runnable may assign it on the main thread while open() polls it
	 * from another thread.
	 */
	private volatile DecoderLibrary mDecodeLibrary;
	private Context context;
	private ScanLed scanLed = null;
	/**
	 * Volatile flag that the waiting loop in open() polls to learn that the main-thread Runnable
	 * finished creating the library.
	 */
	volatile boolean decoder_instance_flag = false;
	static CoAsia2DSoftDecoder getInstance() {
		return coAsia2DSoftDecoder;
	}

	private CoAsia2DSoftDecoder() {
		
	}

	@Override
	public synchronized boolean open(final Context context) {
		// A second open() while open returns true at once and repeats no setup.
		if (isOpen()){
			LogUtility.myLogInfo(TAG,"open() 扫描头已经打开!");
			return true;
		}
		LogUtility.myLogInfo(TAG,"open()!");
		this.context = context;
		if(mDecodeLibrary == null){
			// Off the main thread, creation is posted to the main looper and this thread waits for
			// the result.
			if(Looper.getMainLooper() != Looper.myLooper()){
				Log.v("hqs", (Looper.myLooper() == Looper.getMainLooper())+"----2");
				// Cleared before posting, so a true value left from an earlier open cannot end the
				// wait early.
				decoder_instance_flag=false;
				// the decoder library has to be created on the main thread
				Handler handler=new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtility.myLogInfo(TAG,"222DecoderLibrary.sharedObject()");
							mDecodeLibrary=DecoderLibrary.sharedObject(context);
							LogUtility.myLogInfo(TAG," DecoderLibrary.sharedObject(context)    flag=true");
							decoder_instance_flag=true;
						}catch (Exception ex1){
							LogUtility.myLogInfo(TAG,"CoAsia2DDecoder ==> getDecoderLibrary ex="+ex1.toString());
						}
					}
				});
				// wait up to 50 * 100 ms for the main thread to create it
				int k=0;
				// Polls at most 50 times with 100 ms sleeps, about 5 s. If creation fails or takes
				// longer, the library is still null and open() returns false. A late assignment
				// can still land afterwards, and a later open() would then reuse it.
				while (k<50){
					if (decoder_instance_flag==true){
						LogUtility.myLogInfo(TAG,"CoAsia2DDecoder 获取解码对象DecoderLibrary完成()");
						break;
					}
					LogUtility.myLogInfo(TAG,"CoAsia2DDecoder getDecoderLibrary () k="+k);
					SystemClock.sleep(100);
					k++;
				}
			}else{
				Log.v("hqs", (Looper.myLooper() == Looper.getMainLooper())+"----1");
				// Already on the main thread, so the library is created directly; an exception is
				// only logged and leaves the field null.
				try {
					LogUtility.myLogInfo(TAG,"111DecoderLibrary.sharedObject()");
					mDecodeLibrary=DecoderLibrary.sharedObject(context);
				}catch (Exception ex1){
					LogUtility.myLogErr(TAG,"111getDecoderLibrary ex="+ex1.toString());
				}
			}
		}

		// Without a library, open() fails.
		if(mDecodeLibrary == null){
			return false;
		}
		// Fresh callback objects are registered on every open, before the preview starts, so
		// results from this session reach this instance.
		mDecodeLibrary.setCallback(new CallBack());
		mDecodeLibrary.setTimeoutCallback(new TimeoutCallBack());
		// Configuration is applied before startCameraPreview() so the preview starts with the
		// chosen camera and settings.
		initConfig(mDecodeLibrary);
		LogUtility.myLogInfo(TAG,"startCameraPreview()");
		mDecodeLibrary.startCameraPreview();
		// The LED is looked up once and kept, but init(context) runs on every open because close()
		// frees it.
		if(scanLed == null){
			scanLed = ScanLedManage.getInstance().getScanLed();
		}
		if(scanLed != null){
			scanLed.init(context);
		}
		setOpen(true);
		return true;
	}

	@Override
	public synchronized void close() {
		LogUtility.myLogInfo(TAG,"close()!");
		// The library object itself is kept after close, so the next open() skips creation and
		// only reconfigures it.
		if (mDecodeLibrary != null) {
			stopScanning(mDecodeLibrary);
			closeCamera(mDecodeLibrary);
			LogUtility.myLogInfo(TAG,"mDecodeLibrary.closeSharedObject()");
		} else {
			LogUtility.myLogInfo(TAG,"mDecodeLibrary == null!");
		}
		if(scanLed != null){
			scanLed.free();
		}
		// Reset so that a decode that never reported back cannot block startScan() after a reopen.
		isIdle.set(true);
		setOpen(false);
	}

	@Override
	public synchronized boolean startScan() {
		LogUtility.myLogDebug(TAG,"startScan()");

		if (mDecodeLibrary != null) {
			// Example: a second startScan() while a decode is running logs and returns false
			// without touching the library.
			if(isIdle.get()){
				isIdle.set(false);
				decodeStartTime = System.currentTimeMillis();
				LogUtility.myLogDebug(TAG,"mDecodeLibrary.startDecoding()");
				mDecodeLibrary.startDecoding();

				return true;
			}else{
				LogUtility.myLogDebug(TAG,"isIdle.get()="+isIdle.get());
			}

		} else {
			LogUtility.myLogDebug(TAG,"mDecodeLibrary == null!");
		}
		return false;
	}

	@Override
	public synchronized void stopScan() {
		LogUtility.myLogDebug(TAG,"stopScan()");
		if (mDecodeLibrary != null) {
			stopScanning(mDecodeLibrary);
		} else {
			LogUtility.myLogDebug(TAG,"mDecodeLibrary == null!");
		}
		// Set even when the library is null, so a later startScan() is not refused.
		isIdle.set(true);
	}

	@Override
	public void setDecodeCallback(DecodeCallback listener) {
		// Not synchronized; the callbacks read this field directly when a result or timeout
		// arrives.
		scanCallbackListener = listener;
	}

	@Override
	public void setTimeOut(int timeOut) {
		LogUtility.myLogDebug(TAG,"setTimeOut(timeOut="+timeOut+")");
		// Before a successful open the timeout is not stored anywhere and the call has no effect.
		if (mDecodeLibrary != null) {
			mDecodeLibrary.setTimeout(timeOut);
		} else {
			LogUtility.myLogDebug(TAG,"mDecodeLibrary == null!");
		}
	}

	/***
	 * 激活模块软件<br>
	 * 激活码为空时不做任何操作。<br>
	 * @param license 激活码。
	 */
	public void activateLicense(Context context, String license) {
		LogUtility.myLogDebug(TAG,"activateLicense()");
		// Does not need open(); a null or empty license skips DecodeEngine.init entirely.
		if(license != null && license.length() > 0){
			LogUtility.myLogDebug(TAG,"DecodeEngine.init()");
			DecodeEngine.init(context, license);
		}
	}

	/**
	 * 设置条码参数 <br>
	 * @param barcodeType 参数类型(例如: QRCODE 、ISBN)Code Type string value <br>
	 * @param OnOff <br>
	 *                  0:关闭条码的扫描 <br>
	 *                  1:开启条码的扫描 <br>
	 *                  2:打开条码的扫描，并且通知解码库需要去解码 <br>
	 * @return  成功：true <br>
	 */
	public boolean setCodeTypeOnAndOff(String barcodeType ,int OnOff){
		LogUtility.myLogDebug(TAG,"setCodeTypeOnAndOff() barcodeType="+barcodeType+"  OnOff="+OnOff);
		boolean result=DecodeEngine.setCodeTypeOnAndOff(barcodeType, OnOff);
		LogUtility.myLogDebug(TAG,"setCodeTypeOnAndOff() result="+result);
		return result;
	}

	/***
	 * <br>
	 * 	DecodeEngine.GetCodeTypeList<br>
	 * <br>
	 * Get maximum support code type list.<br>
	 *@return <br>
	 *  支持的所有码制数据
	 */
	public SymbologySettingItem[] getCodeTypeList() {
		SymbologySettingItem[] aSymbologySettingItem_array = DecodeEngine.GetCodeTypeList();
		// The listing loop runs only in debug mode; the array is returned unchanged, possibly null
		// or empty.
		if (aSymbologySettingItem_array!=null && aSymbologySettingItem_array.length>0 && LogUtility.isDebug()){
			for (int i=0; i<aSymbologySettingItem_array.length; i++){
				SymbologySettingItem sItem = aSymbologySettingItem_array[i];
				String name = sItem.getName();
				int value = sItem.getValue();
				LogUtility.myLogDebug(TAG,"GetCodeTypeList()  "+(i+1)+"  name="+name+"  value="+value);
			}
		}
		return aSymbologySettingItem_array;
	}

	/***
	 * 设置自动曝光。<br>
	 *
	 * @param isAE  是否开启自动曝光
	 */
	public void setAE(boolean isAE){
		// Throws NullPointerException if open() never obtained the library.
		mDecodeLibrary.setAE(isAE);
	}

	/***
	 * 设置补光模式 <br>
	 *
	 * @param ontorch 是否开启补光模式
	 */
	public  void setTorch(boolean ontorch){
		mDecodeLibrary.setTorch(ontorch);
	}

	private void initConfig(DecoderLibrary mDecodeLibrary2) {
		LogUtility.myLogDebug(TAG,"initConfig()");
		// These defaults are reapplied on every open, overriding any setAE or setTorch call from
		// the previous session.
		mDecodeLibrary2.setSingleScan();// single scan mode
		mDecodeLibrary2.setAE(true);// enable AE
		mDecodeLibrary2.setTorch(true);// enable torch
		mDecodeLibrary2.setLogMode(true);// enable library log
		mDecodeLibrary2.setAimer(true);// show the aimer

		settingCamera(mDecodeLibrary2);// setting camera
		savaImg(0,mDecodeLibrary2);// do not save images
		Log.v("hqs", DecodeEngine.getAEVersion()+"----getAEVersion");
		Log.v("hqs", DecodeEngine.getDecodeLibVersion()+"----getDecodeLibVersion");
	}

	private void settingCamera(DecoderLibrary mDecodeLibrary2) {
		LogUtility.myLogDebug(TAG,"settingCamera()");
		// use the highest camera index available, up to 2
		int CameraID = 0;
		   // Picks the highest index up to 2. Example: 3 cameras give Camera2, 2 give Camera1, and
		   // 1 or 0 give Camera0.
		   int numberOfCameras = Camera.getNumberOfCameras();
		    if(numberOfCameras > 2) {
				CameraID = 2;
			} else if (numberOfCameras > 1) {
				CameraID = 1;
			} else {
				CameraID = 0;
			}
		LogUtility.myLogDebug(TAG,"CameraID ="+CameraID);

		if (CameraID == 0)
			mDecodeLibrary2.setCameraType(DecoderLibrary.CameraType.Camera0);
		else if (CameraID == 1)
			mDecodeLibrary2.setCameraType(DecoderLibrary.CameraType.Camera1);
		else if (CameraID == 2)
			mDecodeLibrary2.setCameraType(DecoderLibrary.CameraType.Camera2);
	}

	private void savaImg(int which, DecoderLibrary mDecodeLibrary2) {
		LogUtility.myLogDebug(TAG,"savaImg()  which="+which);
		// Values outside 0 to 4 leave the save mode unchanged; initConfig only passes 0.
		if (which == 0)
			mDecodeLibrary2.setSaveMode(SaveMode.NOTSAVE);
		else if (which == 1)
			mDecodeLibrary2.setSaveMode(SaveMode.SAVEPREVIEWLASTBMP);
		else if (which == 2)
			mDecodeLibrary2.setSaveMode(SaveMode.SAVEDECODESUCCESSLASTBMP);
		else if (which == 3)
			mDecodeLibrary2.setSaveMode(SaveMode.SAVEPREVIEWALLBMP);
		else if (which == 4)
			mDecodeLibrary2.setSaveMode(SaveMode.SAVEDECODESUCCESSALLBMP);
	}
	private void stopScanning(DecoderLibrary mDecodeLibrary2) {
		LogUtility.myLogDebug(TAG,"stopScanning()");
		mDecodeLibrary2.stopDecoding();
	}

	/**
	 * Decoding is stopped before the preview and the preview before the camera is closed, which
	 * keeps the camera free of active users when it is released.
	 */
	private void closeCamera(DecoderLibrary mDecodeLibrary2) {
		LogUtility.myLogInfo(TAG,"closeCamera()");
		mDecodeLibrary2.stopDecoding();
		mDecodeLibrary2.stopCameraPreview();
		mDecodeLibrary2.closeCamera();
	}

	protected class CallBack implements DecoderLibrary.DecoderLibraryCallBack {
		@Override
		public void receivedDecodedData(ArrayList<SymbologyData> ArrayList) {
			LogUtility.myLogDebug(TAG,"receivedDecodedData()");
			SymbologyData symbologyData = null;
			// Only the first decoded symbol is used; any further entries are dropped.
			if (ArrayList != null && !ArrayList.isEmpty()) {
				symbologyData = ArrayList.get(0);
			}
			// Set before the listener runs, so the listener can call startScan() again from inside
			// the callback.
			isIdle.set(true);
			if (scanCallbackListener != null) {
				// Wall-clock milliseconds since the last startScan(), narrowed to int.
				int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
				LogUtility.myLogDebug(TAG,"decodeTime ="+decodeTime);
				if (symbologyData != null) {
					if(LogUtility.isDebug()){
						LogUtility.myLogDebug(TAG,"decode success symbologyData.getDecodeTime()="+symbologyData.getDecodeTime());
						LogUtility.myLogDebug(TAG,"decode success symbologyData.getByteCount()="+symbologyData.getByteCount());
						LogUtility.myLogDebug(TAG,"decode success symbologyData.getCode()="+symbologyData.getCode());
						LogUtility.myLogDebug(TAG,"decode success symbologyData.getName()="+symbologyData.getName());
						LogUtility.myLogDebug(TAG,"decode success symbologyData.getData()="+symbologyData.getData());
					}

					if(scanLed != null){
						scanLed.blink();
					}

					// The copy gives the entity its own byte array rather than the library's
					// buffer.
					byte[] data = Arrays.copyOf(symbologyData.getBytes(),
							symbologyData.getBytes().length);
					Log.v("hqs_coa",symbologyData.getBytes().length+"-----symbologyData.getBytes().length");
					Log.v("hqs_coa",symbologyData.getCode()+"-----symbologyData.getCode()");
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setBarcodeByteData(data);
					// The text is built with the platform default charset, so non-text payloads
					// may not convert cleanly.
					barcodeEntity.setBarcodeData(new String(data,0,data.length));
					barcodeEntity.setDecodeTime(decodeTime);
					barcodeEntity.setResultCode(1);// success
					barcodeEntity.setBarcodeSymbology(symbologyData.getCode());
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				} else {
					LogUtility.myLogDebug(TAG,"decode fail  symbologyData==null ");
					// A call with no symbol reports result code -2, while success uses 1 and a
					// timeout uses 0.
					BarcodeEntity barcodeEntity = new BarcodeEntity(-2, decodeTime);// failure
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
			} else {
				LogUtility.myLogDebug(TAG,"scanCallbackListener == null");
			}
		}
	}

	protected class TimeoutCallBack implements DecoderLibrary.DecodeLibraryTimeoutCallBack{

		@Override
		public void timeoutCallBack() {
			// A timeout also ends the decode, so idle is restored first and the listener gets
			// result code 0 with the elapsed time.
			isIdle.set(true);
			LogUtility.myLogDebug(TAG,"timeoutCallBack()");
			if (scanCallbackListener != null) {
				int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
				LogUtility.myLogDebug(TAG,"decodeTime = "+decodeTime);
				BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);// timeout
				scanCallbackListener.onDecodeComplete(barcodeEntity);
			} else {
				LogUtility.myLogDebug(TAG,"scanCallbackListener == null");
			}
		}
		
	}

}
