/*
 * Drives a native soft-decoding scanner engine as one shared decoder instance. open builds a
 * main-looper ScanHandler and hands it to iSEScannerManager, and the engine's results come back as
 * messages on that handler. startScan claims the isIdle flag, posts a delayed timeout message and
 * starts the engine. A result message frees isIdle, cancels the timeout and turns the payload into
 * a BarcodeEntity for the registered callback, while a timeout message calls stopScan. isIdle and
 * the pending timeout message keep one decode in flight at a time, and open must succeed first
 * because scanner stays null until then.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.idata.scanner.decoder.iSEScannerManager;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * iData软解码条码的实现
 *
 */
public class Idata2DSoftDecoder extends BarcodeDecoder {

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way code in the
     * package reaches it.
     */
    private static Idata2DSoftDecoder idata2dScanBarcode = new Idata2DSoftDecoder();
    private static String TAG = "Idata2DSoftDecoder";

    static {
        // The native library is loaded once, at class initialization, and only when
        // DeviceConfiguration.isLoadLibrary is set; otherwise only a log line is written.
        if (DeviceConfiguration.isLoadLibrary) {
            LogUtility.myLogInfo(TAG, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            LogUtility.myLogInfo(TAG, "iSEdeocedApi end!");
        } else {
            LogUtility.myLogInfo(TAG, "不加载so");
        }
    }

    private iSEScannerManager scanner;

    private Context context;
    private DecodeCallback scanCallbackListener = null;
    private ScanHandler mHandler = null;
    /**
     * Stored in milliseconds; setTimeOut multiplies seconds by 1000, so it ranges from 1000 to
     * 10000.
     */
    private int g_nDecodeTimeout = 10000; //超时时间
    /**
     * Reset by each startScan and read by the handler to work out decodeTime for the result
     * entity.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * True when no decode is pending. startScan sets it to false, and a result, stopScan or close
     * set it back, so a second startScan while busy returns false.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);

    private ScanLed scanLed = null;

    private Idata2DSoftDecoder() {
    }

    static Idata2DSoftDecoder getInstance() {
        return idata2dScanBarcode;
    }

    @Override
    public synchronized boolean open(Context context) {
        // Repeated open calls return true without touching context, the handler or the engine.
        if (isOpen()) {
            LogUtility.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }
        this.context = context;
        LogUtility.myLogInfo(TAG, "open()");

        if (context == null) {
            return false;
        }

        // The handler runs on the main looper, so decode results and timeouts are handled on the
        // UI thread. It must exist before the manager, which receives it.
        if (mHandler == null) {
            LogUtility.myLogInfo(TAG, " mHandler = new ScanHandler())");
            mHandler = new ScanHandler(context.getMainLooper());
        }
        // close sets scanner to null, so a reopen builds a new manager but reuses the existing
        // handler.
        if (scanner == null) {
            LogUtility.myLogInfo(TAG, "scanner = new iSEScannerManager()");
            scanner = new iSEScannerManager(context, mHandler);
        }

        // If the engine fails to open, the decoder stays closed and the LED is not initialized.
        if (!scanner.doOpen()) {
            return false;
        }
        if (scanLed == null) {
            scanLed = ScanLedManage.getInstance().getScanLed();
        }
        if (scanLed != null) {
            scanLed.init(context);
        }
        setOpen(true);
        return true;
    }

    @Override
    public synchronized void close() {
        LogUtility.myLogInfo(TAG, "close()");

        // Drops any pending timeout message before the engine is released.
        removeTimeOutMessages();

        if (scanner != null) {
            LogUtility.myLogInfo(TAG, "scanner.doClose()");
            scanner.doClose();
            scanner = null;
        }
        // Resetting isIdle lets the next open and startScan begin even if a decode was in flight
        // at close.
        isIdle.set(true);

        setOpen(false);

        if (scanLed != null) {
            scanLed.free();
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility.myLogDebug(TAG, "idata startScan()");
        // Returns false without starting when the decoder was never opened or has been closed.
        if (scanner != null) {
            if (isIdle.get()) {
                isIdle.set(false);
            } else {
                LogUtility.myLogDebug(TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + isIdle.get());
                return false;
            }
            // The timeout is posted before doStart so it covers the whole decode. For example,
            // after setTimeOut(3) the timeout message fires 3000 ms later unless a result removes
            // it first.
            sendTimeOutMessages();
            decodeStartTime = System.currentTimeMillis();
            LogUtility.myLogDebug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
            // On a failed start the timeout and the busy flag are rolled back, so the next
            // startScan can try again.
            if (!scanner.doStart()) {
                LogUtility.myLogDebug(TAG, "idata startScan() fail");
                removeTimeOutMessages();
                isIdle.set(true);
                return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public synchronized void stopScan() {
        LogUtility.myLogDebug(TAG, "stopScan()");
        if (scanner != null) {
            removeTimeOutMessages();
            LogUtility.myLogDebug(TAG, "scanner.doStop()");
            scanner.doStop();
            isIdle.set(true);
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        scanCallbackListener = callback;
    }

    @Override
    public void setTimeOut(int timeout) {

        LogUtility.myLogDebug(TAG, "setTimeOut timeOut=" + timeout);

        // Takes seconds, 1 to 10 inclusive; any other value throws and leaves the previous timeout
        // in place.
        if (timeout < 1 || timeout > 10) {
            throw new IllegalArgumentException("invalid argument!");
        } else {
            g_nDecodeTimeout = timeout * 1000;
        }
    }


    @Override
    public boolean setParameter(int commandFlag, int varLen) {

        LogUtility.myLogDebug(TAG, "setParameter paramNum=" + commandFlag + "  paramVal=" + varLen);
        // Goes through the static reader on iSEScannerManager rather than the scanner field, and
        // treats a return of 0 as success.
        int reuslt = iSEScannerManager.mBarCodeReader.setProperty(commandFlag, varLen);
        LogUtility.myLogDebug(TAG, "setParameter() reuslt=" + reuslt);
        return reuslt == 0;
    }


    /**
     * 获取扫描配置参数信息
     *
     * @param commandFlag 配置命令
     * @param varLen      参数值
     * @return 返回配置参数的值
     */
    public int getParameter(int commandFlag, int varLen) {

        LogUtility.myLogDebug(TAG, "getParameter paramNum=" + commandFlag + "  paramVal=" + varLen);
        // Returns the reader's raw value with no success check.
        int reuslt = iSEScannerManager.mBarCodeReader.getProperty(commandFlag, varLen);
        LogUtility.myLogDebug(TAG, "getParameter() reuslt=" + reuslt);
        return reuslt;
    }


    protected class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The time since the last startScan, cast to int, is reported on both success and
            // failure.
            long timenow = System.currentTimeMillis();
            int decodeTime = (int) (timenow - decodeStartTime);

            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(TAG, "handleMessage StartTime" + decodeStartTime + "  endTime=" + timenow + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
            }
            switch (msg.what) {
                case 4080: //解码结果
                    // Any result, success or failure, ends the decode: the scanner is marked idle
                    // and the timeout is cancelled.
                    isIdle.set(true);
                    removeTimeOutMessages();
                    byte[] decodeData = null;
                    int decodeDataLen = msg.arg1;
                    if (decodeDataLen > 0) {
                        // Only the first arg1 bytes of msg.obj are copied, so any extra trailing
                        // bytes in that array stay out of the entity.
                        decodeData = Arrays.copyOf((byte[]) msg.obj, msg.arg1);
                        int symbologyID = msg.arg2;
                        if (LogUtility.isDebug()) {
                            LogUtility.myLogDebug(TAG, "handleMessage decode success dataLen=" + decodeDataLen + "  symbology=" + symbologyID + "  data=" + new String(decodeData));
                        }

                        if (null != scanCallbackListener) {
                            // The LED blinks only when a callback is registered to receive the
                            // result.
                            if (scanLed != null) {//亮绿灯
                                scanLed.blink();
                            }
                            BarcodeEntity barcodeEntity = new BarcodeEntity();
                            barcodeEntity.setBarcodeByteData(decodeData);
                            // Decoded with the platform default charset.
                            barcodeEntity.setBarcodeData(new String(decodeData, 0, msg.arg1));
                            barcodeEntity.setDecodeTime(decodeTime);
                            barcodeEntity.setResultCode(1);
                            barcodeEntity.setBarcodeSymbology(symbologyID);
                            scanCallbackListener.onDecodeComplete(barcodeEntity);
                        } else {
                            LogUtility.myLogDebug(TAG, "scanCallbackListener == null");
                        }
                    } else//decodeDataLen==0
                    {
                        LogUtility.myLogDebug(TAG, "handleMessage decode fail ");
                        if (null != scanCallbackListener) {
                            // A length of zero or less is reported as result code -2, together
                            // with the elapsed time.
                            BarcodeEntity barcodeEntity = new BarcodeEntity(-2, decodeTime);
                            scanCallbackListener.onDecodeComplete(barcodeEntity);
                        } else {
                            LogUtility.myLogDebug(TAG, "scanCallbackListener == null");
                        }
                    }
                    break;

                case 4081: //解码超时
                    LogUtility.myLogDebug(TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                    // stopScan stops the engine and marks it idle; no callback is made for a
                    // timeout.
                    stopScan();
                    break;
            }
        }
    }

    private void removeTimeOutMessages() {
        LogUtility.myLogDebug(TAG, "removeTimeOutMessages( )");
        if (mHandler != null) {
            // Removes only the timeout message; result messages already queued are still
            // delivered.
            mHandler.removeMessages(4081);
        }
    }

    private void sendTimeOutMessages() {
        LogUtility.myLogDebug(TAG, "sendTimeOutMessages()");
        if (mHandler != null) {
            // Uses the timeout value current at the call, so a later setTimeOut affects only later
            // scans.
            mHandler.sendEmptyMessageDelayed(4081, g_nDecodeTimeout);
        }
    }
}
