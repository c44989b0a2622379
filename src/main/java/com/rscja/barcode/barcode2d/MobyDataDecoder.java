/*
 * Drives a barcode imager through the EVL library as one shared decoder instance. open creates the
 * EVL session, registers a result manager and an event manager, fetches the command manager and
 * prepares the scan LED; close destroys the session. startScan turns the scan phase on and posts a
 * delayed timeout message; the library then calls NotificationCallback, which posts a message to a
 * handler on the main looper that drains pending results or events and hands each barcode, or a
 * timeout entity, to the registered DecodeCallback. isIdle stays false from a successful startScan
 * until stopScan or close sets it back, so a second startScan in between does nothing. The
 * configuration helpers read or write EVL properties, wrapping each write in
 * OpenConfig/CloseConfig, while a few calls go to a native library or a sysfs file instead.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.FileUtility;
import com.rscja.utility.LogUtility;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the EVL observer, so the library's notifications arrive in NotificationCallback on
 * whatever thread the library uses.
 */
public class MobyDataDecoder extends BarcodeDecoder implements IEvlObserver
{
	private static String TAG = "MobyDataDecoder";

    /**
     * Created once in the static block, after the optional native library load, and returned by
     * getInstance.
     */
    private static MobyDataDecoder mobyDataDecoder;
    /**
     * Reset to -1 by each startScan and overwritten by the event handler with each drained event
     * other than 14.
     */
    private int lastEvent = -1;
    private NativeLib naiNativeLib = new NativeLib();

    /**
     * Stamped at each successful scan start; the handler subtracts it from the current time to
     * report the decode time.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * Milliseconds; setTimeOut takes seconds, so setTimeOut(5) stores 5000.
     */
    private int decodeTimeout = 10000;
    
    /**
     * These three managers stay null until open succeeds, and close does not clear them.
     */
    private EvlResultManager resultManager = null;
    private EvlCommandManager commandManager = null;
    private EvlEventManager evEventManager = null;

    private EvlManager evlManager = EvlManager.getEvlInstance();

    private DecodeCallback scanCallbackListener = null;
	/**
	 * Created on the first open with a Context and reused afterwards, because the timeout and
	 * result messages must reach the same handler that queued them.
	 */
	private ScanHandler mHandler = null;
	private AtomicBoolean isIdle = new AtomicBoolean(true);
	/**
	 * Bounded to 1024 entries and emptied at the start of each open.
	 */
	protected LinkedBlockingQueue<BarcodeEntity> queueBarcode = new LinkedBlockingQueue<BarcodeEntity>(1024);
	private Context context = null;
	private ScanLed scanLed = null;

    static{
		// The singleton is created whether or not the native library is loaded.
		boolean isLoadLibrary = DeviceConfiguration.isLoadLibrary;
        if(isLoadLibrary){
	        LogUtility.myLogInfo(TAG, "System.loadLibrary(hwtoevl) being");
		    System.loadLibrary("hwtoevl");
	        LogUtility.myLogInfo(TAG, "System.loadLibrary(hwtoevl) end");
        }else{
        	LogUtility.myLogInfo(TAG, "不加载so");
        }
        mobyDataDecoder = new MobyDataDecoder();
    }

    private MobyDataDecoder()
    {

    }

    /**
     * Package-private, so only code in this package can reach the shared instance.
     */
    static MobyDataDecoder getInstance()
    {
        return mobyDataDecoder;
    }
    

