/*
 * Lists the companies available to the current user and switches the login to the one tapped.
 * onCreate prepares the list, initViews attaches the adapter and starts queryList, and a row tap
 * calls getData with that row's tid. On a 200 reply, getData overwrites the stored user info and
 * reopens ScanSettingActivity. Each request shows the base progress dialog when it is subscribed
 * and hides it on completion or error. The logout button asks for confirmation before it clears
 * the stored user.
 */
package com.jh.cst.uhf.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.jh.cst.uhf.R
import com.jh.cst.uhf.adapter.SwitchCompanyListAdapter
import com.jh.cst.uhf.bean.CompanyListModel
import com.jh.cst.uhf.bean.MineCompanyDataModel
import com.jh.cst.uhf.http.JHWSApiService
import com.jh.cst.uhf.http.RetrofitManager
import com.jh.cst.uhf.utils.LoginManager
import com.jh.cst.uhf.utils.SpacesItemDecoration
import com.jh.cst.uhf.view.CustomDialog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mine_switch_company.*

class SwitchCompanyActivity : BaseActivity() {

    companion object {
        private const val TAG = "SwitchCompany"
    }
    // Created with the activity, attached in initViews, and filled only in queryList's onNext.
    private val adapter = SwitchCompanyListAdapter()

    override fun layoutId(): Int = R.layout.activity_mine_switch_company


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rv_companyList.layoutManager = LinearLayoutManager(mContext)
        rv_companyList.addItemDecoration(SpacesItemDecoration(1))
        initViews()
    }


    private fun initViews() {

        // ScanSettingActivity finished itself when it opened this screen, so going back starts it
        // again instead of only finishing.
        rl_backLayout.setOnClickListener{
            startActivity(Intent(this, ScanSettingActivity::class.java))
            finish()
        }

        rv_companyList.adapter = adapter
        queryList()

        logout.setOnClickListener { showIsSwitchAccountDialog() }
    }

    // 获取公司列表
    private fun queryList() {
        val observable: Observable<CompanyListModel> = RetrofitManager
            .getInstance()
            .buildServices(JHWSApiService::class.java)
            .getCompanyList()

        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // adapter, toasts and dialog can touch views.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CompanyListModel> {
                // The Disposable is not kept, so the request is not cancelled if the activity
                // finishes first.
                override fun onSubscribe(d: Disposable) {
                    showDialog()
                }

                override fun onNext(companyList: CompanyListModel) {
                    // Only code 200 fills the list; any other code shows the server message and
                    // leaves the list as it was.
                    if (companyList.code == 200) {
                        adapter.setList(companyList.data.list)
                        // The listener is set again on every successful reply; position indexes
                        // adapter.data, so the tapped row's tid is what gets switched to.
                        adapter.setOnItemClickListener { _, _, position ->
                            getData(adapter.data[position].tid)
                        }
                    } else {
                        ToastUtils.showShort(companyList.message)
                    }
                }

                // RxJava calls onComplete or onError but not both, so each request dismisses the
                // dialog once.
                override fun onComplete() {
                    dismissDialog()
                }

                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError-->${e.message}")
                    dismissDialog()
                }
            })
    }


    // 公司切换
    private fun getData(companyId: String) {
        val observable: Observable<MineCompanyDataModel> = RetrofitManager
            .getInstance()
            .buildServices(JHWSApiService::class.java)
            .switchCompanyData(companyId)

        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MineCompanyDataModel> {
                override fun onSubscribe(d: Disposable) {
                    showDialog()
                }

                override fun onNext(data: MineCompanyDataModel) {
                    // The new company's user tid, token, company and the per-module auto-code
                    // flags come from the reply, while the password is carried over from what
                    // LoginManager already holds.
                    if (data.code == 200) {
                        LoginManager.getInstance().saveUserInfo(
                            this@SwitchCompanyActivity, data.data.currentCompanyUser.tid,
                            data.data.loginName,
                            LoginManager.getInstance().getPassword(this@SwitchCompanyActivity),
                            data.token, data.data.userName,
                            data.data.basicSettings.company.tid,
                            data.data.basicSettings.company.companyName,
                            data.data.basicSettings.logoPath,
                            data.data.basicSettings.assetInventoryAutoCode,
                            data.data.basicSettings.useAutoCode,
                            data.data.basicSettings.transferAutoCode,
                            data.data.basicSettings.assetReturnAutoCode,
                            data.data.basicSettings.repairAutoCode,
                            data.data.basicSettings.scrapAutoCode,
                            data.data.basicSettings.assetAutoCode,
                            data.data.basicSettings.outAutoCode,
                            data.data.basicSettings.stockReturnAutoCode,
                            data.data.basicSettings.allocationAutoCode,
                            data.data.basicSettings.stockInventoryAutoCode,
                            data.data.basicSettings.inAutoCode,
                            data.data.basicSettings.openAssetCode
                        )
                        // ScanSettingActivity reads the saved user in initViews, so it shows the
                        // new company name; finishing removes this screen from the stack.
                        val intent = Intent(this@SwitchCompanyActivity, ScanSettingActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    else {
                        // On failure the user stays on this list and can pick another company.
                        ToastUtils.showShort(data.message)
                    }
                }

                override fun onComplete() {
                    dismissDialog()
                }

                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError-->${e.message}")
                    dismissDialog()
                }
            })
    }


    /**
     * 是否切换账号的提示
     */
    private fun showIsSwitchAccountDialog() {
        val builder: CustomDialog.Builder = CustomDialog.Builder(this)
                .setTitle(getString(R.string.warm_reminder))
                .setMessage(getString(R.string.are_you_sure_you_need_to_switch_accounts))

        // Confirm clears the stored user info and opens ScanSettingActivity, but unlike the other
        // paths this activity is not finished.
        builder.setConfirmButton(getString(R.string.dialog_confirm))
        { dialog: DialogInterface, _: Int ->
            LoginManager.getInstance().clearUserInfo(this)
            dialog.dismiss()
            startActivity(Intent(this, ScanSettingActivity::class.java))
        }

        // Cancel only closes the dialog and keeps the current login.
        builder.setCancelButton(getString(R.string.dialog_cancel))
        { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        builder.create().show()
    }


}
