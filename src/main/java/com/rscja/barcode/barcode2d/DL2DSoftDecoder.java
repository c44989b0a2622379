/*
 * Wraps a native soft-decode engine (SoftEngine and ServiceTools) as a singleton BarcodeDecoder
 * and turns its scanning events into BarcodeEntity results. open initialises the engine under an
 * app-private directory, registers the scanning callback and prepares the scan LED. startScan then
 * starts a decode, and each engine event is parsed on the engine's thread and posted as a Message
 * to a main-looper Handler, which calls the registered DecodeCallback. isIdle is shared by
 * startScan, stopScan, close and the callback; it is true while a scan is running. scanEnable and
 * scanDisable require open to have been called, and results are dropped unless setDecodeCallback
 * was given a listener.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dawn.decoderapijni.ServiceTools;
import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.barcode.symbol.DlBarcodeSymbol;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DL2DSoftDecoder extends BarcodeDecoder {

    private String TAG = "DL2DSoftDecoder";
    /**
     * Volatile so that, under the double-checked locking in getInstance, another thread never sees
     * a partly constructed instance.
     */
    private static volatile DL2DSoftDecoder dl2DSoftDecoder = null;
    private DecodeCallback scanCallbackListener = null;
    /**
     * Set only by a successful startScan, and cleared by stopScan, close and every engine
     * callback; while it is true a second startScan is refused.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(false);

    /**
     * Written by startScan and read by the callback, which subtracts it from the current time to
     * give the decode time in milliseconds.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * Fetched from ScanLedManage on the first open and kept afterwards; it can be null, so each
     * use checks it.
     */
    private ScanLed scanLed = null;

    private DL2DSoftDecoder() {

    }

    /**
     * 获取实例
     */
    public static DL2DSoftDecoder getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (dl2DSoftDecoder == null) {
            synchronized (DL2DSoftDecoder.class) {
                if (dl2DSoftDecoder == null) {
                    dl2DSoftDecoder = new DL2DSoftDecoder();
                }
            }
        }
        return dl2DSoftDecoder;
    }


    @Override
    public boolean open(Context context) {
        // Nothing changes this value, so open reports success and marks the decoder open whatever
        // startInit does.
        boolean result = true;
        // getDir creates the "nlscan" directory in the app's private storage if it is missing, and
        // its absolute path becomes the engine's root path.
        File file = context.getDir("nlscan", Context.MODE_PRIVATE);
        String rootPath = file.getAbsolutePath();

        ServiceTools.getInstance().startInit(rootPath);

        LogUtility.myLogDebug(TAG, "open() result=" + result);
        setOpen(result);

        SoftEngine.getInstance().setScanningCallback(new ScanningCallback());

        if (scanLed == null) {
            scanLed = ScanLedManage.getInstance().getScanLed();
        }

        if (scanLed != null) {
            scanLed.init(context);
        }
        return result;
    }


    @Override
    public void close() {
        LogUtility.myLogDebug(TAG, "close()");
        // isIdle is cleared as well, so that after a reopen startScan is not refused because of a
        // scan left unfinished.
        ServiceTools.getInstance().deInit();
        setOpen(false);
        isIdle.set(false);

        if (scanLed != null) {
            scanLed.free();
        }
    }


    public boolean scanEnable() {
        if (!isOpen()) {
            LogUtility.myLogInfo(TAG, "scanEnable()   isOpen()=false");
            return false;
        }
        LogUtility.myLogInfo(TAG, "scanEnable() begin ");
        boolean reuslt = SoftEngine.getInstance().Open();
        LogUtility.myLogInfo(TAG, "scanEnable() end reuslt: " + reuslt);

        return reuslt;
    }


    public boolean scanDisable() {
        if (!isOpen()) {
            LogUtility.myLogInfo(TAG, "scanDisable()   isOpen()=false");
            return false;
        }
        LogUtility.myLogInfo(TAG, "scanDisable() begin ");
        boolean reuslt = SoftEngine.getInstance().Close();
        LogUtility.myLogInfo(TAG, "scanDisable() end nRet: " + reuslt);

        return reuslt;
    }

    @Override
    public boolean startScan() {
        // If a scan is still running, this returns false without calling the engine.
        if (isIdle.get()) {
            LogUtility.myLogDebug(TAG, "startScan()  还在扫描中");
            return false;
        }


        // The start time is stamped before the engine call, so the reported decode time includes
        // the engine's start-up.
        decodeStartTime = System.currentTimeMillis();
        boolean result = ServiceTools.getInstance().startScan();
        LogUtility.myLogDebug(TAG, "startScan()  result=" + result);
        // isIdle is set only when the engine accepts the start, so after a failed start startScan
        // can be called again at once.
        if (result) {
            isIdle.set(true);
        }

        return result;
    }


    @Override
    public void stopScan() {
        LogUtility.myLogDebug(TAG, "stopScan()");
        ServiceTools.getInstance().stopScan();
        // The flag is cleared even if the engine never sends a callback for this scan, so the next
        // startScan is allowed.
        isIdle.set(false);

    }

    /**
     * 获取软解版本号
     */
    @Override
    public String getDecoderSVersionInfo() {
        LogUtility.myLogDebug(TAG, "getDecoderSVersionInfo()");
        String version =  SoftEngine.getInstance().getDecodeVersion();

        return version;
    }

    @Override
    public void setDecodeCallback(DecodeCallback decodeCallback) {

        this.scanCallbackListener = decodeCallback;
    }

    /**
     * 设置软件解码超时时间
     *
     * @param timeOut 单位：秒
     */
    @Override
    public void setTimeOut(int timeOut) {
        LogUtility.myLogDebug(TAG, "setTimeOut()  timeOut=" + timeOut);
        // The engine takes milliseconds; for example, timeOut 5 is sent as 5000.
        SoftEngine.getInstance().setScanTimeout(timeOut* 1000);
    }


    public boolean updateFirmware(String path) {
        LogUtility.myLogDebug(TAG, "updateFirmware()  Path=" + path);
        boolean result = ServiceTools.getInstance().updateFirmware(path);

        return result;
    }

    /**
     * 传递升级数据（不执行任何操作，始终返回成功）
     *
     * @param data   升级数据
     * @param dwSize 数据长度
     * @return true
     */
    public boolean scanUpdate(byte[] data, int dwSize) {
        LogUtility.myLogDebug(TAG, "scanUpdate()  data=" + dwSize);
        int result = 0;

        LogUtility.myLogDebug(TAG, "scanUpdate() result=" + result);
        return result == 0;
    }

    /**
     * @param enable true:开启，false:关闭
     */
    public void setFocusDecodeEnable(boolean enable) {
        LogUtility.myLogDebug(TAG, "setFocusDecodeEnable =" + enable);
        SoftEngine.getInstance().setFocusDecodeEnable(enable ? 1 : 0);
    }

    public void setFocusDecodeCalibration() {
        LogUtility.myLogDebug(TAG, "setFocusDecodeCalibration");
        SoftEngine.getInstance().setFocusDecodeCalibration();
    }

    public boolean ScanSet(String id, String param1, String param2) {
        LogUtility.myLogDebug(TAG, "ScanSet  Id=" + id + "  Param1=" + param1+"  Param2="+param2);

        int code = SoftEngine.getInstance().ScanSet(id, param1, param2);

        // Any non-negative engine code counts as success, and any negative code as failure.
        return code >= 0 ? true : false;
    }

    public String ScanGet(String id,String param1) {
        LogUtility.myLogDebug(TAG, "ScanGet  Id=" + id + "  Param1=" + param1);
        String nRet;

        nRet = SoftEngine.getInstance().ScanGet(id,param1);

        return nRet;
    }

    /**
     获取1D设置项列表
     */
    public List<CodeEnableBean> get1DCodeEnableList(){

         return ServiceTools.getInstance().get1DCodeEnableList();
    }

    /**
     获取2D设置项列表
     */
    public List<CodeEnableBean> get2DCodeEnableList(){

        return ServiceTools.getInstance().get2DCodeEnableList();
    }

    /**
     获取其他设置项列表
     */
    public List<CodeEnableBean> getOtherCodeEnableList(){

        return ServiceTools.getInstance().getOtherCodeEnableList();
    }

    /**
     获取 设置项 的参数项列表
     */
    public List<AttrHelpBean> getAttrHelpsBeans(String codeName){

        return ServiceTools.getInstance().getAttrHelpsBeans(codeName);
    }

    /**
     * Because it is bound to the main looper, the DecodeCallback always runs on the main thread,
     * while the engine calls ScanningCallback on its own thread. msg.what is the engine event: 1
     * carries decoded data, and every other value becomes an error result whose errCode equals
     * that value.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(0);
                        he.setResultCode(-2);
                        scanCallbackListener.onDecodeComplete(he);
                    }

                    break;

                case 1:
                    byte[] msgBytes = msg.getData().getByteArray("msgBytes");
                    String aimId = msg.getData().getString("aimId");
                    int decodeTime = msg.getData().getInt("decodeTime");

                    // The bytes are turned into text with the platform default charset;
                    // setBarcodeByteData below keeps the raw bytes for payloads that are not text.
                    String data = new String(msgBytes);
                    LogUtility.myLogDebug(TAG, "aimId:" + aimId + " data:" + data);
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setResultCode(1);
                        he.setBarcodeData(data);
                        he.setBarcodeByteData(msgBytes);
                        // The AIM id is first mapped to a symbology id, and that id is then mapped
                        // to a display name.
                        he.setBarcodeSymbology(DlBarcodeSymbol.getInstance().getSymbolIdByAIM(aimId));
                        he.setBarcodeName(BarcodeSymbolUtility.getInstance().getBarcodeName(he.getBarcodeSymbology()));
                        he.setAimId(aimId);
                        he.setDecodeTime(decodeTime);
                        scanCallbackListener.onDecodeComplete(he);
                    }
                    break;

                case 2:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(2);
                        he.setResultCode(-1);
                        scanCallbackListener.onDecodeComplete(he);
                    }
                    break;
                case 3:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(3);
                        he.setResultCode(-2);
                        scanCallbackListener.onDecodeComplete(he);
                    }
                    break;
                case 4:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(4);
                        he.setResultCode(0);
                        scanCallbackListener.onDecodeComplete(he);
                    }

                    break;
                case 5:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(5);
                        he.setResultCode(-2);
                        scanCallbackListener.onDecodeComplete(he);
                    }

                    break;
                case 6:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(6);
                        he.setResultCode(-2);
                        scanCallbackListener.onDecodeComplete(he);
                    }

                    break;
                // Codes without their own case pass through unchanged as the errCode; for example,
                // the 7 that the callback sends for missing or short data gives errCode 7 with
                // result code -2.
                default:
                    if (scanCallbackListener != null) {
                        BarcodeEntity he = new BarcodeEntity();
                        he.setErrCode(msg.what);
                        he.setResultCode(-2);
                        scanCallbackListener.onDecodeComplete(he);
                    }
                    break;
            }
        }
    };


    /**
     * The handler branches reached through this method read only msg.what; the "msg_str" string is
     * stored in the Bundle and is otherwise only logged here.
     */
    private void sendMsg(String msgStr, int msgWhat) {
        LogUtility.myLogDebug(TAG, "sendMsg  data=" + msgStr);
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putString("msg_str", msgStr);
        msg.setData(bd);
        msg.what = msgWhat;
        handler.sendMessage(msg);
    }

    /**
     * This runs on the engine's thread. Every event, successful or not, clears isIdle, so any
     * event ends the current scan.
     */
    private class ScanningCallback implements SoftEngine.ScanningCallback {
        @Override
        public int onScanningCallback(int event, int param1, byte[] data, int length) {
            LogUtility.myLogDebug(TAG, "onScanningCallback  eventCode=" + event + "  length=" + length);
            isIdle.set(false);

            // Event 1 is a successful decode; the buffer holds a header of 128 bytes followed by
            // the barcode payload.
            if (event == 1) {
                if (data == null) {
                    sendMsg("onScanningCallback data==null ", 7);
                    return 0;
                }
                // This rejects buffers shorter than the reported length or too short to reach past
                // the header. For example, data.length 256 with length 140 passes and yields
                // payload bytes 128 to 139, which is 12 bytes.
                if (data.length < length || data.length < 129) {
                    sendMsg("onScanningCallback 数据长度不够 ", 7);
                    return 0;
                }

                // AIM id is a zero-terminated string at the start; barcode data begins at offset 128
                int i  = 0;
                // The loop stops at the first zero byte, so i is the length of the AIM id; for
                // example, the bytes 'a', 'b', 'c', 0 give i = 3.
                for (i = 0; data[i] != 0; ++i) {
                }

                if (scanLed != null) {
                    // The LED blinks on the engine thread as soon as data arrives, before the
                    // result is queued for the main thread.
                    scanLed.blink();
                }

                long decodeTime = System.currentTimeMillis()- decodeStartTime;

                String aimId = new String(data, 0, i);

                // copyOfRange takes indices 128 up to length - 1, so the header is dropped and
                // only the reported payload is kept.
                byte[] dataBytes = Arrays.copyOfRange(data, 128, length);

                Message msg = new Message();
                Bundle bd = new Bundle();
                // The elapsed time is narrowed to int because the handler reads it with getInt.
                bd.putInt("decodeTime",(int) decodeTime);
                bd.putString("aimId", aimId);
                bd.putByteArray("msgBytes", dataBytes);
                msg.setData(bd);
                // what = 1 selects the success branch of the handler, which reads the three Bundle
                // keys set above.
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                // Non-success events go out with their event code, which the handler turns into
                // its result code: event 2 gives -1, event 4 gives 0, and others -2.
                sendMsg("onScanningCallback event code:" + event, event);
            }

            // The engine receives 0 for every event, including the error paths that returned early
            // above.
            return 0;
        }
    }
}
