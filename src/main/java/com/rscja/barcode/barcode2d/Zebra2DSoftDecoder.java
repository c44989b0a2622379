/*
 * Drives a 2D scan engine through one of two back ends chosen in open by SDK level: on SDK 29 and
 * later a vendor scanner service reached over IZebraScanner, below that a BarCodeReader picked
 * from the available readers. The scan, parameter, hands-free and property calls use the service
 * whenever its handle is set and fall back to the reader, while the timeout, preview, picture and
 * video calls use the reader alone. Both back ends deliver outcomes to one ZebraDecodeCallback,
 * the service by way of onNotify and handlerMsg, and that adapter builds BarcodeEntity results for
 * the caller's DecodeCallback. An idle flag shared by the reader-path calls and their callbacks
 * lets one decode or picture run at a time, and open must succeed before the other calls have
 * anything to act on.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.BarCodeReader;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import vendor.mediatek.hardware.zebra.V1_0.IZebraScanner;
import vendor.mediatek.hardware.zebra.V1_0.IZebraScannerCallback;
import vendor.mediatek.hardware.zebra.V1_0.TMsg;

/**
 * Extends BarcodeDecoder for the scan lifecycle and implements IBarcodePhoto for preview, picture
 * and video capture on the reader path.
 */
public class Zebra2DSoftDecoder extends BarcodeDecoder implements IBarcodePhoto
{
    private static String TAG = "Zebra2DDecoder";

    private Context context;

    /**
     * Reader-path handle, set by open below SDK 29 and released and nulled by close; the timeout,
     * preview, picture and video methods work only through it.
     */
    private BarCodeReader bcr = null;

    /**
     * True while no reader-path decode or picture is in flight; startScan and takePicture claim
     * it, while the decode and picture callbacks, stopScan and stopPreview release it, so a second
     * startScan or takePicture is refused until the first finishes.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);

    /**
     * Caller's listener; each decode outcome from either back end reaches it as a BarcodeEntity
     * through ZebraDecodeCallback.
     */
    private DecodeCallback scanCallbackListener = null;

    /**
     * Caller callbacks stored by takePicture and startVideo and invoked by the matching inner
     * adapters below.
     */
    private IBarcodePictureCallback pictureCallback = null;

    private IBarcodeVideoCallback videoCallback = null;

    /**
     * One adapter shared by both back ends: the reader calls it directly and handlerMsg calls it
     * with the service's messages, so result handling lives in one place.
     */
    private ZebraDecodeCallback zebraDecodeCallback = new ZebraDecodeCallback();

    private ZebraPictureCallback zebraPictureCallback = new ZebraPictureCallback();

    private ZebraVideoCallback zebraVideoCallback = new ZebraVideoCallback();

    /**
     * Start of the current decode, used to compute BarcodeEntity decode times; only the reader
     * path of startScan refreshes it.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * LED fetched lazily in open, blinked on each successful decode and freed in close.
     */
    private ScanLed scanLed = null;

    /**
     * Service handle on SDK 29 and later; open sets it and nulls it on its failure branches, close
     * nulls it, and the scan, parameter, hands-free and property methods route to the service
     * whenever it is non-null, ahead of the reader.
     */
    private IZebraScanner mIZebraScanner = null;

    /**
     * Registered with the service in open; every message the service pushes goes straight to
     * handlerMsg.
     */
    private IZebraScannerCallback mIZebraScannerCallback = new IZebraScannerCallback.Stub() {
        @Override
        public void onNotify(TMsg tMsg) throws RemoteException
        {
            Log.e(TAG, "-------onNotify----------");
            handlerMsg(tMsg);
        }
    };

    private Zebra2DSoftDecoder()
    {
    }

    /**
     * Eager singleton built when the class loads; the constructor is private, so getInstance is
     * the only way to reach it, and only from this package.
     */
    private static Zebra2DSoftDecoder zBarcode = new Zebra2DSoftDecoder();

    static Zebra2DSoftDecoder getInstance()
    {
        return zBarcode;
    }

