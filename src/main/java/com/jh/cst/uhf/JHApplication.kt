/*
 * Records the device model at startup and routes every UHF RFID operation to one of three reader
 * libraries, chosen by substring checks on that model: RFIDWithUHFUART for models containing "C72"
 * or "F82", UHFService for "AUTOIDUTouch", and UHFRManager for every other model. The companion
 * object holds the shared state: the reader handles, the current worker thread and the volatile
 * loopFlag. onCreate must run first, then openUHF, then optionally setPower and setFilter, then
 * startScan and stopScan, and finally closeUHF. While scanning, a worker thread polls the reader,
 * beeps, and posts the tags it finds as InventoryRfidEvent on the LiveEventBus key "inventory".
 */
package com.jh.cst.uhf

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.util.Log
import android.widget.Toast

import cn.pda.serialport.Tools

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.StringUtils
import com.handheld.uhfr.UHFRManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jh.cst.uhf.bean.InventoryRfidEvent
import com.jh.cst.uhf.bean.InventoryRfidEvent.RfidData
import com.jh.cst.uhf.utils.DeviceManager
import com.jh.cst.uhf.utils.PrefserHelper
import com.jh.cst.uhf.utils.showToast
import com.rscja.deviceapi.RFIDWithUHFUART
import com.rscja.deviceapi.entity.UHFTAGInfo
import com.seuic.uhf.UHFService
import com.tencent.bugly.Bugly
import com.uhf.api.cls.Reader

class JHApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        // instance must be assigned before anything else, because the companion methods and the
        // worker threads use it for sound, toasts and strings, and reading a lateinit before
        // assignment throws.
        instance = this
        DeviceManager.getInstance().saveDeviceName(instance, DeviceUtils.getModel())
        // deviceModel is read back from DeviceManager rather than taken from DeviceUtils directly,
        // and every branch in the companion depends on it.
        deviceModel = DeviceManager.getInstance().getDeviceName(this)
        //初始化LiveEventBus
        LiveEventBus.config()
                .autoClear(true)
                .lifecycleObserverAlwaysActive(true)
        //初始化Preference
        PrefserHelper.initPrefser(this)
        // 初始化UHF
        initUHF()
        // 初始化bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
    }
    /**
     * Called from the scan worker threads on every read that returns tags. The SoundPool is
     * created once, with up to 20 streams, and the beep is loaded on the first call only.
     */
    fun playSound() {
        if (mSoundPool == null) {
            mSoundPool = SoundPool(20, AudioManager.STREAM_MUSIC, 0)
            soundID = mSoundPool!!.load(instance, R.raw.barcodebeep, 1)
        }
        val am = getSystemService(AUDIO_SERVICE) as AudioManager// 实例化AudioManager对象
        val audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat() // 返回当前AudioManager对象的最大音量值
        val audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() // 返回当前AudioManager对象的音量值
        // For example, a current music volume of 9 out of a maximum of 15 gives 0.6 for both
        // channels, so the beep follows the user's media volume.
        val volumnRatio = audioCurrentVolumn / audioMaxVolumn

        // Exceptions from play are swallowed, so a sound failure cannot end the scan loop that
        // called it.
        try {
            mSoundPool!!.play(soundID,  // 播放的音乐Id
                    volumnRatio, // 左声道音量
                    volumnRatio, // 右声道音量
                    1, // 优先级，0最低
                    0, // 循环次数，0无不循环，-1无永远循环
                    1f// 回放速度 (0.5-2.0)之间。1为正常速度
            )
        } catch (e: Exception) {
        }

    }

    /***
     * 初始化 RFID
     */
    fun initUHF() {
        // Only the C72/F82 and AUTOIDUTouch readers are obtained here; the UHFRManager used by all
        // other models is obtained in openUHF.
        if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
            try {
                mRfidDeviceForC72 = RFIDWithUHFUART.getInstance()
            } catch (e: Exception) {
                // After this return mRfidDeviceForC72 stays null, and the later calls on this
                // branch do nothing.
                Toast.makeText(instance, e.message, Toast.LENGTH_SHORT).show()
                return
            }

        } else if (deviceModel.contains("AUTOIDUTouch")) {
            // mRfidDeviceForAUTOIDUTouch is lateinit, so on AUTOIDUTouch models any companion call
            // that uses it before this assignment throws.
            mRfidDeviceForAUTOIDUTouch = UHFService.getInstance()
        }
    }

    companion object {
        private const val TAG = "JHApplication"

        private lateinit var instance: JHApplication

        private var deviceModel = ""
        val context: Context
            get() = instance
        private var mSoundPool: SoundPool? = null
        private var soundID = 0
        var mRfidDeviceForC72: RFIDWithUHFUART? = null
        var rfidThread: Thread? = null
        /**
         * Volatile so that the worker threads see the false written by stopScan on another thread
         * and leave their while loops.
         */
        @Volatile
        private var loopFlag = false
        lateinit var mRfidDeviceForAUTOIDUTouch: UHFService
        var mUHFRManager: UHFRManager? = null

        /***
         * 打开RFID
         */
        fun openUHF() {
            if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
                mRfidDeviceForC72?.init()
            } else if (deviceModel.contains("AUTOIDUTouch")) {
                mRfidDeviceForAUTOIDUTouch.open()
                mRfidDeviceForAUTOIDUTouch.setParameters(7, 1)
                mRfidDeviceForAUTOIDUTouch.setParameters(5, 0)
                mRfidDeviceForAUTOIDUTouch.setParameters(6, 1)
            } else {
                mUHFRManager = UHFRManager.getInstance()
                // getInstance comes from Java and may return null; the property then stays null
                // and the later calls on this branch do nothing.
                if (mUHFRManager != null) {
                    // setPower(33, 33) is tried first. If it returns anything other than
                    // MT_OK_ERR, setPower(30, 30) is tried, and the region is set after whichever
                    // one succeeds. A toast is shown only when both fail.
                    var err = mUHFRManager?.setPower(33, 33)
                    if (err == Reader.READER_ERR.MT_OK_ERR) {
                        mUHFRManager?.setRegion(Reader.Region_Conf.valueOf(1))
                    } else {
                        err = mUHFRManager?.setPower(30, 30)
                        if (err == Reader.READER_ERR.MT_OK_ERR) {
                            mUHFRManager?.setRegion(Reader.Region_Conf.valueOf(1))
                        } else {
                            showToast("初始化失败")
                        }
                    }
                } else {
                    showToast("初始化失败")
                }
            }
        }

        /***
         * 关闭RFID
         */
        fun closeUHF() {
            // Each branch releases the reader that the matching branch of openUHF prepared.
            if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
                mRfidDeviceForC72?.free()
            } else if (deviceModel.contains("AUTOIDUTouch")) {
                mRfidDeviceForAUTOIDUTouch.close()
            } else
                if (mUHFRManager != null) {
                    mUHFRManager?.close()
                }
        }

        /***
         * 设置功率
         * @param readPower
         * @param writePower
         */
        fun setPower(readPower: Int, writePower: Int) {
            // Only the UHFRManager branch uses writePower; the C72 and AUTOIDUTouch readers get
            // readPower alone.
            if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
                mRfidDeviceForC72?.setPower(readPower)
            } else if (deviceModel.contains("AUTOIDUTouch")) {
                mRfidDeviceForAUTOIDUTouch.setPower(readPower)
            } else {
                // The retry repeats the same power values. Both success paths set region 1, as
                // openUHF does.
                var err = mUHFRManager?.setPower(readPower, writePower)
                if (err == Reader.READER_ERR.MT_OK_ERR) {
                    mUHFRManager?.setRegion(Reader.Region_Conf.valueOf(1))
                } else {
                    err = mUHFRManager?.setPower(readPower, writePower)
                    if (err == Reader.READER_ERR.MT_OK_ERR) {
                        mUHFRManager?.setRegion(Reader.Region_Conf.valueOf(1))
                    } else {
                        showToast(instance.getString(R.string.init_uhf_fail))
                    }

                }
            }
        }

        /***
         * 设置过滤
         * @param data
         */
        fun setFilter(data: String) {
            // An empty string clears the filter on each reader; any other value is treated as a
            // hex string. The C72 reader receives it as a string, while the other two readers
            // receive the bytes from Tools.HexString2Bytes.
            if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
                if (StringUtils.isEmpty(data)) {
                    mRfidDeviceForC72?.setFilter(0, 0, 0, "")
                } else {
                    mRfidDeviceForC72?.setFilter(1, 32, 64, data)
                }
            } else if (deviceModel.contains("AUTOIDUTouch")) {
                if (StringUtils.isEmpty(data)) {
                    mRfidDeviceForAUTOIDUTouch.setParamBytes(31, null)
                } else {
                    // The buffer holds a 4-byte header with the tag length in byte 2, followed by
                    // the tag bytes. For example, "E2001234" gives 4 bytes, so mTag[2] = 4 and the
                    // bytes fill indexes 4 to 7, with the rest left zero. More than 251 bytes of
                    // data makes arraycopy throw.
                    val buffer = Tools.HexString2Bytes(data)
                    val mTag = ByteArray(255)
                    mTag[0] = 0x01
                    mTag[1] = 0x00
                    mTag[2] = buffer.size.toByte()
                    mTag[3] = 0x00
                    System.arraycopy(buffer, 0, mTag, 4, buffer.size)
                    mRfidDeviceForAUTOIDUTouch.setParamBytes(31, mTag)
                }
            } else {
                if (StringUtils.isEmpty(data)) {
                    mUHFRManager?.setCancleInventoryFilter()
                } else {
                    mUHFRManager?.setInventoryFilter(Tools.HexString2Bytes(data), 1, 2, true)
                }
            }
        }

        /**
         * In each branch loopFlag is set to true before the worker starts, so the worker's first
         * loop check does not end it at once. On C72/F82 a failed start is followed by
         * stopInventory and one retry, and no thread is started if the retry also fails.
         */
        fun startScan() {
            if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
                if (mRfidDeviceForC72?.startInventoryTag() == true) {
                    loopFlag = true
                    rfidThread = TagThread()
                    rfidThread!!.start()
                } else {
                    mRfidDeviceForC72?.stopInventory()
                    if (mRfidDeviceForC72?.startInventoryTag() == true) {
                        loopFlag = true
                        rfidThread = TagThread()
                        rfidThread!!.start()
                    }
                }
            } else if (deviceModel.contains("AUTOIDUTouch")) {
                if (mRfidDeviceForAUTOIDUTouch.inventoryStart()) {
                    loopFlag = true
                    mRfidDeviceForAUTOIDUTouch.setParameters(5, 0)
                    mRfidDeviceForAUTOIDUTouch.setParameters(7, 1)
                    rfidThread = Thread(AUTOIDUTouchRunnable())
                    rfidThread!!.start()
                } else {
                    // The retry closes the service, obtains it again and reopens it, and reapplies
                    // the same parameters that openUHF sets before calling inventoryStart a second
                    // time.
                    mRfidDeviceForAUTOIDUTouch.close()
                    mRfidDeviceForAUTOIDUTouch = UHFService.getInstance()
                    mRfidDeviceForAUTOIDUTouch.open()
                    mRfidDeviceForAUTOIDUTouch.setParameters(7, 1)
                    mRfidDeviceForAUTOIDUTouch.setParameters(5, 0)
                    if (mRfidDeviceForAUTOIDUTouch.inventoryStart()) {
                        loopFlag = true
                        rfidThread = Thread(AUTOIDUTouchRunnable())
                        rfidThread!!.start()
                    }
                }
            } else {
                // This branch always starts a worker. Any earlier async reading and inventory are
                // stopped first, so asyncStartReading begins from a stopped reader.
                loopFlag = true
                mUHFRManager?.asyncStopReading()
                mUHFRManager?.stopTagInventory()
                mUHFRManager?.asyncStartReading()
                rfidThread = Thread(ARFIDManager())
                rfidThread!!.start()
            }
        }

        /**
         * On C72/F82, stopInventory runs only while a scan is flagged active; the other branches
         * stop unconditionally.
         */
        fun stopScan() {
            if (deviceModel.contains("C72") || deviceModel.contains("F82")) {
                if (loopFlag) {
                    loopFlag = false
                    mRfidDeviceForC72?.stopInventory()
                }
            } else if (deviceModel.contains("AUTOIDUTouch")) {
                loopFlag = false
                mRfidDeviceForAUTOIDUTouch.inventoryStop()
                mRfidDeviceForAUTOIDUTouch.setParameters(8, 1)
            } else {
                loopFlag = false
                mUHFRManager?.asyncStopReading()
                mUHFRManager?.stopTagInventory()
            }
            // The worker ends when it next sees loopFlag false. Clearing the reference means the
            // next startScan creates a fresh thread, since a finished Thread cannot be restarted.
            if (rfidThread != null) {
                rfidThread!!.interrupt()
                rfidThread = null
            }
        }

    }

    /**
     * Polls the C72 buffer in a tight loop while loopFlag is true, and posts each tag as its own
     * one-element set holding the EPC, TID and RSSI. The !! cannot fail here, because startScan
     * starts this thread only after startInventoryTag on a non-null reader has returned true.
     */
    private class TagThread : Thread() {

        override fun run() {
            var res: UHFTAGInfo? = null
            while (loopFlag) {
                res = mRfidDeviceForC72!!.readTagFromBuffer()
                if (res != null) {
                    instance.playSound()
                    Log.i(TAG, "EPC:" + res.epc + "|" + res.tid)
                    val epcSetTemp = HashSet<RfidData>()
                    epcSetTemp.add(RfidData(res.epc, res.tid, res.rssi))
                    LiveEventBus
                            .get("inventory", InventoryRfidEvent::class.java)
                            .post(InventoryRfidEvent(epcSetTemp))

                }
            }

        }
    }

    /**
     * Reads the current tagIDs list on each pass and posts the whole pass as one event. The TID is
     * left empty and the RSSI is converted to a string. Ids found in listSet, which is cleared at
     * the start of each run, are left out of the batch.
     */
    private class AUTOIDUTouchRunnable : Runnable {
        val listSet: MutableSet<String> = HashSet()

        override fun run() {
            listSet.clear()
            while (loopFlag) {
                val list = mRfidDeviceForAUTOIDUTouch.tagIDs
                if (list.size > 0) {
                    instance.playSound()
                    val epcSetTemp = HashSet<RfidData>()
                    var i = 0
                    val size = list.size
                    if (size > 0) {
                        do {
                            val epc = list[i]
                            if (!listSet.contains(epc.id)) {
                                epcSetTemp.add(RfidData(epc.id, "", epc.rssi.toString()))
                            }
                        } while (++i < size)
                    }
                    LiveEventBus
                            .get("inventory", InventoryRfidEvent::class.java)
                            .post(InventoryRfidEvent(epcSetTemp))

                }
            }
        }
    }

    /**
     * If mUHFRManager is null, the elvis break ends the loop, and with it the thread, at once.
     * Each tag from tagInventoryRealTime is posted as a separate event, with its EPC bytes
     * hex-encoded through Tools.Bytes2HexString and an empty TID.
     */
    private class ARFIDManager : Runnable {
        override fun run() {
            while (loopFlag) {
                val list = mUHFRManager?.tagInventoryRealTime() ?: break
                if (list.size > 0) {
                    instance.playSound()
                    for (tfs in list) {
                        val epcSetTemp = HashSet<RfidData>()
                        epcSetTemp.add(RfidData(Tools.Bytes2HexString(tfs.EpcId, tfs.EpcId.size), "", tfs.RSSI.toString()))
                        LiveEventBus
                                .get("inventory", InventoryRfidEvent::class.java)
                                .post(InventoryRfidEvent(epcSetTemp))

                    }
                }
            }

        }
    }
}