	/**
	 * Returns true at once if already open, without creating a second EVL session; otherwise
	 * succeeds only when EVLCreate returns 1 and every manager is set up.
	 */
	@Override
	public synchronized boolean open(Context context) {
		queueBarcode.clear();
		this.context =  context;
        if (context == null) return false;
		if (isOpen())
		{
			LogUtility.myLogInfo(TAG, "open() 扫描头已经打开!");
			return true;
		}
		
		try{
            // Passing this registers the decoder as the observer whose NotificationCallback
            // receives the library's notifications.
            int nRet = evlManager.EVLCreate(this);
            if (nRet != 1)
            {
            	LogUtility.myLogErr(TAG, "EVLCreate returned: " + nRet);
            	return false;
            }

    		if(mHandler == null){
    			LogUtility.myLogInfo(TAG,  " mHandler = new ScanHandler())");
    			// Binding to the main looper means the decode callbacks run on the main thread,
    			// not on the library's notifying thread.
    			mHandler = new ScanHandler(context.getMainLooper());
    		}

    		/*
    		 * Create and Register ResultManager
    		 */
            EvlResultRegistrationParams ResultRegParams= new EvlResultRegistrationParams();
            // Its id is what NotificationCallback compares to recognise result notifications.
            resultManager = evlManager.CreateResultManager(ResultRegParams);
            LogUtility.myLogInfo(TAG, "ResultManager id is: " + resultManager.GetID());
            
    		/*
    		 * Create and Register EventManager
    		 */
            EvlEventRegistrationParams RegParam = new EvlEventRegistrationParams();
            RegParam.eventType = 224;
            
            // Its id is what NotificationCallback compares to recognise event notifications.
            evEventManager = evlManager.CreateEventManager(RegParam);
            LogUtility.myLogInfo(TAG,"EventManager id is " + evEventManager.GetID());
            
            /*
             * Get Command Manager
             */
            commandManager = evlManager.GetCommandManager();

            // These two properties are read only so their values can be logged; the decoder does
            // not use them otherwise.
            EvlProperty prop = new EvlProperty(152);
            commandManager.GetProperty(prop);
            LogUtility.myLogInfo(TAG, "EVL Version: "+prop.toString());

            prop = new EvlProperty(17011);
            commandManager.GetProperty(prop);
            LogUtility.myLogInfo(TAG, "Dec lib Version: "+prop.toString());
            
            // obtain the scan LED on first open
    		if(scanLed == null){
    			scanLed = ScanLedManage.getInstance().getScanLed();
    		}
    		if(scanLed != null){
    			scanLed.init(context);
    		}
    		
        	// Marked open only after every manager exists, so a failure above leaves the decoder
        	// closed.
        	setOpen(true);
        	LogUtility.myLogInfo(TAG, "open() 成功!");
        	return true;
            
		}catch(EVLException ex){
			LogUtility.myLogErr(TAG, "open EVL exception: " + ex.toString());
			// Only an EVLException triggers EVLDestroy, so a later open can call EVLCreate again;
			// a failure inside the destroy is ignored.
			try{
				evlManager.EVLDestroy();
			}catch(EVLException ex1){
			}
		}catch(Exception ex){
			LogUtility.myLogErr(TAG, "open Exception: " + ex.toString());
		}
		
		LogUtility.myLogErr(TAG, "open() 失败!");
		return false;
	}

	/**
	 * Calls EVLDestroy whether or not the decoder is open; the manager references keep their old
	 * values until the next open replaces them.
	 */
	@Override
	public synchronized void close() {
		LogUtility.myLogInfo(TAG, "close()");
		try
		{
			if (evlManager != null)
			{
				int nRet = evlManager.EVLDestroy();
				LogUtility.myLogInfo(TAG,"close nRet= "+ nRet);
			}
		} 
		catch (EVLException ex)
		{
			LogUtility.myLogErr(TAG, "close EVLException: " + ex.toString());
		}
		
		// Idle and closed are set even when EVLDestroy throws, so a later open starts from a clean
		// state, and a pending timeout is dropped.
		removeTimeOutMessages();
		isIdle.set(true);
		setOpen(false);
		
		/*
		 * free the scanner Led
		 */
		if(scanLed != null){
			scanLed.free();
		}
	}

