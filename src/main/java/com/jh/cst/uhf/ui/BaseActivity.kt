/*
 * Base for the app's screens. onCreate inflates the layout a subclass returns from layoutId() and
 * records the device model through DeviceManager. It also provides a main-thread coroutine scope
 * that is cancelled in onDestroy. One LoadingDialog is created lazily and shared by showDialog and
 * dismissDialog, so repeated calls reuse the same dialog.
 */
package com.jh.cst.uhf.ui

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.DeviceUtils
import com.jh.cst.uhf.utils.DeviceManager
import com.jh.cst.uhf.utils.isNotNull
import com.jh.cst.uhf.utils.isNull
import com.jh.cst.uhf.utils.truely
import com.jh.cst.uhf.view.LoadingDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Delegating to MainScope() lets subclasses call launch directly on the main dispatcher without a
 * scope of their own.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * Stays null until the first showDialog or dismissDialog call, then stays set for the
     * activity's life.
     */
    private var mDialog: LoadingDialog? = null
    var mContext: Context ?= null
    var deviceName: String? = null

    companion object {
        private const val TAG = "BaseActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any subclass code after super.onCreate, so the subclass's views already
        // exist when that code touches them.
        setContentView(layoutId())
        mContext = this
        // The model is saved first and then read back, so deviceName holds what DeviceManager
        // stored.
        DeviceManager.getInstance().saveDeviceName(mContext, DeviceUtils.getModel())
        deviceName = DeviceManager.getInstance().getDeviceName(mContext)
    }

    abstract fun layoutId(): Int

    /**
     * Creates the dialog only when none exists, so every later call returns the same instance.
     */
    private fun initDialog(): LoadingDialog {
        if (isNull(mDialog)) {
            mDialog = LoadingDialog(this)
        }
        return mDialog!!
    }

    /**
     * 显示loading
     */
    fun showDialog() {
        initDialog()
        // Returning early keeps a second show call from acting on a dialog that is already
        // visible.
        if (mDialog!!.isShowing) {
            return
        }
        mDialog!!.show()
    }

    /**
     * 取消loading
     */
    fun dismissDialog() {
        initDialog()
        // truely is used because the safe call can yield null, and only a showing dialog is
        // dismissed.
        if (truely(mDialog?.isShowing)) {
            mDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isNotNull(mDialog)) {
            mDialog!!.dismiss()
        }
        // Cancels the MainScope, stopping any coroutines a subclass launched in this scope once
        // the screen is gone.
        cancel()
    }
}