    /**
     * Native libraries load once, when the class loads, if DeviceConfiguration.isLoadLibrary is
     * set, as for the other decoders. The decode pair is picked by hardware type and the reader library by SDK level, so
     * SDK 26 to 28 and SDK 28 and up load the same library.
     */
    static
    {
        if(DeviceConfiguration.isLoadLibrary)
        {
            LogUtility.myLogInfo(TAG, "IAL  library");
            String hardwareType = Barcode2DSHardwareInfo.getCurrentHardwareType();
            if("SE4850".equals(hardwareType))
            {
                Log.d(TAG, "2D------------- library  IAL4850 being");
                System.loadLibrary("IAL4850");
                System.loadLibrary("SDL4850");
            } else
            {
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }

            if(Build.VERSION.SDK_INT >= 28)
            {
                LogUtility.myLogInfo(TAG, "2D------------- library  barcodereader80 being");
                System.loadLibrary("barcodereader80");
                LogUtility.myLogInfo(TAG, "2D------------- library  barcodereader80 end");
            } else if(Build.VERSION.SDK_INT >= 26)
            {
                System.loadLibrary("barcodereader80");

            } else if(Build.VERSION.SDK_INT >= 24)
            {
                System.loadLibrary("barcodereader70");

            } else if(Build.VERSION.SDK_INT >= 19)
            {
                System.loadLibrary("barcodereader44");
            } else if(Build.VERSION.SDK_INT >= 18)
            {
                System.loadLibrary("barcodereader43");
            } else
            {
                System.loadLibrary("barcodereader");
            }
        } else
        {
            LogUtility.myLogInfo(TAG, "不加载so");
        }
    }

    /**
     * True only on SDK 29 exactly; later releases return false.
     */
    private static boolean isAndroidQ()
    {
        return Build.VERSION.SDK_INT == 29;
    }

    /**
     * Translates a service message into the same onDecodeComplete calls the reader would make, so
     * ZebraDecodeCallback treats both paths alike. The length argument carries the status: -1
     * reports a cancel, 0 a timeout and a positive count a barcode. Unknown message types and
     * scan-reset events stop the running decode without telling the listener.
     */
    public void handlerMsg(TMsg tMsg) throws RemoteException
    {
        Log.e(TAG, "handlerMsg:" + tMsg.uMsgType);
        switch(tMsg.uMsgType)
        {
            case 0x040000:// BCRDR_MSG_DECODE_CANCELED
                Log.e(TAG, "handlerMsg---------BCRDR_MSG_DECODE_CANCELED----zebraDecodeCallbackc=" + zebraDecodeCallback);
                if(zebraDecodeCallback != null)
                {
                    zebraDecodeCallback.onDecodeComplete(-1, -1, null, null);
                }
                break;
            case 0x0400:// BCRDR_MSG_DEC_COUNT
                Log.e(TAG, "BCRDR_MSG_DEC_COUNT: " + tMsg.uEventType);
                break;
            case 0x010000:// BarCode Data Message
                // Copies uMsgLenth entries of the service's boxed byte list into a plain array;
                // e.g. a length of 4 copies entries 0 to 3.
                byte[] data = new byte[tMsg.uMsgLenth];
                try
                {
                    for(int i = 0; i < tMsg.uMsgLenth; i++)
                    {
                        data[i] = tMsg.ucBarCodeData.get(i).byteValue();
                    }
                    // The UTF-8 string serves only the log line; the raw bytes still go to the
                    // callback when the charset lookup fails.
                    java.lang.String tData = new java.lang.String(data, 0, tMsg.uMsgLenth, "UTF-8");

                    Log.e(TAG, "-handlerMsg---data = " + tData);
                } catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                if(zebraDecodeCallback != null)
                {
                    // For data messages uEventType is passed in the symbology slot and uMsgLenth
                    // as the length, so a positive length lands in the success branch.
                    zebraDecodeCallback.onDecodeComplete(tMsg.uEventType, tMsg.uMsgLenth, data, null);
                }
                break;
            case 0x100000:// Events
                switch(tMsg.uEventType)
                {
                    case 6:// BCRDR_EVENT_MOTION_DETECT
                        Log.e(TAG, "Motion detect!\r\n");
                        break;
                    case 5:// BCRDR_EVENT_MODE_CHANGE
                        Log.e(TAG, "Scan Mode Changed!\r\n");
                        break;
                    case 7:// BCRDR_EVENT_SCAN_RESET
                        Log.e(TAG, "Scan Reset!\r\n");
                        // A scan reset stops the running decode, but no result is sent to the
                        // listener.
                        if(mIZebraScanner != null)
                        {
                            mIZebraScanner.SDL_API_StopDecode();
                        }
                        break;
                    default:
                        Log.e(TAG, "unknown event: " + tMsg.uEventType);
                        break;
                }
                break;

            case 0x020000:// BCRDR_MSG_DECODE_TIMEOUT
                Log.e(TAG, "Decode Timeout!\n");
                // The decode is stopped first, then a length of 0 makes ZebraDecodeCallback report
                // a timeout entity.
                if(mIZebraScanner != null)
                {
                    mIZebraScanner.SDL_API_StopDecode();
                }
                if(zebraDecodeCallback != null)
                {
                    zebraDecodeCallback.onDecodeComplete(-1, 0, null, null);
                }
                break;
            default:
                // Any other message type is logged and ends the running decode without notifying
                // the listener.
                Log.e(TAG, "Event ID: " + tMsg.uMsgType + "," + tMsg.uEventType);
                if(mIZebraScanner != null)
                {
                    mIZebraScanner.SDL_API_StopDecode();
                }
                break;
        }
    }