	/**
	 * Returns true only when the decoder is open, no scan is running and PhaseOn returns 1; every
	 * other path returns false.
	 */
	@Override
	public synchronized boolean startScan() {
			try
			{
				if (commandManager != null)
				{
					if(!isOpen()){
						LogUtility.myLogInfo(TAG,"startScan()   isOpen==false");
						return false;
					}

					if (isIdle.get())
					{
						// Cleared before PhaseOn and set back to true if PhaseOn does not return
						// 1, so a failed start leaves the decoder idle.
						isIdle.set(false);

						decodeStartTime = System.currentTimeMillis();
			            LogUtility.myLogDebug(TAG, "scanner.doStart()  decodeStartTime="+decodeStartTime);
			            // Reset so the event handler's log shows no event from the previous scan.
			            lastEvent = -1;
			            
			            
                        LogUtility.myLogInfo(TAG, "startScan()  PhaseOn begin ");
			            int nRet = commandManager.PhaseOn();
                        LogUtility.myLogDebug(TAG, "startScan() PhaseOn end nRet: " + nRet);
			            if (1 == nRet){
			            	// The timeout is armed only once the phase is on, and it reads
			            	// decodeTimeout at this moment, so setTimeOut affects only later
			            	// scans.
			            	sendTimeOutMessages();
			            	return true;
			            }else{
			                LogUtility.myLogDebug(TAG,"acme startScan() fail");
			            	isIdle.set(true);
			            }
					}else
						LogUtility.myLogDebug(TAG, "还在扫描中,startScan不执行!");
				}
				else
					LogUtility.myLogErr(TAG, "commandManager==null");
			}
			catch (EVLException ex)
			{
				LogUtility.myLogErr(TAG, "startScan() EVLException: " + ex.toString());
				isIdle.set(true);
				// An EVL error during start closes the whole session, so the caller must open
				// again before scanning.
				close();
			}
		return false;
	}

	/**
	 * The pending timeout is removed before PhaseOff, so a stopped scan never later reports a
	 * timeout; PhaseOff is sent only while a scan is running.
	 */
	@Override
	public synchronized void stopScan() {
			try
			{
				if(!isOpen()){
					LogUtility.myLogDebug(TAG,"stopScan()   isOpen==false");
					// This early return skips the isIdle reset at the end; close already leaves
					// the decoder idle.
					return ;
				}
				if (commandManager != null)
				{
					removeTimeOutMessages();
					if (!isIdle.get())
					{
				    	LogUtility.myLogDebug(TAG, "stopScan() PhaseOff  begin ");
						int nRet = commandManager.PhaseOff();
				    	LogUtility.myLogDebug(TAG, "stopScan() PhaseOff nRet: " + nRet);
					}else
						 LogUtility.myLogDebug(TAG,  "没有扫描所以stopScan()不执行");
				}
				else
					LogUtility.myLogErr(TAG, "commandManager==null");
			}
			catch (EVLException ex)
			{
				LogUtility.myLogErr(TAG, "stopScan EVLException: " + ex.toString());
				Log.v("devtag", "------stop close");
				close();
			}
			
			
			// Reached on every path except the not-open return, including after an EVL error that
			// closed the session.
			isIdle.set(true);
	}

	@Override
	public void setDecodeCallback(DecodeCallback scanCallbackListener) {
		this.scanCallbackListener = scanCallbackListener;
	}

	@Override
	public void setTimeOut(int timeOut) {
		this.decodeTimeout = timeOut*1000;
	}

	/**
	 * Posts a message instead of reading results here, so the draining and the callbacks happen on
	 * the handler's looper; it expects open to have created both managers.
	 */
	public void NotificationCallback(long ID)
    {
        // dispatch by the id of the notifying manager
        if(ID == resultManager.GetID())
        {
        	sendSuccessMessages();
        	
        } else if(ID == evEventManager.GetID())
        {
        	sendEventMessages();
        }else{
        	LogUtility.myLogErr(TAG,"Arrived unmanaged event");
        }
      
    }

