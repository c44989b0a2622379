/*
 * Login screen. It takes an account and password, toggles password visibility, and shows the
 * device id as text and as a QR code. A login call runs on the IO scheduler, and its result is
 * handled on the main thread. A code of 200 stores the user and company settings through
 * LoginManager, opens ScanSettingActivity and closes this screen. Any other code shows the server
 * message. The inherited loading dialog is shown on subscribe and dismissed on completion or
 * error.
 */
package com.jh.cst.uhf.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jh.cst.uhf.R
import com.jh.cst.uhf.bean.BaseResponse
import com.jh.cst.uhf.bean.LoginModel
import com.jh.cst.uhf.http.JHWSApiService
import com.jh.cst.uhf.http.RetrofitManager
import com.jh.cst.uhf.utils.LoginManager
import com.jh.cst.uhf.utils.PrefserHelper
import com.yzq.zxinglibrary.encode.CodeCreator

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mine_login.*

class LoginActivity : BaseActivity() {

    // Mirrors the eye icon's selected state; false means the password is masked, which is the
    // starting state.
    private var isShowPassword: Boolean = false
    // Filled only by a successful login response and then read field by field to store the
    // session.
    private var loginModel: LoginModel ?= null

    companion object {
        private const val TAG = "LoginActivity"
    }

    // super.onCreate sets the content view, so the synthetic view references below are valid only
    // after it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        et_account.clearFocus()
        et_password.clearFocus()
        initViews()
    }

    private fun initViews() {
        // Each tap flips between showing and masking the password.
        iv_isShowPassword.setOnClickListener {
            //点击i按钮修改密码的显示状态
            if (isShowPassword) {
                passwordIsShow(false)
            } else {
                passwordIsShow(true)
            }
        }
        btn_login.setOnClickListener {
            // Whitespace-only input counts as non-empty and is sent to the server as typed.
            if (et_account.text.toString().isNotEmpty() &&
                    et_password.text.toString().isNotEmpty()) {
                login(et_account.text.toString(), et_password.text.toString())
            } else {
                Toast.makeText(mContext, "账号或密码不能为空", Toast.LENGTH_SHORT).show()
            }
        }

        // The same getUniqueDeviceId call, with the prefix JHY, feeds the stored id, the label
        // text and the QR content.
        PrefserHelper.saveDeviceId(DeviceUtils.getUniqueDeviceId("JHY"))
        tv_device.text = "设备ID： " + DeviceUtils.getUniqueDeviceId("JHY")
        val logo = BitmapFactory.decodeResource(resources, R.drawable.mine_head_logo)
        // Builds a 500 by 500 QR bitmap of the device id, with the head logo drawn in, and Glide
        // then shows it in iv_device.
        val bitmap = CodeCreator.createQRCode(DeviceUtils.getUniqueDeviceId("JHY"), 500, 500, logo)
        Glide.with(this).load(bitmap).into(iv_device)
    }

    /**
     * 密码是否显示
     * @param isShow true:密码显示  false:密码不显示
     */
    private fun passwordIsShow(isShow: Boolean) {
        iv_isShowPassword.isSelected = isShow
        isShowPassword = isShow
        if (isShow) {
            et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()//密码显示
        } else {
            et_password.transformationMethod = PasswordTransformationMethod.getInstance()//密码不显示
        }
        // Moves the cursor to the end of the text after the display change.
        et_password.setSelection(et_password.text.length)
    }

    override fun layoutId(): Int {
        return R.layout.activity_mine_login
    }

    /**
     * 登录操作
     *  @param loginName 登录账号
     *  @param password 登录密码
     */
    private fun login(loginName: String, password: String) {

        // Building the Observable sends nothing; the request starts only at subscribe below.
        val observable: Observable<BaseResponse<Any>> =
            RetrofitManager.getInstance().buildServices(JHWSApiService::class.java)
                .login(loginName, password)
        //被观察者-->订阅者
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseResponse<Any>> {
                // Shows the loading dialog as soon as the request is subscribed, before any
                // response arrives.
                override fun onSubscribe(d: Disposable) {
                    showDialog()
                }

                override fun onNext(t: BaseResponse<Any>) {
                    // Only code 200 counts as success; any other code shows t.message and stays on
                    // this screen.
                    if (t.code == 200) {
                        val gson = Gson()
                        // The data field arrives untyped, so it is turned back into JSON with
                        // fastjson and parsed by Gson into LoginModel.
                        loginModel = gson.fromJson(JSON.toJSONString(t.data), LoginModel::class.java)
                        // Stores the session: the user id, the typed credentials, the response
                        // token, the company, and each auto-code setting from basicSettings.
                        LoginManager.getInstance().saveUserInfo(mContext,
                            loginModel!!.currentCompanyUser.tid,
                            loginName,
                            password,
                            t.token,
                            loginModel!!.userName,
                            loginModel!!.basicSettings.company.tid,
                            loginModel!!.basicSettings.company.companyName,
                            loginModel!!.basicSettings.logoPath,
                            loginModel!!.basicSettings.assetInventoryAutoCode,
                            loginModel!!.basicSettings.useAutoCode,
                            loginModel!!.basicSettings.transferAutoCode,
                            loginModel!!.basicSettings.assetReturnAutoCode,
                            loginModel!!.basicSettings.repairAutoCode,
                            loginModel!!.basicSettings.scrapAutoCode,
                            loginModel!!.basicSettings.assetAutoCode,
                            loginModel!!.basicSettings.outAutoCode,
                            loginModel!!.basicSettings.stockReturnAutoCode,
                            loginModel!!.basicSettings.allocationAutoCode,
                            loginModel!!.basicSettings.stockInventoryAutoCode,
                            loginModel!!.basicSettings.inAutoCode,
                            loginModel!!.basicSettings.openAssetCode)
                        if (loginModel != null) {
                            loginModel!!.authorities.isEmpty()
                        }
                        // Finishing after starting the next screen means Back does not return to
                        // login.
                        startActivity(Intent(mContext, ScanSettingActivity::class.java))
                        ToastUtils.showShort("登录成功")
                        finish()
                    } else {
                        ToastUtils.showShort(t.message)
                    }

                }

                // onComplete and onError are mutually exclusive in RxJava, so the dialog is
                // dismissed by exactly one of them.
                override fun onComplete() {
                    dismissDialog()
                }

                // A failed request only logs the message and closes the dialog, and the user sees
                // no toast.
                override fun onError(e: Throwable) {
                    Log.e(TAG, "onError--->" + e.message)
                    dismissDialog()
                }

            })
    }
}
