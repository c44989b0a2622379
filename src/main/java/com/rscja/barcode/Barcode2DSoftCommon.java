/*
 * Keeps scanner, camera and flashlight state that other processes can share. The instance methods
 * use Settings.Global keys backed by persist.sys system properties and need the Context given to
 * the constructor. The deprecated static methods use dot-files at the root of external storage
 * instead. ReadMTKScanType reads the camera-info line that Barcode2DSHardwareInfo matches to pick
 * the scan module.
 */
package com.rscja.barcode;

import android.content.Context;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.rscja.utility.StringUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class Barcode2DSoftCommon {
    private static boolean debug = StringUtility.DEBUG;
    private static String TAG = StringUtility.TAG + "SoftCommon";

    public static boolean isMTK = true;
    public static int CameraID = 1;
    public static boolean isIris = false;

    /**
     * These paths are built once at class load from the external storage root, and the static file
     * methods depend on them.
     */
    @Deprecated
    public static String ScannerCameraIdFile = Environment.getExternalStorageDirectory()
            + File.separator + ".2DScannerId";

    @Deprecated
    public static String CameraStateFile = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerCameraState";
    @Deprecated
    public static String ScannerStateFile = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerState";

    /**
     * Only the instance methods use this, for getContentResolver; the static methods work without
     * an instance.
     */
    private Context context = null;

    public Barcode2DSoftCommon(Context context) {
        this.context = context;
    }

    /**
     * 记录当前扫描id
     *
     * @param id
     */
    public void writeScannerStateNew(int id) {
        // The id goes to both a global setting and a persistent system property, matching the
        // setting-then-property order the read methods here use for their own keys.
        Settings.Global.putInt(context.getContentResolver(),"rscja.Scanner",id);
        SystemProperties.set("persist.sys.rscja.scan",""+id);
    }

    /**
     * 记录当前扫描id
     *
     * @param id
     */
    public static void writeScannerState(int id) {
        File scannerStateFile = new File(ScannerStateFile);
        // The file is created and given mode 0666 through a shell chmod only when it is absent; a
        // failure there is printed and the write below is still attempted.
        if (!scannerStateFile.exists()) {
            try {
                scannerStateFile.createNewFile();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("chmod 0666 " + ScannerStateFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileOutputStream ops = null;
        try {
            // FileOutputStream without append truncates, so after a successful write the file
            // holds only the latest id and a newline, e.g. id 3 writes "3\n".
            ops = new FileOutputStream(scannerStateFile);
            String mode = id + "\n";
            ops.write(mode.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                ops.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 读取当前拍照模式
     */
    public int readCameraStateNew() {

        // -1 marks an absent value in both sources: a setting that really is -1 also triggers the
        // property fallback, and -1 is returned when neither source is set.
        int mode = Settings.Global.getInt(context.getContentResolver(), "rscja.Camera", -1);
        if (mode == -1) {
            mode = SystemProperties.getInt("persist.sys.rscja.camera", -1);
        }
        return mode;
    }

    /**
     * 读取当前拍照模式
     */
    @Deprecated
    public static int readCameraState() {
        int mode = -1;
        File ReadCamera = new File(CameraStateFile);
        // A missing file returns -1 without opening any stream.
        if (!ReadCamera.exists()) {
            return -1;
        }
        FileInputStream ips = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            ips = new FileInputStream(ReadCamera);
            in = new InputStreamReader(ips);
            reader = new BufferedReader(in);
            String cState = reader.readLine();
            // If the first line is null or not an integer, parseInt throws and the catch leaves
            // mode at -1.
            mode = Integer.parseInt(cState);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                ips.close();
                in.close();
                reader.close();
            } catch (Exception ex) {
            }
        }
        return mode;
    }

    public int  readFlashlightStateNew(){
        // This uses the same lookup as readCameraStateNew but with the flashlight keys: the global
        // setting first, then the persistent property when the setting yields -1.
        int mode = Settings.Global.getInt(context.getContentResolver(), "rscja.Flashlight", -1);
        if (mode == -1) {
            mode = SystemProperties.getInt("persist.sys.rscja.flashlight", -1);
        }
        return mode;
    }


    /**
     * 读取MTK平台摄像头类型
     *
     * @return
     */
    public static String ReadMTKScanType() {
        Log.i(TAG, "-------ReadMTKScanType----------");
        // info starts as "" so callers such as HardwareType can call contains on the result
        // without a null check, even when an exception aborts the read.
        String info = "";
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Only the first line of the camera-info proc file is returned. The result is "" when
            // the file is absent, unreadable or empty.
            File file = new File("/proc/wtk_cameraInfo");
            if (file.exists()) {
                fis = new FileInputStream("/proc/wtk_cameraInfo");
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr, 4096);
                info = br.readLine();
                if (info == null)
                    info = "";
                Log.i(TAG, "ReadMTKScanType:" + info);
            }
        } catch (Exception ex) {
            // Exceptions are logged and swallowed, and the method returns whatever info held,
            // which is "" if the failure came before readLine.
            Log.i(TAG, "-------ReadMTKScanType----------ex=" + ex.getMessage());
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (fis != null)
                    isr.close();
                if (fis != null)
                    br.close();
            } catch (Exception e) {
            }
        }
        return info;
    }
}
