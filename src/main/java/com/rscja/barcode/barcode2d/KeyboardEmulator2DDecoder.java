/*
 * Scans through a device-side scanning service driven by BarcodeUtility and gets the results back
 * as broadcasts. open sets that service to 2D mode with a broadcast action and key, turns off
 * sounds, vibration, prefix, suffix, trimming and continuous scan, waits one second and then
 * registers a receiver for that action. startScan and stopScan only forward to BarcodeUtility.
 * Results arrive asynchronously in ResultDataBroadcastReceiver, which maps either of two extra
 * layouts onto a BarcodeEntity for the callback. close unregisters the receiver before it releases
 * the service and clears context.
 */
package com.rscja.barcode.barcode2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.utility.LogUtility;

/**
 * 扫描方式为按扫描键广播输出的实现
 */
public class KeyboardEmulator2DDecoder extends BarcodeDecoder {
    private static String TAG = "KeyboardEmulator2DDecoder";

    private BarcodeUtility sBarcodeUtility = BarcodeUtility.getInstance();

    private Context context = null;

    private BroadcastReceiver mResultDataBroadcastRecevier = null;

    private DecodeCallback scanCallbackListener = null;

    /**
     * Class-wide switch exposed through isEnable and setEnable; the static block forces it to
     * false on Android versions below N.
     */
    private static boolean enable = true;

    //-----------------------------自动判断开关--------------------------------------------
    private static KeyboardEmulator2DDecoder kEmulator2dScanBarcode = new KeyboardEmulator2DDecoder();

    /**
     * Used both in the service setup in open and in the receiver's IntentFilter.
     */
    private static final String ACTION_SCAN_ON_DECODE_COMPLETE = "com.scanner.broadcast";
    private static final String SCAN_ON_DECODE_COMPLETE_KEY = "data";

    private KeyboardEmulator2DDecoder() {
    }

    //---------------------------------------------------------------

    static KeyboardEmulator2DDecoder getInstance() {
        return kEmulator2dScanBarcode;
    }

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            enable = false;
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        LogUtility.myLogInfo(TAG, "open()");
        if (context == null) {
            return false;
        }
        this.context = context;

        sBarcodeUtility.setScanResultBroadcast(context, ACTION_SCAN_ON_DECODE_COMPLETE, SCAN_ON_DECODE_COMPLETE_KEY);//设置广播接收的action,只有确保和设备输出的广播action一致，才可以接收到广播
        sBarcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
        // Failure broadcasts are requested, so a failed decode also reaches the receiver and is
        // delivered as result code -2.
        sBarcodeUtility.setScanFailureBroadcast(context, true);
        sBarcodeUtility.setReleaseScan(context, false);
        sBarcodeUtility.enablePlaySuccessSound(context, false);
        sBarcodeUtility.enablePlayFailureSound(context, false);
        sBarcodeUtility.enableVibrate(context, false);
        sBarcodeUtility.setOutputMode(context, 2);
        sBarcodeUtility.enableEnter(context, false);
        sBarcodeUtility.enableTAB(context, false);
        sBarcodeUtility.setBarcodeEncodingFormat(context, 0);
        sBarcodeUtility.setPrefix(context, "");
        sBarcodeUtility.setSuffix(context, "");
        sBarcodeUtility.interceptTrimLeft(context, 0);
        sBarcodeUtility.interceptTrimRight(context, 0);
        sBarcodeUtility.filterCharacter(context, "");
        sBarcodeUtility.enableContinuousScan(context, false);

        // Blocks the calling thread for one second, while holding the object lock, before the
        // decoder is marked open and the receiver is registered.
        SystemClock.sleep(1000);

        setOpen(true);

        registerReceiver();