    /**
     * Opens the back end that fits the SDK level: the service on 29 and later, otherwise a
     * BarCodeReader picked by reader count, by camera matching or by the plain open calls. A
     * second call while already open returns true with no work, and a null context returns false.
     * Every successful path sets the trigger-mode and scan-timeout parameters, inits the LED and
     * marks the decoder idle and open.
     */
    @Override
    public synchronized boolean open(Context context)
    {
        Log.e(TAG, "---------open----------isOpen =" + isOpen());
        if(isOpen())
        {
            LogUtility.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }
        LogUtility.myLogInfo(TAG, "open()");
        if(context == null)
        {
            return false;
        }
        this.context = context;
        try
        {
            Log.e(TAG, "android version is " + Build.VERSION.SDK_INT);
            if(Build.VERSION.SDK_INT >= 29)
            {
                // A service handle already held is reused: it is re-initialised and opened with id
                // 1, and this branch counts a return of 1 as success; any RemoteException here
                // reaches the outer catch and returns false.
                if(mIZebraScanner != null)
                {
                    int iId = 1;
                    int result = mIZebraScanner.initNative();
                    if(result != 0)
                    {
                        Log.e(TAG, "iZebraScanner.initNative failed!");
                        mIZebraScanner = null;
                        return false;
                    }

                    if(mIZebraScanner.SDL_API_Open(iId) == 1)
                    {
                        Log.e(TAG, "Zebra2Dsoft open success!");
                        mIZebraScanner.setCallback(mIZebraScannerCallback);

                        // Same settings as the reader path below: 765, 138 and 136 match the
                        // continuous-mode, trigger-mode and scan-timeout comments there, with 50
                        // meaning 5 s.
                        mIZebraScanner.SDL_API_SetNumParameter(764, 5);
                        mIZebraScanner.SDL_API_SetNumParameter(765, 0);
                        mIZebraScanner.SDL_API_SetNumParameter(138, 0);
                        mIZebraScanner.SDL_API_SetNumParameter(136, 50);

                        if(scanLed == null)
                        {
                            scanLed = ScanLedManage.getInstance().getScanLed();
                        }
                        if(scanLed != null)
                        {
                            scanLed.init(context);
                        }

                        isIdle.set(true);
                        setOpen(true);
                        Log.e(TAG, " power on success!");

                        return true;
                    } else
                    {
                        mIZebraScanner = null;
                        return false;
                    }
                }
                else
                {
                    // A first open looks the service up and opens id 0, and here a return of 0
                    // counts as success; each failure nulls the handle so the next open looks the
                    // service up again.
                    int iId = 0;
                    try
                    {
                        mIZebraScanner = IZebraScanner.getService(true);

                        int result = mIZebraScanner.initNative();
                        if(result != 0)
                        {
                            Log.e(TAG, "iZebraScanner.initNative failed!");
                            mIZebraScanner = null;
                            return false;
                        }

                        int open = mIZebraScanner.SDL_API_Open(iId);
                        Log.e(TAG, "Zebra2Dsoft open = " + open);
                        if(open == 0)
                        {
                            Log.e(TAG, "Zebra2Dsoft open success!");
                            mIZebraScanner.setCallback(mIZebraScannerCallback);

                            mIZebraScanner.SDL_API_SetNumParameter(764, 5);
                            mIZebraScanner.SDL_API_SetNumParameter(765, 0);
                            mIZebraScanner.SDL_API_SetNumParameter(138, 0);
                            mIZebraScanner.SDL_API_SetNumParameter(136, 50);

                            if(scanLed == null)
                            {
                                scanLed = ScanLedManage.getInstance().getScanLed();
                            }
                            if(scanLed != null)
                            {
                                scanLed.init(context);
                            }

                            isIdle.set(true);
                            setOpen(true);
                            Log.e(TAG, "power on success!");

                            return true;
                        } else
                        {
                            Log.e(TAG, "Zebra2Dsoft open failed!");
                            mIZebraScanner = null;
                            return false;
                        }
                    } catch(Exception e)
                    {
                        // An exception here is only logged; control drops to the bcr check below,
                        // which returns false when no reader is held.
                        Log.e(TAG, "---------open----------" + e);

                    }
                }
            } else if(Build.VERSION.SDK_INT > 22)
            {
                // SDK 23 to 28: the id depends on the reader count, e.g. 3 or more readers open id
                // 2, exactly 2 open id 1, one opens id 0, and none leaves bcr null so open fails.
                int num = BarCodeReader.getNumberOfReaders();
                LogUtility.myLogInfo(TAG, "[open] all bcr Number=" + num);
                if(num > 2)
                {
                    bcr = BarCodeReader.open(2, context);
                } else if(num > 1)
                {
                    bcr = BarCodeReader.open(1, context);
                } else if(num == 1)
                {
                    bcr = BarCodeReader.open(0, context);
                }
            } else if(Build.VERSION.SDK_INT >= 21)
            {
                // SDK 21 and 22 probe every reader for the scanner's preview sizes; -1 comes back
                // when none matches and is passed to open unchanged.
                int cameraId = getScannerIdFromCamera2(context);
                LogUtility.myLogInfo(TAG, "mScannerId=" + cameraId);
                bcr = BarCodeReader.open(cameraId, context);
            } else if(Build.VERSION.SDK_INT >= 18)
            {
                // SDK 18 to 20 use the context overload; older releases use the no-argument open.
                bcr = BarCodeReader.open(context);
            } else
            {
                bcr = BarCodeReader.open();
            }
        } catch(Exception e)
        {
            LogUtility.myLogErr(TAG, "open() Exception=" + e.toString());
            return false;
        }
        // Reached only on the reader path or after a caught service exception, since every other
        // service branch returns earlier.
        if(bcr == null)
        {
            LogUtility.myLogInfo(TAG, "open() fail   bcr == null");
            return false;
        }
        // The reader reports decodes through the same adapter the service path feeds.
        bcr.setDecodeCallback(zebraDecodeCallback);
        LogUtility.myLogInfo(TAG, "-open() succ");

        bcr.setParameter(765, 0);// CONTINUOUS_MODE_DISABLED
        bcr.setParameter(138, 0);// MODE_OF_OPERATION_TRIGGER
        bcr.setParameter(136, 50);// TRIGGER_SCAN_TIMEOUT 设置为5s

        // Display rotation and the enabling of all symbologies happen only on the reader path.
        bcr.setDisplayOrientation(180);
        bcr.enableAllCodeTypes();

        if(scanLed == null)
        {
            scanLed = ScanLedManage.getInstance().getScanLed();
        }
        if(scanLed != null)
        {
            scanLed.init(context);
        }

        // Idle has to be set again because close leaves it false.
        isIdle.set(true);
        setOpen(true);
        return true;
    }

