/*
 * Switches a blue scan LED on and off by writing text to its sysfs brightness file, through one
 * shared instance that is created on first use. Building that instance writes "mode" to the
 * trigger file, then writes "0" to brightness. After that, on writes "255" and off writes "0", and
 * each also records the requested state in the inner Led object that holds both paths.
 */
package com.rscja.scanner.led;

import android.graphics.Color;
import android.util.Log;

import com.rscja.utility.LogUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class C90_6762_ScanLed extends ScanLed {

    private static String TAG = "CW_"+C90_6762_ScanLed.class.getSimpleName();

    /**
     * The volatile write lets getScanLed's first, unsynchronized null check see either null or a
     * fully constructed object.
     */
    private static volatile C90_6762_ScanLed scanLed = null;
    private final static String LED_BRIGHTNESS_PATH_BS = "/sys/class/leds/blue_scan/brightness";
    private final static String LED_Mode_PATH_BS = "/sys/class/leds/blue_scan/trigger";

    private Led scan_led;

    /**
     * Private, so getScanLed is the only path that runs these sysfs writes, and it runs them once
     * per process.
     */
    private C90_6762_ScanLed() {
        scan_led = new Led(Color.BLUE, LED_BRIGHTNESS_PATH_BS, LED_Mode_PATH_BS);
        setLedMode(scan_led);
        off();
    }

    public static C90_6762_ScanLed getScanLed() {
        if (scanLed == null) {
            synchronized (C90_6762_ScanLed.class) {
                // The second check stops a thread that waited on the lock from replacing an
                // instance another thread has just built.
                if (scanLed == null) {
                    scanLed = new C90_6762_ScanLed();
                }
            }
        }
        return scanLed;
    }

    private class Led{
        private int color;
        private String nodePath;
        private String modePath;
        /**
         * Reflects the last call to on or off, not what the hardware reports. It is updated even
         * if writeFile failed.
         */
        private Boolean isOn;
        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getNodePath() {
            return nodePath;
        }

        public void setNodePath(String nodePath) {
            this.nodePath = nodePath;
        }

        public String getModePath() {
            return modePath;
        }

        public void setModePath(String modePath) {
            this.modePath = modePath;
        }

        public Boolean getIsOn() {
            return isOn;
        }

        public void setIsOn(Boolean isOn) {
            this.isOn = isOn;
        }

        public Led(int color,String nodePath,String modePath) {
            this.color = color;
            this.nodePath = nodePath;
            this.modePath = modePath;
            this.isOn=false;
        }
    }
    static void setLedMode(Led led){
        if(led.getModePath()!=null){
            writeFile(led.getModePath(),"mode");
        }
    }

    /**
     * Each call replaces the whole file content with chData. Returns false, after logging, when
     * opening or writing throws IOException, and returns true otherwise.
     */
    static boolean writeFile(String chGpioFile, String chData) {
        File chGpioFileTmp = new File(chGpioFile);
        BufferedWriter fOut_Control;
        try {
            fOut_Control = new BufferedWriter(new FileWriter(chGpioFileTmp));
            fOut_Control.write(chData);
            Log.d(TAG, "writer: " + chData);
            fOut_Control.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, "write fail");
            return false;
        }
        return true;
    }

    @Override
    public void on() {
        LogUtility.myLogInfo(TAG,"on()");
        writeFile(scan_led.getNodePath(),"255");
        scan_led.setIsOn(true);
    }

    @Override
    public void off() {
        LogUtility.myLogInfo(TAG,"off()");
        writeFile(scan_led.getNodePath(),"0");
        scan_led.setIsOn(false);
    }
}