        return true;
    }

    @Override
    public synchronized void close() {
        LogUtility.myLogInfo(TAG, "close()");

        // Has to run before context is cleared, because unregisterReceiver does nothing when
        // context is null.
        unregisterReceiver();

        sBarcodeUtility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);

        setOpen(false);

        if (context != null) {
            context = null;
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility.myLogDebug(TAG, "startScan()");
        sBarcodeUtility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
        // Always returns true; whether a barcode was read is known only from the later broadcast.
        return true;
    }


    @Override
    public synchronized void stopScan() {
        LogUtility.myLogDebug(TAG, "stopScan()");
        sBarcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        scanCallbackListener = callback;
    }

    @Override
    public void setTimeOut(int timeout) {
        LogUtility.myLogDebug(TAG, "setTimeOut timeOut=" + timeout);

        if (timeout < 1 || timeout > 10) {
            throw new IllegalArgumentException("invalid argument!");
        } else {
            // The value in seconds goes to the service unchanged, with the same 1 to 10 range
            // checked above.
            sBarcodeUtility.setScanOutTime(context, timeout);
        }
    }


    @Override
    public synchronized boolean setParameter(int commandFlag, int varLen) {
        LogUtility.myLogDebug(TAG, "setParameter() paramNum=" + commandFlag + "  paramVal=" + varLen);
        // Always returns true; the service's response to the parameter is not checked.
        sBarcodeUtility.setParam_zebra(context, commandFlag, varLen);
        return true;
    }

    public static boolean isEnable() {
        return enable;
    }

    public static void setEnable(boolean enable) {
        KeyboardEmulator2DDecoder.enable = enable;
    }

    private void registerReceiver() {
        // The null check on the receiver field keeps repeated open calls from registering a second
        // receiver.
        if (mResultDataBroadcastRecevier == null && context != null) {
            mResultDataBroadcastRecevier = new ResultDataBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_ON_DECODE_COMPLETE);
            context.registerReceiver(mResultDataBroadcastRecevier, filter);
        }
    }

    private void unregisterReceiver() {
        if (mResultDataBroadcastRecevier != null && context != null) {
            context.unregisterReceiver(mResultDataBroadcastRecevier);
            mResultDataBroadcastRecevier = null;
        }
    }

    class ResultDataBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no callback registered, the broadcast is dropped before any extras are read.
            if (scanCallbackListener == null) {
                return;
            }
            BarcodeEntity barcodeEntity = new BarcodeEntity();


            String data = null;
            byte[] dataBytes = null;
            int decodeTime = -1;
            String codeType = null;
            int codeId = -1;
            int resultCode = -2;

            // The presence of resultStatus selects the newer extra layout; otherwise the older
            // keys are read.
            String resultStatus = intent.getStringExtra("resultStatus");
            //-------------------------------------------------------------
            if (resultStatus != null) {//新的广播格式
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  new ");
                resultCode = intent.getIntExtra("barcodeResultCode", -2);
                data = intent.getStringExtra("barcodeStringData");
                dataBytes = intent.getByteArrayExtra("barcodeByteData");
                decodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
                codeId = intent.getIntExtra("barcodeCode", -1);
                codeType = intent.getStringExtra("barcodeNAME");
            } else {//老的广播格式
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  old ");
                data = intent.getStringExtra("data");
                dataBytes = intent.getByteArrayExtra("dataBytes");
                // In the old layout the status comes from SCAN_STATE, which is then checked for
                // cancel at the end.
                resultStatus = intent.getStringExtra("SCAN_STATE");
                decodeTime = intent.getIntExtra("DecodeTime", -1);
                codeType = intent.getStringExtra("CODE_TYPE");

                // Old broadcasts carry no result code, so success is inferred from the text:
                // non-null data gives 1 and null gives -2, while codeId stays -1.
                if (data != null) {
                    resultCode = 1;
                } else {
                    resultCode = -2;
                }
            }
            //-------------------------------------------------------------

            barcodeEntity.setBarcodeByteData(dataBytes);
            barcodeEntity.setBarcodeSymbology(codeId);
            barcodeEntity.setBarcodeData(data);
            barcodeEntity.setBarcodeName(codeType);
            barcodeEntity.setDecodeTime(decodeTime);
            barcodeEntity.setResultCode(resultCode);

            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + barcodeEntity.getBarcodeSymbology());
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeData =" + barcodeEntity.getBarcodeData());
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeName =" + barcodeEntity.getBarcodeName());
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getDecodeTime =" + barcodeEntity.getDecodeTime());
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getResultCode =" + barcodeEntity.getResultCode());
                LogUtility.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeByteData =" + barcodeEntity.getBarcodeByteData());
            }
            // A cancel status in either layout suppresses the callback; every other status,
            // including null, is delivered.
            if (!"cancel".equals(resultStatus)) {
                scanCallbackListener.onDecodeComplete(barcodeEntity);
            }
        }
    }

}