    /************************************************************
     Name:public boolean setAIM
     Description:Turn On or Off the AIM
     Parameters: boolean enable --> If true AIM is On, otherwise off
     Return value: boolean
     ************************************************************/
	public boolean setAIM(boolean enable) {

        LogUtility.myLogDebug(TAG, "setAIM() enable="+enable);
        try {
            if (this.commandManager != null)
            {
            	if(enable){
	                int retCode = this.commandManager.AimStart();
	                return (retCode == 1);
            	}else{
	                int retCode = this.commandManager.AimStop();
	                return (retCode == 1);
            	}
            }
            else
            {
            	LogUtility.myLogErr(TAG, "commandManager==null");
            }
        }catch(EVLException exc){
        	LogUtility.myLogErr(TAG,"Catched exception " + exc.getMessage());
        }

        return false;		
	}
	
	public boolean setPickListConfig(boolean b) {
		
		int result;
		  LogUtility.myLogDebug(TAG, "setPickListConfig() enable="+b);
        try
        {
            if (this.commandManager != null)
            {
            	this.commandManager.OpenConfig();
            	// set pick list mode
            	EvlProperty Props = new EvlProperty(19010, b == true ? 1 : 0);
                result = this.commandManager.SetProperty(Props);
                this.commandManager.CloseConfig();
                if(result == 1)
        		{
        			return true;
        		}
            }
            else
            {
            	LogUtility.myLogErr(TAG, "commandManager==null");
            }
            
        }
        catch (EVLException ex)
        {
        	LogUtility.myLogErr(TAG, "SetPickListConfig EVLException: " + ex.toString());
        }
        return false;
	}
	
	  /**
	   * Writes the level as decimal text, e.g. 3 becomes "3", to a sysfs file without appending;
	   * it does not use EVL and does not check whether the decoder is open.
	   */
	  public boolean setIlluminationLevel(int level){
		  String file = "/sys/devices/platform/scancontrol/lightlevel";
		  boolean result = FileUtility.WriteFile(new File(file), level+"", false);
		  return result;
	  }
	  
	  public boolean setIllumination(boolean b){
			int result;
			  LogUtility.myLogDebug(TAG, "setIllumination() enable="+b);
	        try
	        {
	            if (this.commandManager != null)
	            {
	            	this.commandManager.OpenConfig();
	            	// set illumination
	            	EvlProperty Props = new EvlProperty(7014, b == true ? 1 : 0);
	                result = this.commandManager.SetProperty(Props);
	                this.commandManager.CloseConfig();
	                if(result == 1)
	        		{
	        			return true;
	        		}
	            }
	            else
	            {
	            	LogUtility.myLogErr(TAG, "commandManager==null");
	            }
	            
	        }
	        catch (EVLException ex)
	        {
	        	LogUtility.myLogErr(TAG, "setIllumination EVLException: " + ex.toString());
	        }
	        return false;
	  }

	  /**
	   * Writes the whole array inside one OpenConfig/CloseConfig pair and returns true only when
	   * SetProperties returns 1 for the batch.
	   */
	  public boolean setBarcodeConfig(EvlProperty[] Props){
		  LogUtility.myLogDebug(TAG, "setBarcodeConfig() Props="+Props);
       
		  int result;
        try
        {
            if (this.commandManager != null)
            {
            	this.commandManager.OpenConfig();
            	//set properties of symbology
            	result = this.commandManager.SetProperties(Props);
            	this.commandManager.CloseConfig();
            	
            	if(result == 1)
                {
                    return true;
                }
            }
            else
            {
            	LogUtility.myLogErr(TAG, "commandManager==null");
            }
            
        }
        catch (EVLException ex)
        {
        	LogUtility.myLogErr(TAG, "setConfig EVLException: " + ex.toString());
        }
		return false;
		 
	  }

