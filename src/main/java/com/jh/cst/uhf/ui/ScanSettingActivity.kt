/*
 * Shows the RFID scan settings screen: a seek bar picks the reader power, which is written to
 * PrefserHelper only when Save is tapped, and the screen also shows the app version, the device ID
 * with a QR code of it, and the EPC list passed in the intent. The rows below change with the
 * LoginManager user: not logged in shows a login entry, logged in shows download and
 * company-switch entries plus the company name. Screens opened from here, such as login and
 * company switch, finish this activity and start a new one when they come back.
 */
package com.jh.cst.uhf.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.SeekBar

import com.blankj.utilcode.util.DeviceUtils
import com.bumptech.glide.Glide
import com.jh.cst.uhf.R
import com.jh.cst.uhf.utils.APKVersionCodeUtils
import com.jh.cst.uhf.utils.LoginManager
import com.jh.cst.uhf.utils.PostTerminalInfo
import com.jh.cst.uhf.utils.PrefserHelper
import com.yzq.zxinglibrary.encode.CodeCreator

import kotlinx.android.synthetic.main.activity_scan_setting.*

class ScanSettingActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener {
    // Holds the power value, not the seek bar position; the default of 25 is replaced in onCreate
    // by the stored "RFIDPower".
    private var mPower = 25

    override fun layoutId(): Int = R.layout.activity_scan_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null)
            // toInt throws NumberFormatException if the stored string is not a decimal integer.
            mPower = PrefserHelper.getValue("RFIDPower").toInt()

        if (intent.getStringArrayListExtra("epcSet") != null)
            // The EPCs are appended to the companion-level list, which is shared by every instance
            // of this activity.
            epcSet.addAll(intent.getStringArrayListExtra("epcSet")!!)

        epcSetLog.movementMethod = ScrollingMovementMethod.getInstance()
        initViews()

    }


    private fun initViews() {

        sb_seekbar.setOnSeekBarChangeListener(this)
        // The bar is offset by 5 from the power, so a stored power of 30 puts the bar at 25 and
        // onProgressChanged maps it back to 30.
        sb_seekbar.progress = mPower - 5
        tv_power.text = mPower.toString()
        tv_version.text = APKVersionCodeUtils.getVerName(this)
        rl_backLayout.setOnClickListener { finish() }
        PrefserHelper.saveDeviceId(DeviceUtils.getUniqueDeviceId("JHY"))
        DeviceUtils.getUniqueDeviceId("JHY")
        tv_device.text = "设备ID： " + DeviceUtils.getUniqueDeviceId("JHY")

        val logo = BitmapFactory.decodeResource(resources, R.drawable.mine_head_logo)
        val bitmap = CodeCreator.createQRCode(DeviceUtils.getUniqueDeviceId("JHY"), 400, 400, logo)
        Glide.with(this).load(bitmap).into(iv_device)


        // This local string shadows the epcSetLog view, so the view is reached through this.
        // below.
        var epcSetLog = ""
        val size = epcSet.size
        if (size > 0) {
            for (i in 0 until size) {
                epcSetLog += (epcSet[i] + "\n")
            }
        }

        // With no EPCs, the text becomes ten blank lines instead of an empty string.
        if (epcSetLog == "") {
            epcSetLog += ("\n\n\n\n\n\n\n\n\n\n")
        }

        this.epcSetLog.text = epcSetLog

        // Only this button persists the chosen power; leaving through the back row keeps the old
        // stored value.
        btn_save.setOnClickListener {
            PrefserHelper.setValue("RFIDPower", mPower.toString())
            finish()
        }


        // 绑定登录的信息
        val userInfo = LoginManager.getInstance().getUserInfo(this)
        // An empty account is treated as not logged in.
        if (userInfo.account == "") {
            ll_loginAccount.visibility = View.VISIBLE
            ll_downloadExcel.visibility = View.GONE
            ll_changeAccountCard.visibility = View.GONE
        } else {
            ll_loginAccount.visibility = View.GONE
            ll_downloadExcel.visibility = View.VISIBLE
            ll_changeAccountCard.visibility = View.VISIBLE
            // 更新登录信息
            PostTerminalInfo.getInstance().postTerminalInfoUserInfo(this)
            txt_companName.text = userInfo.companyName
        }

        ll_loginAccount.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        ll_downloadExcel.setOnClickListener {
            startActivity(Intent(this, WebFileListActivity::class.java))
        }

        ll_changeAccount.setOnClickListener {
            startActivity(Intent(this, SwitchCompanyActivity::class.java))
            finish()
        }
    }


    // Runs for both user drags and the programmatic set in initViews, keeping mPower and its label
    // equal to the bar position plus 5.
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        mPower = progress + 5
        tv_power.text = mPower.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        Log.d(TAG, "onStartTrackingTouch---->" + seekBar!!.progress)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        Log.d(TAG, "onStopTrackingTouch---->" + seekBar!!.progress)
    }

    companion object {

        private val TAG = "ScanSettingActivity"
        private val MSG_START = 0x0b
        private val epcSet = mutableListOf<String>()
    }

}