    /**
     * Releases whichever back ends are held, and the LED with either.
     */
    @Override
    public synchronized void close()
    {
        LogUtility.myLogInfo(TAG, "close()");

        // If the service close throws, the handle, idle flag and open state stay as they were, and
        // the reader block below still runs.
        if(mIZebraScanner != null)
        {
            try
            {
                mIZebraScanner.SDL_API_Close();
                mIZebraScanner.deinitNative();
                mIZebraScanner = null;
                isIdle.set(false);
                setOpen(false);
                if(scanLed != null)
                {
                    scanLed.free();
                }
            } catch(RemoteException e)
            {
                e.printStackTrace();
            }
        }

        // This block runs independently of the service block, so a decoder holding both back ends
        // releases each and frees the LED in each.
        if(bcr != null)
        {
            LogUtility.myLogInfo(TAG, "close() being");
            bcr.release();
            bcr = null;

            isIdle.set(false);
            setOpen(false);
            if(scanLed != null)
            {
                scanLed.free();
            }

            LogUtility.myLogInfo(TAG, "close() succ");
        } else
        {
            LogUtility.myLogInfo(TAG, "close bcr == null");
        }
    }

    /**
     * Service path: asks the service to decode and returns true without touching isIdle or
     * startTime; results arrive through handlerMsg, and an exception falls through to the reader.
     * Reader path: refuses when no reader is held or a decode or picture is running, otherwise
     * claims idle, stamps startTime and treats a startDecode result of 0 as success; any other
     * result gives the claim back.
     */
    @Override
    public synchronized boolean startScan()
    {
        LogUtility.myLogInfo(TAG, "-startScan()");

        try
        {
            if(mIZebraScanner != null)
            {
                mIZebraScanner.SDL_API_StartDecode();
                return true;
            }
        } catch(Exception e)
        {
            // fall back to the BarCodeReader
        }

        if(bcr == null)
        {
            LogUtility.myLogInfo(TAG, "startScan()  bcr==null");
            return false;
        }
        // Check and set sit under the method lock, while the callbacks clear the flag from outside
        // it.
        if(isIdle.get())
        {
            isIdle.set(false);
        } else
        {
            LogUtility.myLogInfo(TAG, "startScan()  isIdle.get()=" + isIdle.get());
            return false;
        }
        LogUtility.myLogDebug(TAG, "moto scan()");
        startTime = System.currentTimeMillis();

        int reuslt = bcr.startDecode();
        LogUtility.myLogInfo(TAG, "startScan()  reuslt=" + reuslt);
        if(reuslt == 0)
        {
            return true;
        }
        LogUtility.myLogDebug(TAG, "moto scan() fail");
        isIdle.set(true);
        return false;
    }