	  public boolean setBarcodeConfig(EvlProperty Props){
		  int result;
		  LogUtility.myLogDebug(TAG, "setBarcodeConfig() Props="+Props);
        try
        {
            if (this.commandManager != null)
            {
            	this.commandManager.OpenConfig();
            	//set properties of symbology
            	result = this.commandManager.SetProperty(Props);
            	this.commandManager.CloseConfig();
            	if(result == 1)
                {
                    return true;
                }
            }
            else
            {
            	LogUtility.myLogErr(TAG, "commandManager==null");
            }
            
        }
        catch (EVLException ex)
        {
        	LogUtility.myLogErr(TAG, "setConfig EVLException: " + ex.toString());
        }	
		return false;
	  }
	  
	  /**
	   * Reads without OpenConfig/CloseConfig; the passed property is the argument GetProperty
	   * fills, as open relies on for its version logging.
	   */
	  public boolean getBarcodeConfig(EvlProperty Props){
		  LogUtility.myLogDebug(TAG, "getBarcodeConfig()");
		  int result;
		  
		  try
	        {
	            if (this.commandManager != null)
	            {
	            	//get properties of symbology
	            	result = this.commandManager.GetProperty(Props);
	            	if(result == 1)
	                {
	                    return true;
	                }
	            }
	            else
	            {
	            	LogUtility.myLogErr(TAG, "commandManager==null");
	            }
	            
	        }
	        catch (EVLException ex)
	        {
	        	LogUtility.myLogErr(TAG, "setConfig EVLException: " + ex.toString());
	        }	  
			return false;
	  }

	  /**
	   * Like the single-property read, but all properties go to the library in one GetProperties
	   * call.
	   */
	  public boolean getBarcodeConfig(EvlProperty[] Props){
		  LogUtility.myLogDebug(TAG, "getBarcodeConfig()");
		  
		  int result;
		  
		  try
	        {
	            if (this.commandManager != null)
	            {
	            	//get properties of symbology
	            	result = this.commandManager.GetProperties(Props);
	            	if(result == 1)
	                {
	                    return true;
	                }
	            }
	            else
	            {
	            	LogUtility.myLogErr(TAG, "commandManager==null");
	            }
	            
	        }
	        catch (EVLException ex)
	        {
	        	LogUtility.myLogErr(TAG, "getBarcodeConfig EVLException: " + ex.toString());
	        }	  
			return false;
	  }
	  
	  /**
	   * The message codes used by these helpers are shared with ScanHandler: 4081 is the timeout,
	   * 4080 means results are ready and 1 means events are pending.
	   */
	  private void removeTimeOutMessages(){
		  // Each helper does nothing before the first open has created the handler.
		  if(mHandler != null)
		  mHandler.removeMessages(4081);
	}

	  private void sendTimeOutMessages(){
		  if(mHandler != null)
		  mHandler.sendEmptyMessageDelayed(4081, decodeTimeout);
	}

	private void sendSuccessMessages(){
		if(mHandler != null)
		mHandler.sendEmptyMessage(4080);
	}

	private void sendEventMessages(){
		if(mHandler != null)
		mHandler.sendEmptyMessage(1);
	}
	
	
	/**
	 * Runs on the looper it was built with, which open sets to the main looper.
	 */
	protected class ScanHandler extends Handler
	{
		
