/*
 * Wraps a native decoder library as a singleton BarcodeDecoder. open connects the library, starts
 * one background ThreadScan worker, sets exposure, installs the decoder listener and readies the
 * scan LED. startScan wakes that worker, which blocks in waitForDecode and posts the outcome to a
 * main-looper Handler; the Handler turns it into a BarcodeEntity for the DecodeCallback. stopScan
 * only clears the worker's scanning flag, which the listener hands back to the library through its
 * keep-going callbacks. open must come before startScan, and close stops the worker and
 * disconnects the library.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.ImagerProperties;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.SymbologyConfiguration;

public class Honeywell2DSoftDecoder extends BarcodeDecoder{

	/**
	 * Eagerly built single instance; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static Honeywell2DSoftDecoder honeywell2dScanBarcode = new Honeywell2DSoftDecoder();
	private static String TAG = "Honeywell2DDecoder";
	/**
	 * The one Decoder handle every method uses; open connects it and close disconnects it, but it
	 * is never replaced, so reopening after close reuses the same object.
	 */
	private Decoder decoder = new Decoder();
	/**
	 * Created lazily by open and set back to null by close; startScan, stopScan and the listener
	 * all check it for null first.
	 */
	private ThreadScan threadScan = null;
	private DecodeCallback scanCallbackListener = null;
	private BarcodeDecoderListener decoderListener = new BarcodeDecoderListener();
	private SymbologyConfiguration symbology = new SymbologyConfiguration();
	/**
	 * Decode timeout in milliseconds, default 10 s. setTimeOut takes whole seconds 1 to 10 and
	 * stores them times 1000, so 3 becomes 3000.
	 */
	private int timeOut = 10 * 1000;
	/**
	 * Reset at the start of each decode; the worker subtracts it from the finish time to fill the
	 * decodeTime sent in message arg2.
	 */
	private long startTime = System.currentTimeMillis();
	private static int g_exposureMode = 2;
	private ScanLed scanLed = null;
	private static boolean bEZDL = false;
	
	static {
		// With the flag set, SDK 28 and newer loads a single library, while older releases load
		// three libraries in a fixed order. With the flag off, nothing is loaded here.
		if (DeviceConfiguration.isLoadLibrary) {			
			LogUtility.myLogInfo(TAG, "2D library being");
			if (Build.VERSION.SDK_INT >= 28) {
				LogUtility.myLogInfo(TAG, "HSMDecoderBAPI");
				System.loadLibrary("HSMDecoderBAPI");
			} else {
				System.loadLibrary("HsmKil");
				System.loadLibrary("HHPScanInterface");
				System.loadLibrary("HSMDecoderAPI");
			}
		} else {
			LogUtility.myLogInfo(TAG, "不加载so");
		}
	}
	
	private Honeywell2DSoftDecoder() {

	}

	static Honeywell2DSoftDecoder getInstance() {
		return honeywell2dScanBarcode;
	}

	/**
	 * Returns true at once if already open, and false for a null context. From a non-main thread,
	 * connectDecoderLibrary is posted to the main looper and not awaited, so the exposure settings
	 * and listener below may be applied before the connection happens. Exceptions in that posted
	 * call are only logged. Any other exception here clears the open flag and returns false.
	 */
	@Override
	public synchronized boolean open(Context context) {
		if (isOpen()) {
			LogUtility.myLogInfo(TAG, "open() 扫描头已经打开!");
			return true;
		}

		if (context == null) {
			return false;
		}

		try {
			LogUtility.myLogInfo(TAG, "HSM open begin");
			if(Looper.getMainLooper()==Looper.myLooper()){   
	               //主线程   
				LogUtility.myLogInfo(TAG, "HSM MainLooper1");
				decoder.connectDecoderLibrary();
	        }else{   
	               //非主线程   
	        	LogUtility.myLogInfo(TAG, "HSM MainLooper2");
	        	Handler handler = new Handler(Looper.getMainLooper());  
		        handler.post(new Runnable() {
				        @Override  
				        public void run() {  
				        	try{
				        	decoder.connectDecoderLibrary();
				        	}catch(Exception ex){
								LogUtility.myLogInfo(TAG, "HSM ==> connectDecoderLibrary ex=" + ex.toString());
							}
				        }  
		        });
	        }   	
			
			// Keeps a single worker; close nulls it, so the next open starts a fresh thread.
			if (threadScan == null) {
				threadScan = new ThreadScan(context);
				new Thread(threadScan).start();
			}
			
			int[] g_nExposureSettings = 
				new int[] {0, 0};
			g_nExposureSettings[0] = 4;
			g_nExposureSettings[1] = 130;
			  
			// Exposure failures are logged only, and open still reports success.
			try {
			  decoder.setExposureSettings(g_nExposureSettings);
			  decoder.setExposureMode(g_exposureMode);
			} catch (DecoderException de) {
				LogUtility.myLogErr(TAG, de.getMessage());
			}		
			
			LogUtility.myLogInfo(TAG, "HSM open ok");
			
			decoder.setDecoderListeners(decoderListener);
			
			// Must be set before scanning, because both the worker loop and scanBarcode do nothing
			// while isOpen is false.
			setOpen(true);
			if(scanLed == null){
				scanLed = ScanLedManage.getInstance().getScanLed();
			}
			
			if(scanLed != null){
				scanLed.init(context);
			}
			
			return true;
		} catch (Exception ex) {
			setOpen(false);
			LogUtility.myLogErr(TAG, ex.getMessage());
		}

		return false;
	}

	/**
	 * Tells the worker to exit, then polls its scanning flag every 10 ms, at most 100 times (about
	 * one second), before dropping the worker. The library is disconnected and the open flag
	 * cleared whether or not the disconnect throws.
	 */
	@Override
	public synchronized void close() {
		LogUtility.myLogInfo(TAG, "close begin");
		if (threadScan != null) {
			threadScan.exitThread();

			for (int k = 0; k < 100; k++) {
				LogUtility.myLogInfo(TAG, "close   k =" + k);
				try {

					if (threadScan.getIsScaning() == false) {
						break;
					}

					Thread.sleep(10);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
			threadScan = null;
		} else {
			LogUtility.myLogInfo(TAG, "close threadScan == null");
		}
		
		if(decoder != null){
			try {
				decoder.disconnectDecoderLibrary();
				LogUtility.myLogInfo(TAG, "close() succ");
			} catch (DecoderException e) {
				LogUtility.myLogErr(TAG, e.getMessage());
			}
		}else{
			LogUtility.myLogInfo(TAG, "close decoder == null");
		}
	
		setOpen(false);
		
		if(scanLed != null){
			scanLed.free();
		}
		
		LogUtility.myLogInfo(TAG, "close end");
	}

	/**
	 * Returns false when there is no worker, when the decoder is not open, or when a scan is still
	 * running; otherwise it wakes the worker and returns true without waiting for a result.
	 */
	@Override
	public synchronized boolean startScan() {

		if (threadScan != null) {
			LogUtility.myLogDebug(TAG, "startScan()");
			return threadScan.scanBarcode();
		}
		LogUtility.myLogDebug(TAG, "threadScan==null");
		return false;
	}

	/**
	 * Only clears the worker's flag and returns at once. A decode already inside waitForDecode
	 * sees the change through the listener's callbacks, and its outcome is still posted to the
	 * callback.
	 */
	@Override
	public synchronized void stopScan() {
		if (threadScan != null) {
			LogUtility.myLogDebug(TAG, "stopScan()");
			threadScan.stopBarcode();
		}else{
			LogUtility.myLogDebug(TAG, "threadScan==null");
		}
	}

	/**
	 * The Handler reads this field when each result arrives on the main thread, so it can be
	 * swapped at any time; while it is null, results are only logged.
	 */
	@Override
	public void setDecodeCallback(DecodeCallback scanCallbackListener) {
		this.scanCallbackListener = scanCallbackListener;
	}

	/**
	 * Values outside 1..10 throw IllegalArgumentException. The new value is read at the start of
	 * the next decode, not by one already running.
	 */
	@Override
	public void setTimeOut(int timeOut) {
		LogUtility.myLogDebug(TAG, "setTimeOut()  timeOut=" + timeOut);
		if (timeOut < 1 || timeOut > 10) {
			throw new IllegalArgumentException("invalid argument!");
		}
		this.timeOut = timeOut * 1000;
	}

	/**
	 * Worker that sleeps on the monitor object until asked to scan, runs one blocking decode per
	 * request and reports it through the Handler. isRuning and isScaning are volatile because
	 * caller threads, the worker and the decoder listener all read or write them.
	 */
	private class ThreadScan implements Runnable {
		private volatile boolean isRuning = false;
		private volatile boolean isScaning = false;
		private Object object = new Object();
		/**
		 * These codes travel as Message.what. The Handler maps success to result code 1, timeout
		 * to 0, cancel to -1 and error to -3 in the BarcodeEntity.
		 */
		private final int flag_success = 1;
		private final int flag_error = -2;
		private final int flag_timeOut = 0;
		private final int flag_cancel = -1;
		private Context context1;
		private Handler handler;

		public ThreadScan(Context context) {
			context1 = context;
			isRuning = true;
			isScaning = false;
			// Bound to the context's main looper, so every DecodeCallback runs on the main thread.
			// arg2 always carries the decode time in ms; success messages also carry the symbology
			// id in arg1 and the raw bytes in obj.
			handler = new Handler(context1.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					int decodeTime = msg.arg2;
					switch (msg.what) {
					case flag_timeOut:
						LogUtility
								.myLogDebug(TAG, "handler decode fail timeOut   decodeTime="+ decodeTime);
						if (scanCallbackListener != null) {
							BarcodeEntity barcodeEntity = new BarcodeEntity(
									0, decodeTime);
							scanCallbackListener.onDecodeComplete(barcodeEntity);
						} else {
							LogUtility.myLogDebug(TAG, "handler scanCallbackListener ==  null");
						}

						break;
					case flag_success:
						LogUtility.myLogDebug(TAG,"handler decode success");
						if (scanCallbackListener != null) {

							byte[] barcode = (byte[]) msg.obj;
							int barcodeId = msg.arg1;
							if(LogUtility.isDebug()){
								LogUtility.myLogDebug(TAG, "handler barcodeId =" + barcodeId);
								LogUtility.myLogDebug(TAG, "handler decodeTime =" + decodeTime);
								LogUtility.myLogDebug(TAG, "handler barcode =" + new String(barcode));
							}
							if(scanLed != null){
								scanLed.blink();
							}
							BarcodeEntity barcodeEntity = new BarcodeEntity();
							barcodeEntity.setBarcodeByteData(barcode);
							// Decodes the whole byte array with the platform default charset; the
							// raw bytes are kept alongside for callers that need another encoding.
							barcodeEntity.setBarcodeData(new String(barcode,0, barcode.length));
							barcodeEntity.setDecodeTime(decodeTime);
							barcodeEntity.setResultCode(1);
							barcodeEntity.setBarcodeSymbology(barcodeId);

							scanCallbackListener.onDecodeComplete(barcodeEntity);
						} else {
							LogUtility.myLogDebug(TAG, "handler scanCallbackListener ==  null");
						}
						break;
					case flag_error:
						LogUtility.myLogDebug(TAG,"handler decode fail decodeTime=" + decodeTime);
						if (scanCallbackListener != null) {
							BarcodeEntity barcodeEntity = new BarcodeEntity(-3, decodeTime);
							scanCallbackListener.onDecodeComplete(barcodeEntity);
						} else {
							LogUtility.myLogDebug(TAG, "handler scanCallbackListener ==  null");
						}
						break;
					case flag_cancel:
						LogUtility.myLogDebug(TAG,"handler decode cancel   decodeTime=" + decodeTime);
						if (scanCallbackListener != null) {
							BarcodeEntity barcodeEntity = new BarcodeEntity(-1, decodeTime);
							scanCallbackListener.onDecodeComplete(barcodeEntity);
						} else {
							LogUtility.myLogDebug(TAG, "handler scanCallbackListener ==  null");
						}
						break;

					}
				}

			};
		}

		@Override
		public void run() {
			// Each pass waits, then tries one decode if the decoder is open. After exitThread
			// clears isRuning, the loop ends once the current pass finishes.
			while (isRuning) {
				synchronized (object) {
					try {
						// Sleeps until scanBarcode or exitThread calls notifyAll, unless a scan
						// was asked for before this thread got here. Any other wake-up is
						// harmless, because waitScanBarcode does nothing unless isScaning is set.
						if (isRuning && !isScaning)
							object.wait(2147483647L);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
				LogUtility.myLogInfo(TAG, "waitScanBarcode");
				if (isOpen()) {
					waitScanBarcode();
				}else{
					LogUtility.myLogDebug(TAG, "扫描头未打开!");
				}
			}

		}

		/**
		 * Runs only when a scan was requested. It stamps startTime and blocks in waitForDecode for
		 * up to timeOut ms. A non-empty result is posted as success, with for example arg2 = 150
		 * when the decode took 150 ms. A DecoderException picks the message type from its error
		 * code. Any path that has not already posted a message posts one with the chosen code, so
		 * an empty result or an unmapped error code sends code 2.
		 */
		private void waitScanBarcode() {
			  
			if (isScaning) {
				byte[] resultBytes = null;
				int barcodeId = 0;
				int barcodeLength = 0;
				Message msg = null;
				// 2 matches no handler case, so such a result is not reported
				int what = 2;
				try {
					
					LogUtility.myLogInfo(TAG, "decoder timeOut="+timeOut);
					startTime = System.currentTimeMillis();
					decoder.waitForDecode(timeOut);
					resultBytes = decoder.getBarcodeByteData();
					barcodeLength = decoder.getBarcodeLength();
					barcodeId = decoder.getBarcodeCodeID();

					LogUtility.myLogInfo(TAG, "scan resultLeng=" + barcodeLength);

					if (barcodeLength > 0 && resultBytes!=null && resultBytes.length > 0) {
						if (handler != null) {
							int decodeTime = (int) (System.currentTimeMillis() - startTime);
							msg = handler.obtainMessage();
							msg.what = flag_success;
							msg.arg1 = barcodeId;
							msg.arg2 = decodeTime;
							msg.obj = resultBytes;
							handler.sendMessage(msg);
						} else {
							LogUtility.myLogDebug(TAG, "handler==null");
						}
					}

				} catch (DecoderException e) {
					LogUtility.myLogErr(TAG, "霍尼扫描头出现异常 DecoderException "+ e.getErrorCode());
					// Error code 5 maps to timeout, 11 to cancel and 6 to error; any other code
					// keeps the default.
					if (e.getErrorCode() == 5) {
						what = flag_timeOut;
					} else if (e.getErrorCode() == 11) {
						what = flag_cancel;
					} else if (e.getErrorCode() == 6) {
						what = flag_error;
						LogUtility.myLogErr(TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
					}
				}

				if (msg == null) {
					if (handler != null) {
						int decodeTime = (int) (System.currentTimeMillis() - startTime);
						msg = handler.obtainMessage();
						msg.what = what;
						msg.arg2 = decodeTime;
						handler.sendMessage(msg);
					}
				}

				// Clearing the flag here is what lets the next startScan be accepted; until then
				// scanBarcode returns false.
				isScaning = false;
				
			} else {
				LogUtility.myLogDebug(TAG, "扫描中!");
			}
		}

		/**
		 * The flag is set before notifyAll so that a worker which has not reached wait yet skips
		 * waiting and still runs the scan.
		 */
		private boolean scanBarcode() {
			LogUtility.myLogDebug(TAG, "scanBarcode");

			if (!isOpen()) {
				LogUtility.myLogDebug(TAG, "扫描头未打开");
				return false;
			} 

			if (isScaning) {
				LogUtility.myLogDebug(TAG, "还在扫描中!");
				return false;
			}

			isScaning = true;

			synchronized (object) {
				object.notifyAll();
			}

			return true;
		}

		/**
		 * Does not wake or interrupt the worker; a blocked decode only learns of the stop through
		 * the listener callbacks.
		 */
		private void stopBarcode() {
			LogUtility.myLogDebug(TAG, "stopBarcode");
			if (isScaning) {
				isScaning = false;
			} 
		}

		/**
		 * Both flags are cleared before waking the worker, so it skips the decode and leaves its
		 * loop.
		 */
		private void exitThread() {
			LogUtility.myLogDebug(TAG, "exitThread");

			isScaning = false;
			isRuning = false;
			
			synchronized (object) {
				object.notifyAll();
			}

			
		}

		public boolean getIsScaning() {
			return isScaning;
		}

		
	}

	/**
	 * Both callbacks return the worker's scanning flag, so the library continues while a scan is
	 * requested and stops once stopScan or exitThread clears it. With no worker, they return true.
	 */
	private class BarcodeDecoderListener implements DecoderListener {

		@Override
		public boolean onKeepGoingCallback() {
	
			if(threadScan != null){
				LogUtility.myLogDebug(TAG, "getIsScaning()=" + threadScan.getIsScaning());
				
				return threadScan.getIsScaning();
			}
		
			return true;
		}

		@Override
		public boolean onMultiReadCallback() {
		
			if(threadScan != null){
				LogUtility.myLogDebug(TAG, "getIsScaning()=" + threadScan.getIsScaning());
				return threadScan.getIsScaning();
			}
		
			return true;
		}
		
	}
	
	
	/**
	 * Keeps the text after the first ':' of the decoder and control-logic revision strings and
	 * drops their last character. For example "Rev:1.2)" becomes "1.2"; with no colon, indexOf
	 * gives -1 and the cut starts at 0. Any exception is returned as text instead of being thrown.
	 */
	@Override
	public String getDecoderSVersionInfo(){

		try {
			String strDecoderRevFullString	= decoder.getDecoderRevision();
			String strDclRevFullString	= decoder.getControlLogicRevision();
			
			String strDecoderRevSubString = strDecoderRevFullString.substring(strDecoderRevFullString.indexOf(":")+1, strDecoderRevFullString.length()-1);
			String strDclRevSubString = strDclRevFullString.substring(strDclRevFullString.indexOf(":")+1, strDclRevFullString.length()-1);

			
			LogUtility.myLogDebug(TAG, "Get imager props...");
			ImagerProperties imgProp = new ImagerProperties();
			  decoder.getImagerProperties(imgProp);
			  Log.d(TAG, "...Return from imager props");

			  String infoString = "== Engine Information ==\n" +
				    "EngineID: 0x" + 
				    Integer.toHexString(imgProp.FirmwareEngineID) + 
				    "(" + decoder.getEngineID() + ")" + "\n" +
				    "S/N: " + decoder.getEngineSerialNumber() + "\n" +
				    "PSoC Rev: " + decoder.getPSOCMajorRev() + "." + decoder.getPSOCMinorRev() + "\n" +
				    "Cols: " + imgProp.Columns + " Rows: " + imgProp.Rows + "\n" +
				    "AimerType: " + imgProp.AimerType + " Optics: " + imgProp.Optics + "\n" +
				    "\n" + "== Revision Information ==\n" + 
				    "API: " + decoder.getAPIRevision() + "\n" +
				    "Decoder: " + strDecoderRevSubString + "\n" +
				    "DCL: " + strDclRevSubString + "\n" +
				    "Scan Driver: " + decoder.getScanDriverRevision();
			  
			return infoString;

		} catch (Exception ex) {
			return "getEngineAndVersionInfo ex:"+ ex.toString();
		}
	}

	/**
	 * Delegates to the SymbologyConfiguration helper using this decoder; the settings are logged
	 * only when debug logging is on.
	 */
	public boolean SetSymbologySettings(SymbologyConfiguration.BarcodeSymbologyID symbologyID, SymbologyConfig symbolog) {
		if (LogUtility.isDebug()) {
			LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbologyID="
					+ symbologyID);
			LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.Flags="
					+ symbolog.Flags);
			LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.Mask="
					+ symbolog.Mask);
			LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.MaxLength="
					+ symbolog.MaxLength);
			LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.MinLength="
					+ symbolog.MinLength);
		}
		return symbology.SetSymbologySettings(decoder, symbologyID, symbolog);
	}

	/**
	 * Sets symbology-specific configurable parameters.
	 */
	public void setSymbologyConfig(SymbologyConfig symConfig) {
		LogUtility.myLogDebug(TAG, "setSymbologyConfig");
		// As in the other wrappers below, a DecoderException is logged and swallowed, so the
		// caller gets no signal that the call failed.
		try {
			decoder.setSymbologyConfig(symConfig);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "setSymbologyConfig()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Gets symbology-specific parameter current settings.
	 */
	public void getSymbologyConfig(SymbologyConfig symConfig) {
		LogUtility.myLogDebug(TAG, "getSymbologyConfig");
		try {
			// The current settings are written into the caller's symConfig object.
			decoder.getSymbologyConfig(symConfig);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "getSymbologyConfig()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns symbology-specific parameter default settings.
	 */
	public void getSymbologyConfigDefaults(SymbologyConfig symConfig) {
		LogUtility.myLogDebug(TAG, "getSymbologyConfigDefaults");
		try {
			decoder.getSymbologyConfigDefaults(symConfig);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "getSymbologyConfigDefaults()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the minimum length of the specified symbology, or -1 on error.
	 */
	public int getSymbologyMinRange(int symID) {
		LogUtility.myLogDebug(TAG, "getSymbologyMinRange()  symID="+symID);
		try {
			return decoder.getSymbologyMinRange(symID);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "getSymbologyMinRange()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the maximum length of the specified symbology, or -1 on error.
	 */
	public int getSymbologyMaxRange(int symID) {
		LogUtility.myLogDebug(TAG, "getSymbologyMaxRange()  symID="+symID);
		try {
			return decoder.getSymbologyMaxRange(symID);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "getSymbologyMaxRange()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Sets the limit on the number of decode attempts made per trigger pull
	 * during decoding of a barcode.
	 */
	public void setDecodeAttemptLimit(int limit) {
		LogUtility.myLogDebug(TAG, "setDecodeAttemptLimit()  limit="+limit);
		try {
			decoder.setDecodeAttemptLimit(limit);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "setDecodeAttemptLimit()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Changes the mode of the decode window (of the Imager) at runtime.
	 */
	public void setDecodeWindowMode(int nMode) {
		LogUtility.myLogDebug(TAG, "setDecodeWindowMode()  nMode="+nMode);
		try {
			decoder.setDecodeWindowMode(nMode);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "setDecodeWindowMode()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Enables / disables the show-decode-window option at runtime.
	 */
	public void setShowDecodeWindow(int nMode) {
		LogUtility.myLogDebug(TAG, "setShowDecodeWindow()  nMode="+nMode);
		try {
			decoder.setShowDecodeWindow(nMode);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "setShowDecodeWindow()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the neighbouring setters, this one has no try block, so anything the call throws
	 * reaches the caller.
	 */
	public void setDecodeParameter(int menutag, int value) {
		LogUtility.myLogDebug(TAG, "setDecodeParameter()  menutag="+menutag+"  value="+value);
		decoder.setDecodeParameter(menutag, value);
	}

	public void setLightsMode(int Mode) {
		LogUtility.myLogDebug(TAG, "setLightsMode()  Mode="+Mode);
		try {
			decoder.setLightsMode(Mode);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "setLightsMode()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	public void setDecodeWindow(DecodeWindowing.DecodeWindow window) {
		LogUtility.myLogDebug(TAG, "setDecodeWindow(DecodeWindow window)");
		try {
			decoder.setDecodeWindow(window);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "setDecodeWindow()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The window read back is written into the caller's object; errors are only logged.
	 */
	public void getDecodeWindow(DecodeWindowing.DecodeWindow window) {
		LogUtility.myLogDebug(TAG, "getDecodeWindow(DecodeWindow window)");
		try {
			decoder.getDecodeWindow(window);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "getDecodeWindow()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the library throws, the same convention as the min and max range getters.
	 */
	public int getDecodeWindowMode() {
		LogUtility.myLogDebug(TAG, "getDecodeWindowMode()");
		try {
			return decoder.getDecodeWindowMode();
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "getDecodeWindowMode()  DecoderException="
					+ e.toString());
			e.printStackTrace();
		}
		return -1;
	}
}
