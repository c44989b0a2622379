/*
 * Sends tagged messages to the Android log and, when file writing is on, appends them with a
 * timestamp to a text file. Static flags gate each path: debug and info output follow the debug
 * flag, while error and verbose output always reach the Android log, and all four go to the file
 * when isWriteLog is set. The file starts under external storage and can be moved by the
 * three-argument setWriteLog.
 */
package com.rscja.utility;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtility {
	
	private static String logPrefix = "CW_API_";
	private static boolean debug = true;
	private static boolean isWriteLog = true;
	static File pathFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DeviceAPI_Log.txt");

	public static boolean isDebug() {
		return debug;
	}
	/**
	 * SET IS DEBUG
	 * @param isdebug
	 */
	public static void setDebug(boolean isdebug) {
		debug = isdebug;
	}
	
	/**
	 * SET IS WRITE LOG
	 * @param iswriteLog
	 */
	public static void setWriteLog(boolean iswriteLog) {
		isWriteLog = iswriteLog;
	}

	public static void setWriteLog(boolean iswriteLog, String logDirectory, String logName) {
		isWriteLog = iswriteLog;
		// The write flag is already updated here, so empty arguments still change it but keep the
		// previous file.
		if (TextUtils.isEmpty(logDirectory) || TextUtils.isEmpty(logName)) return;
		File directory = new File(logDirectory);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// Checked again because mkdirs can fail; pathFile then keeps its earlier value.
		if (directory.exists()) {
			pathFile = new File(directory + File.separator + logName);
		}
	}



	public static void myLogDebug(String TAG, String msg) {
		
		if (debug) {
			Log.d(getTAG(TAG), TAG + "==>" + msg);
		}
		if (isWriteLog) {
			writeLog(TAG, msg);
		}
	}

	public static void myLogErr(String TAG, String msg)
	{
            Log.e(getTAG(TAG), TAG + "==>" + msg);
        if (isWriteLog) {
            writeLog(TAG, msg);
        }
	}
	
	public static void myLogV(String TAG, String msg) {
            Log.v(getTAG(TAG), TAG + "==>" + msg);
        if (isWriteLog) {
            writeLog(TAG, msg);
        }
	}
	
	public static void myLogInfo(String TAG, String msg)
	{
        if (debug)
            Log.i(getTAG(TAG), TAG + "==>" + msg);
        if (isWriteLog) {
            writeLog(TAG, msg);
        }
	}
	
	private static String getTAG(String TAG) {
		String tag = "";
		if (TAG != null && TAG.length() > 0) {
			tag = logPrefix + TAG;
		} else {
			tag = logPrefix;
		}
		// Caps the tag at 23 characters; the 7-character prefix leaves 16 for TAG, so an
		// 18-character TAG loses its last 2.
		return tag.length() > 23 ? tag.substring(0, 23) : tag;
	}
	
	/**
	 * writeLog
	 * @param TAG
	 * @param msg
	 */
	private synchronized static void writeLog(String TAG, String msg) {
        // The synchronized method makes writes from several threads run one at a time.
        String time = getDateTime();
        FileUtility.WriteFile(pathFile, time + "   " + TAG + "==>" + msg, true);
	}

	private static String getDateTime()
    {
        SimpleDateFormat formatter  = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }
}