		public ScanHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
        {
			EvlResult result = null;

            switch(msg.what)
            {
	            case 1:
	            	try
	                {
	                    // GetEvent returns 0 when no event is left, so one message drains every
	                    // pending event.
	                    for(int Event = evEventManager.GetEvent(); Event != 0; Event = evEventManager.GetEvent())
	                    {
	                        LogUtility.myLogDebug(TAG, "handleMessage ==>evEventManager Event received: " + Event);
	                        // Event 14 is only logged and does not update lastEvent.
	                        if(Event == 14)
	                        {
	                        	LogUtility.myLogDebug(TAG, "handleMessage ==>evEventManager Hardware failure");
	                        } else
	                        {
	                            LogUtility.myLogDebug(TAG, "handleMessage ==>evEventManager lastEvent=" + lastEvent);
	                            
	                            if(Event == 18)
	                            {

	                            }
	                            
	                            lastEvent = Event;
	                        }
	                    }

	                }
	                catch(EVLException ex)
	                {
	                	LogUtility.myLogErr(TAG, "handleMessage ==>evEventManager   EVLException  ex=" +ex.toString());
	                }
	            	
	            	break;
	            case 4080:
	            	LogUtility.myLogDebug(TAG,"handleMessage DECODE_COMPLETE ");
					// Removing the timeout first keeps a late timeout message from following a
					// successful decode.
					removeTimeOutMessages();
					/*
					 * Getting decoded data from resultManager
					 */
		        	
		        	try {
		        		// Loops until GetResult returns null, so several results from one
		        		// notification each get their own callback.
		        		while ((result = resultManager.GetResult()) != null)		            	
		            	{
		            		String barcode = "";
		            		
	            			// Only the first stringLength bytes become the text, using the
	            			// platform default charset, while the byte data below keeps the whole
	            			// array.
	            			barcode = new String(result.stringValue, 0, result.stringLength);
		            		LogUtility.myLogDebug(TAG,"handleMessage DECODE_COMPLETE barcode="+barcode);
		            		if (scanCallbackListener != null){
		            			long endTime = System.currentTimeMillis();
		            			// Measured from the scan start, not per result; started at 1000 ms
		            			// and ending at 1350 ms gives 350.
		            			int decodeTime = (int)( endTime - decodeStartTime);
		            			// The LED blinks only when a callback is set to receive the
		            			// result.
		            			if(scanLed != null){
		            				scanLed.blink();
		            			}
		            			{
		            				BarcodeEntity barcodeEntity = new BarcodeEntity();
		            				barcodeEntity.setBarcodeByteData(result.stringValue);
		            				barcodeEntity.setBarcodeData(barcode);
		            				barcodeEntity.setDecodeTime(decodeTime);
		            				barcodeEntity.setResultCode(1);
		            				// The raw symbology code is stored; getBarcodeName turns such
		            				// a code into a name.
		            				barcodeEntity.setBarcodeSymbology(result.symbology);
		            				scanCallbackListener.onDecodeComplete(barcodeEntity);
		            			}

		            		}else{
		            			LogUtility.myLogDebug(TAG,"scanCallbackListener == null");
		            		}
		            	}
		            } catch (EVLException e) {
			        	e.printStackTrace();
					}
	            	
	            	break;
	            case 4081:
		        	LogUtility.myLogDebug(TAG,"handleMessage timeout ");
		        	if (scanCallbackListener != null){
		        		long endTime = System.currentTimeMillis();
		        		int decodeTime = (int)( endTime - decodeStartTime);
		        		// Built from 0 and the elapsed time, with no barcode data set; isIdle is
		        		// not reset here, so the scan stays busy until stopScan or close.
		        		BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);
		        		scanCallbackListener.onDecodeComplete(barcodeEntity);
		        	}else{
		        		LogUtility.myLogDebug(TAG, "scanCallbackListener == null");
		        	}
	            	break;
            }
        }
    }
	
	/**
	 * Passes both paths straight to the native library and returns true only when it returns 1.
	 */
	public boolean setLowLevelResourcesToEVL(Context context,String path1,String path2){
		int nRet = naiNativeLib.SetLowLevelResourcesToEVL(context,path1,path2);
        LogUtility.myLogInfo(TAG, "SetLowLevelResourcesToEVL path1="+path1+"  ,path2="+path2+"  nRet="+nRet);
       return nRet == 1;
	}
		
	/**
	 * Refuses when the decoder is not open; otherwise true only when the native call returns 1.
	 */
	public boolean scanEnable()
    {
        boolean open = isOpen();
        if(!open){
        	LogUtility.myLogInfo(TAG,"scanEnable()   isOpen()=false");
            return false;
        }
        LogUtility.myLogInfo(TAG, "scanEnable() begin ");
        int nRet = naiNativeLib.scanEnable();
        LogUtility.myLogInfo(TAG, "scanEnable() end nRet: " + nRet);
        return nRet == 1;
    }
	
	/**
	 * Same open check and return rule as scanEnable.
	 */
	public boolean scanDisable()
    {
        boolean open = isOpen();
        if(!open){
        	LogUtility.myLogInfo(TAG,"scanDisable()   isOpen()=false");
            return false;
        }
        
        LogUtility.myLogInfo(TAG, "scanDisable() begin ");
        int nRet = naiNativeLib.scanDisable();
        LogUtility.myLogInfo(TAG, "scanDisable() end nRet: " + nRet);
        return nRet == 1;
    }
	
	
	/**
	 * Maps a symbology code to a fixed name, e.g. 9930 gives "QR"; codes not listed give
	 * "UNKNOWN", while 9978 gives an empty string.
	 */
	public String getBarcodeName(int symbology){
		String id = "";
		switch(symbology){
		case 9983:
			id = "CODABLOCK_F";
			break;
		case 9976:
			id = "PLESSEY";
			break;
		case 9918:
			id = "POSTAL_AUSTRALIAN";
			break;
		case 9916:
			id = "POSTAL_CANADIAN";
			break;
		case 9950:
			id = "POSTAL_INTELLIGENT_MAIL";
			break;
		case 9920:
			id = "POSTAL_JAPANESE";
			break;
		case 9928:
			id = "POSTAL_KIX";
			break;
		case 9922:
			id = "POSTAL_PLANET";
			break;
		case 9924:
			id = "POSTAL_POSTNET";
			break;
		case 9926:
			id = "POSTAL_RM4SCC";
			break;
		case 9952:
			id = "POSTAL_SWEDISH";
			break;
		case 9956:
			id = "POSTAL_PORTUGAL";
			break;
		case 9932:
			id = "RSS_14";
			break;
		case 9934:
			id = "RSS_14_STACKED";
			break;
		case 9936:
			id = "RSS_LIMITED";
			break;
		case 9938:
			id = "RSS_EXPANDED";
			break;
		case 9940:
			id = "RSS_EXPANDED_STACKED";
			break;
		case 9942:
			id = "MICROPDF";
			break;
		case 9908:
			id = "CODE93";
			break;
		case 9910:
			id = "CODABAR";
			break;
		case 9900:
			id = "DATAMATRIX";
			break;
		case 9902:
			id = "PDF";
			break;
		case 9914:
			id = "EAN";
			break;
		case 9930: 
			id = "QR";
			break;
		case 9948:
			id = "AZTEC";
			break;
		case 9912:
			id = "I25";
			break;
		case 9964:
			id = "25MATRIX";
			break;
		case 9968:
			id = "DATALOGIC25";
			break;
		case 9966:
			id = "25IND";
			break;
		case 9962:
			id = "25STD";
			break;
		case 9960:
			id = "MSI";
			break;
		case 9982:
			id = "OCR";
			break;
		case 9904:
			id = "CODE128";
			break;
		case 9906:
			id = "CODE39";
			break;
		case 9970:
			id = "CODE11";
			break;
		case 9972:
			id = "CODE4";
			break;
		case 9974:
			id = "CODE5";
			break;
		case 9896:
			id = "ISBT";
			break;
		case 9944:
			id = "MAXICODE";
			break;
		case 9898:
			id = "UCC_COMPOSITE";
			break;
		case 9946: 
			id = "PHARMACODE";
			break;
		case 9980:  
			id = "TRIOPTIC";
			break;
		case 9978:        
			id = "";
			break;
		case 9954:        
			id = "CHINA_SENSIBLE";
			break;
		case 9988:        
			id = "TELEPEN";
			break;
		case 9990:        
			id = "CODE128_TASSIMO";
			break;
		case 9700:        
			id = "DIGIMARC_GENERIC_PAYLOAD_DATA";
			break;
		case 9702:        
			id = "USER_SCRIPT_CUSTOM_PAYLOAD";
			break;
		case 9994:        
			id = "DOTCODE";
			break;
		default:
			id = "UNKNOWN";
		}
		
		return id;
	}
}
