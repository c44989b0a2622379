/*
 * Specialises the UART UHF RFID reader for a device with antenna selection, digital outputs,
 * opto-coupler and Wiegand lines, and LED and buzzer feedback, all driven through DeviceAPI calls
 * keyed by config.getDeviceName(). init brings up the module and then lights the status LED and
 * the LEDs of the enabled antennas. free stops the notification thread and turns every LED and the
 * buzzer off before the parent release. Antenna state travels as a bit mask split into two chars.
 * successNotify hands timing to a lazily started NotifyThread, which shares notifyTime, interval
 * and isRun with the outer object and pulses the buzzer and scan LED.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class RFIDWithUHFA4 extends RFIDWithUHFUART{
	private static String TAG = "DeviceAPI_RFIDWithUHFA8";
	/**
	 * Shared instance, created on the first getInstance call and returned by every later one.
	 */
	private static RFIDWithUHFA4 single=null;
	protected RFIDWithUHFA4() throws ConfigurationException {
	}
	
	/**
	 * 单例模式
	 */
	public static RFIDWithUHFA4 getInstance() throws ConfigurationException
	{
		// Same double-checked pattern: the lock is taken only while the instance is still null.
		if (single == null) {  
			synchronized (RFIDWithUHFA4.class) {  
				if (single == null) {  
					single =new RFIDWithUHFA4();
				}  
			}  
		}  
        return single;
	}

	/**
	 * UHFInit must return a non-negative value before the UART is opened. LEDs are set and power
	 * is switched on only when both calls succeed; otherwise false is returned and nothing more is
	 * touched.
	 */
	@Override
	public synchronized boolean init() 
	{
		int result= getDeviceAPI().UHFInit(config.getDeviceName());
		if(result>-1)
		{
                       result= getDeviceAPI().UHFOpenAndConnect(config.getUart());
			Log.i(TAG, "init() Uart = " + config.getUart());
			if(result>-1)
			{
				initLed();
				setPowerOn(true);
				return true;
			}
		}else {
			Log.e(TAG,"init() err UHFInit result:"+result);
		}
		return false;
	}

	@Override
	public synchronized boolean free() {
		// Feedback is shut off before super.free() releases the module.
		freeSuccessNotify();
		return super.free();
	}

	/**
	 * Reply char 0 is a status, and any nonzero value gives null. Chars 1 and 2 are the high and
	 * low bytes of the antenna mask, but only its low 8 bits are unpacked, so mask 0x05 gives
	 * [1,0,1,0,0,0,0,0].
	 */
	public synchronized int[] getANT() {
        char[] antbuffer = DeviceAPI.getInstance().UHFGetANT();
        
        if(antbuffer[0] != '\0')
        {
        	Log.i(TAG,"getANT() err:" + antbuffer[0]);
        	return null;
        }
        
        int ant = (antbuffer[1] & 0xff) << 8 | (antbuffer[2] & 0xff);
		
        int[] antenable = new int[8];
        antenable[0] = ant & 0x00000001;
        antenable[1] = (ant & 0x00000002)>0 ?1:0; 
        antenable[2] = (ant & 0x00000004)>0 ?1:0;
        antenable[3] = (ant & 0x00000008)>0 ?1:0;
        antenable[4] = (ant & 0x00000010)>0 ?1:0;
        antenable[5] = (ant & 0x00000020)>0 ?1:0;
        antenable[6] = (ant & 0x00000040)>0 ?1:0;
        antenable[7] = (ant & 0x00000080)>0 ?1:0;

		String s = "antArray[0]="+antenable[0]
		+ ",antArray[1]="+antenable[1]
		+ ",antArray[2]="+antenable[2]
		+ ",antArray[3]="+antenable[3]
		+ ",antArray[4]="+antenable[4]
		+ ",antArray[5]="+antenable[5]
		+ ",antArray[6]="+antenable[6]
		+ ",antArray[7]="+antenable[7];

		Log.i(TAG,"getANT() ant="+ant+"  ," + s);
        return antenable;
	}

	/**
	 * Only entries exactly equal to 1 enable an antenna, and at most 16 entries are read. Index i
	 * sets bit i, since 2<<(i-1) equals 1<<i, so {1,0,1} gives temp 5.
	 */
	public synchronized boolean setANT(int[] antNums) {
        int temp = 0;
        
        if(antNums == null || antNums.length == 0)
        	return false;
        
        int leng = antNums.length <= 16 ? antNums.length : 16;
        for(int i=0;i<leng;i++)
        {
        	if(antNums[i] != 1)
        		continue;
        	
        	if(i == 0)
        		temp |= 1;
        	else if(i == 1)
        		temp |= 2;
        	else
        		temp |= 2<<(i - 1);
        	 
        }
        Log.i(TAG, "SetANT() temp="+temp);
        // The mask is sent high byte first, the same order getANT reads it back.
        char[] ant = new char[]{ (char)((char)(temp >> 8) & 0xff), (char)(temp & 0xff) };
        int state = DeviceAPI.getInstance().UHFSetANT(1, ant);
        // On success, LED i+1 follows entry i. antLedSwitch ignores numbers above 8, so entries
        // past the eighth change no LED.
        if (state == 0) {
        	for(int i=0;i<antNums.length;i++)
            	antLedSwitch(i + 1, antNums[i] == 1);
            return true;
        }
        return false;
    }
	
	/**
	 * Each output, opto-coupler and Wiegand switch below returns true only when its native call
	 * returns 0.
	 */
	public boolean output4Off() {
        int ret = DeviceAPI.getInstance().A8UhfOutput4Off(config.getDeviceName());
        return ret == 0;
    }

    public boolean output4On() {
        int ret = DeviceAPI.getInstance().A8UhfOutput4On(config.getDeviceName());
        return ret == 0;
    }

    public boolean output3Off() {
        int ret = DeviceAPI.getInstance().A8UhfOutput3Off(config.getDeviceName());
        return ret == 0;
    }

    public boolean output3On() {
        int ret = DeviceAPI.getInstance().A8UhfOutput3On(config.getDeviceName());
        return ret == 0;
    }

    /**
     * The sysfs path depends on the model. The file's first line is parsed as a decimal integer
     * whose low four bits become arr[0..3], so "5" gives [1,0,1,0]. The method returns null when
     * the file is absent or empty, and a non-numeric line makes parseInt throw
     * NumberFormatException.
     */
    public int[] inputStatus() {
        String path = null;
        if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8909))
            path = "/sys/devices/soc.0/msmgpio_ctrl.71/optoc_status";
        else path = "/sys/devices/platform/soc/soc:msmgpio_ctrl/optoc_status";
        String s = ReadStatus(path);
        if (s == null || s.isEmpty())
            return null;
        int i = Integer.parseInt(s);
        int[] arr = new int[4];
        arr[0] = i & 0x1;
        arr[1] = (i >> 1) & 0x1;
        arr[2] = (i >> 2) & 0x1;
        arr[3] = (i >> 3) & 0x1;
        return arr;
    }

    public boolean outputOptoCoupler3On() {
        int ret = DeviceAPI.getInstance().A4OptoCoupler3On(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputOptoCoupler3Off() {
        int ret = DeviceAPI.getInstance().A4OptoCoupler3Off(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputOptoCoupler4On() {
        int ret = DeviceAPI.getInstance().A4OptoCoupler4On(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputOptoCoupler4Off() {
        int ret = DeviceAPI.getInstance().A4OptoCoupler4Off(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputWgData0On() {
        int ret = DeviceAPI.getInstance().A4WgData0On(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputWgData0Off() {
        int ret = DeviceAPI.getInstance().A4WgData0Off(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputWgData1On() {
        int ret = DeviceAPI.getInstance().A4WgData1On(config.getDeviceName());
        return ret == 0;
    }

    public boolean outputWgData1Off() {
        int ret = DeviceAPI.getInstance().A4WgData1Off(config.getDeviceName());
        return ret == 0;
    }


    /**
     * On/off flag and LED ids passed to UHFLedOnOff. Antenna LEDs use ids 1 to 8, so these ids lie
     * outside that range.
     */
    private final int ON = 1;
    private final int OFF = 0;

    private final int LED_SCAN = 101;
    private final int BUZZER = 102;
    private final int SNIFF = 103;

    private NotifyThread notifyThread = null;
    /**
     * isRun drives NotifyThread's loop and is cleared by stopThread. blink writes notifyTime and
     * interval, and the thread reads them on every pulse.
     */
    private boolean isRun = false;
    private int notifyTime = 50;//ms
    private int interval = 50;
    /**
     * Each call asks for one pulse of about 100 ms on the buzzer and scan LED, starting at least
     * 20 ms after the previous pulse ended.
     */
    public void successNotify()
    {
        blink(100,20);//鸣响100*1ms
    }

	private void openSuccessNotify()
	{
		Log.d(TAG, "--openSuccessNotify--");
        //声
        DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), BUZZER, ON);
        //灯
        scanLed(true);
	}
	
	private void closeSuccessNotify()
	{
		Log.d(TAG, "--closeSuccessNotify--");
        //声
        DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), BUZZER, OFF);
        //灯
        scanLed(false);
	}
    
    /**
     * 指示灯
     */
    private void sniffLed(boolean isOn) {
        Log.d(TAG, "--sniffLed--");
        // A8_8909 drives the SNIFF id here and A8_8953_90 drives LED_SCAN. scanLed swaps the two,
        // so on both models the helpers drive different LEDs, and on any other model neither makes
        // a call.
        if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8909)) {
            if (isOn) 
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, ON);
            else 
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, OFF);
        } else if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8953_90)){
            if (isOn) 
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, ON);
            else 
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, OFF);
        }
    }

    /**
     * 扫描灯
     */
    private void scanLed(boolean isOn) {
        // Mirror of sniffLed with the two LED ids swapped per model.
        if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8909)) {
            if (isOn)
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, ON);
            else
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, OFF);
        } else if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8953_90)) {
            if (isOn)
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, ON);
            else
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, OFF);
        }
    }
    
    /**
     * 释放时关闭声光
     */
	private void freeSuccessNotify()
	{
		// Clearing the field lets a later blink start a new thread. Afterwards the status LED,
		// buzzer and scan LED are forced off, and all eight antenna LEDs are cleared.
		if(notifyThread != null)
		{
			notifyThread.stopThread();
			notifyThread = null;
		}
        sniffLed(false);
        closeSuccessNotify();

        for(int i=1;i<=8;i++)
        	antLedSwitch(i, false);
	}
	
	/**
	 * 切换单个天线指示灯
	 */
	private void antLedSwitch(int ant,boolean isOn)
	{
		Log.i(TAG,"SetANT() ant="+ant+",isOn="+isOn+"  "+config.getDeviceName());
		// Only antennas 1 to 8 map to LED ids; any other number is ignored without a call.
		if(ant>0 && ant<9)
			DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), ant, isOn ? ON : OFF);
	}
	
	/**
	 * 灯闪烁以及蜂鸣
	 * @param notifyTime 持续时间 ms
	 * @param interval 间隔  ms
	 */
	private void blink(int notifyTime , int interval) {

        // Both values are clamped to at least 20 ms, so blink(5, 0) runs as 20 and 20.
        interval = interval < 20 ? 20 : interval;
        notifyTime = notifyTime < 20 ? 20 : notifyTime;

        this.notifyTime = notifyTime;
        this.interval = interval;
        Log.d(TAG, "blink  notifyTime=" + notifyTime + "  interval=" + interval);

        // The thread is created once and then reused. Later calls only set its play flag, so a
        // call made during a pulse merges into it instead of queuing another.
        if (notifyThread == null) {
            Log.d(TAG, "--notifyThread.start()----");
            isRun = true;
            notifyThread = new NotifyThread();
            notifyThread.start();
        }
        notifyThread.activatorNotify();
	}
	
	private void initLed()
	{
		sniffLed(true);
		// getANT returns null on a read error, and then the antenna LEDs are left as they are.
		int[] antbuffer = getANT();
        
        if(antbuffer != null)
        {
	        for(int i=0;i<antbuffer.length;i++)
	        {
	            if(antbuffer[i]== 1)
	            	antLedSwitch(i + 1, true);
	            else
	            	antLedSwitch(i + 1, false);
	        }
        }
	}

    /**
     * Returns the file's first line; "" when the file does not exist or an exception occurs before
     * readLine assigns; null when the file is empty. Exceptions are logged rather than thrown.
     */
    public static String ReadStatus(String path){
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String str = "";
        try{
            File file = new File(path);
            if(file.exists()){
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr, 4 * 1024);
                str = br.readLine();
                Log.i(TAG, "ReadStatus:" + str);
            }
        }catch(Exception ex){
            Log.i(TAG, "-------ReadStatus----------ex=" + ex.getMessage());
        }finally{
            try{
                if(fis != null){
                    fis.close();
                }
                if(fis != null){
                    isr.close();
                }
                if(fis != null){
                    br.close();
                }
            }catch(Exception ex){

            }
        }
        return str;
    }

	/*
	多线程处理
	 */
	 private class NotifyThread extends Thread {
		 /**
		  * endtime marks the end of the last pulse. object is only waited on with a 10 ms timeout,
		  * so the loop polls isPlay and isRun.
		  */
		 private long endtime = 0;
		 private Object object = new Object();
		 private boolean isPlay = false;
		 
		 @Override
		 public void run() {
			 while (isRun) {
				 try {
					 if (isPlay) {
						 // A pulse starts only once interval ms have passed since the last one
						 // ended. With interval 20 and the last end at t=1000, a request at t=1010
						 // waits until the first poll at or after t=1020.
						 if (System.currentTimeMillis() - endtime >= interval) {
							 //打开通知
							 openSuccessNotify();
							 // The sleep holds the buzzer and LED on for notifyTime ms. notifyAll
							 // in stopThread cannot shorten it, because the thread is not waiting
							 // on object here.
							 Thread.sleep(notifyTime);
							 closeSuccessNotify();
							 endtime = System.currentTimeMillis();
							 isPlay = false;
						 }
					 }

					 synchronized (object) {
						 object.wait(10);
					 }

				 } catch (InterruptedException e) {
					 e.printStackTrace();
				 }
			 }
		 }

		 public void activatorNotify() {
			 isPlay = true;
		 }
		 
		 /**
		  * Clears the shared run flag and wakes the waiting loop, so it exits without waiting out
		  * the rest of its 10 ms timeout.
		  */
		 public void stopThread() {
			 isPlay = false;
			 isRun = false;
			 synchronized (object) {
				object.notifyAll();
			 }
		 }
	 }
	}