    /**
     * Stops whichever decode is running; only the reader path marks the decoder idle, since the
     * service path returns right after StopDecode.
     */
    @Override
    public synchronized void stopScan()
    {
        LogUtility.myLogInfo(TAG, "stopScan()");
        try
        {
            if(mIZebraScanner != null)
            {
                mIZebraScanner.SDL_API_StopDecode();
                return;
            }
        } catch(Exception e)
        {
            // fall back to the BarCodeReader
        }
        if(bcr != null)
        {
            LogUtility.myLogDebug(TAG, "bcr.stopDecode()");
            bcr.stopDecode();
            isIdle.set(true);
        } else
        {
            LogUtility.myLogInfo(TAG, "stopScan()  bcr==null");
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback scanCallbackListener)
    {
        this.scanCallbackListener = scanCallbackListener;
    }

    /**
     * Service first: any result but -1 counts as success, and -1 or a RemoteException falls
     * through to the reader, where only 0 is success. Returns false when neither back end is held.
     */
    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal)
    {
        LogUtility.myLogDebug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        try
        {
            if(mIZebraScanner != null)
            {
                int result = mIZebraScanner.SDL_API_SetNumParameter(paramNum, paramVal);
                if(result != -1)
                {
                    return true;
                }
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr != null)
        {
            int result = bcr.setParameter(paramNum, paramVal);
            if(result == 0)
            {
                LogUtility.myLogDebug(TAG, "setParameter()  success");
                return true;
            } else
            {
                LogUtility.myLogDebug(TAG, "setParameter()  fail");
                return false;
            }

        }
        return false;
    }

    /**
     * 设置字符串参数
     */
    public boolean setParameter(int paramNum, String paramVal)
    {
        // Same service-then-reader order and success codes as the numeric overload; unlike it,
        // this method is not synchronized.
        LogUtility.myLogDebug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        try
        {
            if(mIZebraScanner != null)
            {
                int result = mIZebraScanner.SDL_API_SetStrParameter(paramNum, paramVal);
                if(result != -1)
                {
                    return true;
                }
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr != null)
        {
            int result = bcr.setParameter(paramNum, paramVal);
            if(result == 0)
            {
                LogUtility.myLogDebug(TAG, "setParameter()  success");
                return true;
            } else
            {
                LogUtility.myLogDebug(TAG, "setParameter()  fail");
                return false;
            }
        }
        return false;
    }

    /**
     * 获取整型参数
     */
    public int getNumParameter(int paramNum)
    {
        LogUtility.myLogDebug(TAG, "getNumParameter  paramNum=" + paramNum);
        try
        {
            // The service value is returned as is; the reader is asked only without a service or
            // after a RemoteException, and -1 comes back when neither back end is held.
            if(mIZebraScanner != null)
            {
                return mIZebraScanner.SDL_API_GetNumParameter(paramNum);
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr != null)
        {
            int value = bcr.getNumParameter(paramNum);
            LogUtility.myLogDebug(TAG, "getNumParameter  value=" + value);
            return value;
        }
        return -1;
    }

    /**
     * 获取字符串参数
     */
    public String getStrParameter(int paramNum)
    {
        LogUtility.myLogDebug(TAG, "getNumParameter  paramNum=" + paramNum);
        try
        {
            // The string "-1" rather than null comes back when neither back end is held.
            if(mIZebraScanner != null)
            {
                return mIZebraScanner.SDL_API_GetStrParameter(paramNum);
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr != null)
        {
            String value = bcr.getStrParameter(paramNum);
            LogUtility.myLogDebug(TAG, "getNumParameter  value=" + value);
            return value;
        }
        return "-1";
    }

    /**
     * 启动免提模式
     */
    public boolean startHandsFree()
    {
        LogUtility.myLogDebug(TAG, "startHandsFree()");
        try
        {
            if(mIZebraScanner != null)
            {
                // The service and reader are started with different arguments, 6 here and 7 below;
                // the service counts any non-negative return as success, the reader only 0.
                int ret = mIZebraScanner.SDL_API_StartHandsfreeDecode(6);
                if(ret < 0)
                {
                    return false;
                } else
                {
                    return true;
                }
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr != null)
        {
            int ret = bcr.startHandsFreeDecode(7);
            LogUtility.myLogDebug(TAG, "startHandsFree ret= " + ret);
            if(ret == 0)
            {
                return true;
            }
        }
        return false;
    }

    public boolean stopHandsFree()
    {
        // Leaves hands-free by setting parameter 138 back to 0, the trigger mode named in open, on
        // whichever back end is held; the service accepts any non-negative result, the reader only
        // 0.
        LogUtility.myLogDebug(TAG, "stopHandsFree()");

        try
        {
            if(mIZebraScanner != null)
            {
                int ret = mIZebraScanner.SDL_API_SetNumParameter(138, 0);
                if(ret < 0)
                {
                    return false;
                } else
                {
                    return true;
                }
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr == null)
        {
            return false;
        }
        int ret = bcr.setParameter(138, 0);
        LogUtility.myLogDebug(TAG, "stopHandsFree ret= " + ret);
        return (ret == 0) ? true : false;
    }

    public String getStrProperty(int propNum)
    {
        LogUtility.myLogDebug(TAG, "getStrProperty() propNum=" + propNum);

        // Service value first; a RemoteException falls through to the reader, and null comes back
        // when neither back end is held.
        try
        {
            if(mIZebraScanner != null)
            {
                return mIZebraScanner.SDL_API_GetStrProperty(propNum);
            }
        } catch(RemoteException e1)
        {
            // fall back to the BarCodeReader
        }
        if(bcr == null)
        {
            return null;
        }
        return bcr.getStrProperty(propNum);
    }

    /**
     * Turns raw decode outcomes from either back end into BarcodeEntity results. The length
     * argument selects the case: positive is a barcode of that many bytes, 0 a timeout with result
     * code 0, -1 a cancel with -1, -3 an intermediate multi-decode count that is dropped, and any
     * other value a failure with -2.
     */
    private class ZebraDecodeCallback implements BarCodeReader.DecodeCallback
    {
        @Override
        public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader)
        {
            Log.e(TAG, "ZebraDecodeCallback-----onDecodeComplete---length =" + length + ",symbology=" + symbology);
            LogUtility.myLogDebug(TAG, "onDecodeComplete()");
            // Idle is released before any branch, the dropped -3 case included, so the next
            // startScan can run.
            isIdle.set(true);
            if(length == -3)// BarCodeReader.DECODE_STATUS_MULTI_DEC_COUNT
            {
                LogUtility.myLogDebug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }
            if(scanCallbackListener != null)
            {
                // Elapsed time since startTime; e.g. a start at 1000 ms and a result at 1350 ms
                // gives 350.
                int decodeTime = (int)(System.currentTimeMillis() - startTime);
                if(length > 0)
                {
                    // Trims the buffer to the reported length; e.g. a 256-byte buffer with length
                    // 12 yields 12 bytes. The text form uses the platform default charset, not the
                    // UTF-8 used for handlerMsg's log line.
                    byte[] barcodeData = Arrays.copyOf(data, length);
                    if(LogUtility.isDebug())
                    {
                        LogUtility.myLogDebug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                        LogUtility.myLogDebug(TAG, "onDecodeComplete success barcodeData=" + new String(barcodeData));
                    }
                    if(scanLed != null)
                    {
                        scanLed.blink();
                    }

                    // Result code 1 marks success; the other branches use the two-argument
                    // constructor with their own status code.
                    BarcodeEntity barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setBarcodeByteData(barcodeData);
                    barcodeEntity.setBarcodeData(new String(barcodeData, 0, barcodeData.length));
                    barcodeEntity.setDecodeTime(decodeTime);
                    barcodeEntity.setResultCode(1);
                    barcodeEntity.setBarcodeSymbology(symbology);
                    scanCallbackListener.onDecodeComplete(barcodeEntity);
                } else if(length == 0)// BarCodeReader.DECODE_STATUS_TIMEOUT
                {
                    LogUtility.myLogDebug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);
                    scanCallbackListener.onDecodeComplete(barcodeEntity);
                } else if(length == -1)// BarCodeReader.DECODE_STATUS_CANCEL
                {
                    LogUtility.myLogDebug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity barcodeEntity = new BarcodeEntity(-1, decodeTime);
                    scanCallbackListener.onDecodeComplete(barcodeEntity);
                } else
                {
                    LogUtility.myLogDebug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity barcodeEntity = new BarcodeEntity(-2, decodeTime);
                    scanCallbackListener.onDecodeComplete(barcodeEntity);
                }
            } else
            {
                LogUtility.myLogDebug(TAG, "onDecodeComplete == null");
            }
        }

        /**
         * Reader events are not acted on; only onDecodeComplete produces results.
         */
        @Override
        public void onEvent(int event, int info, byte[] data, BarCodeReader reader)
        {
        }
    }

    /**
     * 获取扫描器的摄像头的id
     */
    private int getScannerIdFromCamera2(Context context)
    {
        // If the count cannot be read, allNum stays 0, the loop never runs and -1 is returned.
        int allNum = 0;
        int scannerid = -1;
        try
        {
            allNum = BarCodeReader.getNumberOfReaders();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        LogUtility.myLogDebug(TAG, "all bcr Number=" + allNum);
        // Reference list: a reader counts as the scanner when its preview-size-values string
        // equals this one exactly, order included.
        String scannerParameters = "picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120";
        String scannerParameters_4750 = "preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960";

        BarCodeReader bcr = null;
        BarCodeReader.Parameters scannerPar = null;
        // Ids are probed from highest to lowest, so with 3 readers the order is 2, 1, 0 and the
        // highest matching id wins. Each opened reader is released before the next is tried,
        // whether it matched or not.
        for(int i = allNum - 1; i > -1; i--)
        {
            bcr = null;
            try
            {
                bcr = BarCodeReader.open(i, context);
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            if(bcr != null)
            {
                // The reference parameters are parsed once, from the first reader that opens, and
                // reused for the rest.
                if(scannerPar == null)
                {
                    scannerPar = bcr.getParametersFromString(scannerParameters);
                }
                BarCodeReader.Parameters bcrPar = bcr.getParameters();
                boolean isScanner = scannerPar.get("preview-size-values").equals(bcrPar.get("preview-size-values"));
                if(!isScanner)
                {// 4750的分辨率值跟其它机器的值不一致
                    // A second size list is tried when the first does not match; the first stays
                    // the one the next readers are matched against.
                    isScanner = bcr.getParametersFromString(scannerParameters_4750).get("preview-size-values").equals(bcrPar.get("preview-size-values"));
                }
                bcr.release();
                if(isScanner)
                {
                    scannerid = i;
                    break;
                }
            }
        }
        LogUtility.myLogDebug(TAG, "scannerid=" + scannerid);
        return scannerid;
    }

    @Override
    public void setTimeOut(int timeOut)
    {
        LogUtility.myLogDebug(TAG, "setTimeOut() timeOut= " + timeOut);
        // Takes seconds from 1 to 10 and stores tenths on the reader; e.g. 3 becomes 30, and the
        // 50 set in open is 5 s. Values outside the range throw, while a missing reader or a
        // running decode makes the call do nothing, even when the service is held.
        if(timeOut < 1 || timeOut > 10)
        {
            throw new IllegalArgumentException("invalid argument!");
        }
        if(bcr != null)
        {
            if(isIdle.get())
            {
                bcr.setParameter(136, timeOut * 10);// TRIGGER_SCAN_TIMEOUT
            }
        }
    }

    @Override
    public void setPreviewDisplay(Surface surface)
    {
        // Reader only; ignored while a decode or picture holds the reader.
        if(bcr != null)
        {
            if(isIdle.get())
            {
                bcr.setPreviewDisplay2(surface);
            } else
            {
                LogUtility.myLogDebug(TAG, "setPreviewDisplay()  isIdle.get()==false");
            }
        } else
        {
            LogUtility.myLogDebug(TAG, "setPreviewDisplay()  bcr ==null");
        }
    }

    @Override
    public void stopPreview()
    {
        // Unlike the other preview calls, this one marks the decoder idle on every path, even with
        // no reader or while a decode or picture is running.
        if(bcr != null)
        {
            if(isIdle.get())
            {
                bcr.stopPreview();
            } else
            {
                LogUtility.myLogDebug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else
        {
            LogUtility.myLogDebug(TAG, "stopPreview()  bcr ==null");
        }
        isIdle.set(true);
    }

    @Override
    public void startPreview()
    {
        // Starts preview only when the reader is held and idle, and does not claim the idle flag.
        if(bcr != null)
        {
            if(isIdle.get())
            {
                bcr.startPreview();
            } else
            {
                LogUtility.myLogDebug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else
        {
            LogUtility.myLogDebug(TAG, "stopPreview()  bcr ==null");
        }
    }

    @Override
    public void takePicture(IBarcodePictureCallback pictureCallback)
    {
        // Claims idle before asking for the picture; ZebraPictureCallback releases it and forwards
        // the image. While busy or without a reader the request is dropped and the caller's
        // callback is never called.
        if(bcr != null)
        {
            if(isIdle.get())
            {
                isIdle.set(false);

                this.pictureCallback = pictureCallback;
                bcr.takePicture(zebraPictureCallback);

            } else
            {
                LogUtility.myLogDebug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else
        {
            LogUtility.myLogDebug(TAG, "takePicture()  bcr ==null");
        }
    }

    protected class ZebraPictureCallback implements BarCodeReader.PictureCallback
    {
        @Override
        public void onPictureTaken(int format, int width, int height, byte[] image, BarCodeReader reader)
        {
            LogUtility.myLogDebug(TAG, "onPictureTaken()  format =" + format);
            // Idle is released before forwarding, so the caller can start another capture from
            // inside its callback.
            isIdle.set(true);
            if(pictureCallback != null)
            {
                pictureCallback.onPictureTaken(format, width, height, image);
            }

        }
    }

    /**
     * Forwards each frame as it arrives; unlike pictures, video never touches the idle flag.
     */
    protected class ZebraVideoCallback implements BarCodeReader.VideoCallback
    {
        @Override
        public void onVideoFrame(int format, int width, int height, byte[] image, BarCodeReader reader)
        {
            LogUtility.myLogDebug(TAG, "onVideoFrame()  format =" + format);
            if(videoCallback != null)
            {
                videoCallback.onVideoFrame(format, width, height, image);
            }
        }
    }

    @Override
    public void startVideo(IBarcodeVideoCallback callback)
    {
        // Needs the reader idle but does not claim it, so startScan and takePicture are not
        // blocked while video runs.
        if(bcr != null)
        {
            if(isIdle.get())
            {
                videoCallback = callback;
                bcr.startVideoCapture(zebraVideoCallback);
            } else
            {
                LogUtility.myLogDebug(TAG, "startVideo()  isIdle.get()==false");
            }
        } else
        {
            LogUtility.myLogDebug(TAG, "startVideo()  bcr ==null");
        }
    }
}
