/*
 * Shows one asset record passed in the "ExcelData" intent extra and helps locate its RFID tag by
 * turning the read signal strength into a signal icon. onResume shows a loading dialog, and one
 * second later the openRfid handler opens the UHF reader, applies the stored power, limits reads
 * to the record's EPC and hooks the hardware scan key. onPause undoes each of these. The start
 * button, the scan-key callback, the key broadcast and onKeyDown all go through readTag, which
 * toggles scanning. Reads arrive on the "inventory" LiveEventBus channel and pass through mHandler
 * to update the icon.
 */
package com.jh.cst.uhf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jh.cst.uhf.JHApplication;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.bean.ExcelDataBean;
import com.jh.cst.uhf.bean.InventoryRfidEvent;
import com.jh.cst.uhf.utils.DeviceManager;
import com.jh.cst.uhf.utils.PrefserHelper;
import com.jh.cst.uhf.view.LoadingDialog;
import com.seuic.scankey.IKeyEventCallback;
import com.seuic.scankey.ScanKeyService;

public class SearchLabelActivity extends AppCompatActivity {
    private static final String TAG = "SearchLabelActivity";


    @BindView(R.id.iv_back)
    ImageView ivBackLayout;
    @BindView(R.id.tv_assetNumber)
    TextView tvAssetNumber;
    @BindView(R.id.tv_assetEPC)
    TextView tvAssetEPC;
    @BindView(R.id.tv_assetClassification)
    TextView tvAssetClassification;
    @BindView(R.id.tv_assetName)
    TextView tvAssetName;
    @BindView(R.id.tv_assetUser)
    TextView tvAssetUser;
    @BindView(R.id.tv_assetCompany)
    TextView tvAssetCompany;
    @BindView(R.id.tv_assetUserDepartment)
    TextView tvAssetUserDepartment;
    @BindView(R.id.tv_assetStorageLocation)
    TextView tvAssetStorageLocation;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.btn_startSearch)
    Button btnStartSearch;
    @BindView(R.id.iv_signal)
    ImageView ivSignal;
    @BindView(R.id.iv_scanSetting)
    ImageView ivScanSetting;
    @BindView(R.id.iv_power)
    TextView ivPower;

    //盘点是否开始标志位
    private boolean loopFlag = false;
    //标签数据
    private ExcelDataBean excelDataBean;
    /**
     * Created once in initViews and reused, so the same instance is added to and removed from the
     * "inventory" channel on each resume and pause.
     */
    private Observer<InventoryRfidEvent> thisObserver;

    /**
     * Starting power; openRfid replaces it with the stored RFIDPower value and passes that to
     * setPower.
     */
    private Integer mPower = 30;

    /**
     * Set only for device names containing "AUTOIDUTouch", and stays null on other devices.
     */
    private ScanKeyService mScanKeyService = null;
    private IKeyEventCallback mKeyEventCallback = null;
    private String deviceName;
    /**
     * Built only for device names that match neither "AUTOIDUTouch" nor "C72"/"F82". It is
     * registered in openKeyEvent and unregistered in closeKeyEvent.
     */
    private IntentFilter intentFilter = null;
    private BroadcastReceiver broadcastReceiver = null;

    /**
     * Handles the delayed reader start that onResume posts with what code 11. The Handler is
     * created with the activity on the main thread, so its callback can touch views directly.
     */
    private Handler openRfid = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            JHApplication.Companion.openUHF();
            // An empty stored power is replaced with "30" before parsing, so Integer.valueOf below
            // does not receive an empty string.
            if (PrefserHelper.getValue("RFIDPower").equals("")) {
                PrefserHelper.setValue("RFIDPower", "30");
            }
            // If ivPower is null, mPower keeps its previous value (30 at first), and setPower
            // receives that value.
            if (ivPower != null) {
                mPower = Integer.valueOf(PrefserHelper.getValue("RFIDPower"));
                ivPower.setText(mPower.toString());
            }
            JHApplication.Companion.setPower(mPower, mPower);
            // Limits reads to the target record's EPC. onPause resets the filter with an empty
            // string.
            JHApplication.Companion.setFilter(excelDataBean.getEPC());
            if (ivScanSetting != null) {
                ivScanSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JHApplication.Companion.stopScan();
                        Intent intent = new Intent(SearchLabelActivity.this, ScanSettingActivity.class);
                        startActivity(intent);
                    }
                });
            }
            Log.w("SearchLabelActivity", "----------------------openUHF------------------------------>");
            //关闭加载框
            dismissDialog();

            openKeyEvent();
            return false;
        }
    });

    /**
     * Created lazily by initDialog and then reused, so show and dismiss act on the same dialog.
     */
    private LoadingDialog mDialog = null;
    /**
     * 根据目标标签的信号强度更新信号图标
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread with the RfidData posted by the inventory observer.
            InventoryRfidEvent.RfidData result = (InventoryRfidEvent.RfidData) msg.obj;
            String EPC = result.epc;
            // The absolute RSSI picks the icon: smaller magnitudes choose higher-numbered icons,
            // in 5-unit steps from 35 to 75. For example, "-52.5" gives 52.5 and
            // icon_signal_change_5. A value of 0 (also returned for empty or unparseable input) or
            // of 75 and above gives icon_signal_change_0.
            float temp = convertToFloat(result.rssi, 0f);
            Log.d(TAG, "rssi--->" + temp);
            // Reads of any other EPC leave the icon unchanged.
            if(EPC.equals(excelDataBean.getEPC())){
                if (temp > 0 && temp < 35) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_9));
                } else if (temp >= 35 && temp < 40) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_8));
                } else if (temp >= 40 && temp < 45) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_7));
                } else if (temp >= 45 && temp < 50) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_6));
                } else if (temp >= 50 && temp < 55) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_5));
                } else if (temp >= 55 && temp < 60) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_4));
                } else if (temp >= 60 && temp < 65) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_3));
                } else if (temp >= 65 && temp < 70) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_2));
                } else if (temp >= 70 && temp < 75) {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_1));
                } else {
                    ivSignal.setImageDrawable(ContextCompat.getDrawable(SearchLabelActivity.this, R.drawable.icon_signal_change_0));
                }
            }
            return false;
        }
    });

    /**
     * 初始化LoadingDialog
     */
    private LoadingDialog initDialog(){
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        return mDialog;
    }
    /**
     * 显示加载框
     */
    private void showDialog() {
        initDialog();
        // Returning early keeps repeated calls from showing the dialog twice.
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
    }
    /**
     * 关闭加载框
     */
    private void dismissDialog() {
        initDialog();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The record must be in the intent before initViews runs, because initViews reads every field
     * from excelDataBean. The device name is looked up once here, and it then decides which key
     * mechanism initKeyEvent, openKeyEvent and closeKeyEvent use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_label);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.getSerializableExtra("ExcelData") != null) {
            excelDataBean = (ExcelDataBean)intent.getSerializableExtra("ExcelData");
        }

        deviceName = DeviceManager.getInstance().getDeviceName(this);

        initViews();
        initKeyEvent();
    }

    private void initViews() {
        ivBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStartSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readTag();
            }
        });

        tvAssetNumber.setText("资产编号：" + excelDataBean.getAssetNumber());
        tvAssetEPC.setText("标签编号：" + excelDataBean.getEPC());
        tvAssetClassification.setText("资产分类：" + excelDataBean.getAssetClassification());
        tvAssetName.setText("资产名称：" + excelDataBean.getAssetName());
        tvAssetUser.setText("使用人员：" + excelDataBean.getAssetUser());
        tvAssetCompany.setText("使用公司：" + excelDataBean.getAssetCompany());
        tvAssetUserDepartment.setText("使用部门：" + excelDataBean.getAssetUserDepartment());
        tvAssetStorageLocation.setText("存放地点：" + excelDataBean.getAssetStorageLocation());
        if (excelDataBean.isState()) {
            tvState.setText("状态：已确认");
        } else {
            tvState.setText("状态：未确认");
        }
        Log.d(TAG, "getEPC--->" + excelDataBean.getEPC());
        thisObserver = new Observer<InventoryRfidEvent>() {
            @Override
            public void onChanged(InventoryRfidEvent inventoryRfidEvent) {
                // Only the first RfidData of the event's set is forwarded. Any others in the same
                // event are not drawn.
                InventoryRfidEvent.RfidData epc = inventoryRfidEvent.getEpcSet().iterator().next();
                Log.d(TAG, "getEPC--->" + epc.epc);
                Message message = mHandler.obtainMessage();
                message.obj = epc;
                // The read goes through mHandler, so the icon update runs as a message on the main
                // looper 10 ms later.
                mHandler.sendMessageDelayed(message, 10);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The reader is reopened on every resume because onPause closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //打开加载框
        showDialog();
        // onPause removes messages with this same what code 11. The reader opens 1000 ms after the
        // dialog appears.
        openRfid.sendEmptyMessageDelayed(11, 1000);
        //订阅标签
        LiveEventBus.get("inventory", InventoryRfidEvent.class).observe(this, thisObserver);
        //注册按键事件
        if (DeviceManager.getInstance().getDeviceName(this).contains("AUTOIDUTouch")) {
            mScanKeyService.registerCallback(mKeyEventCallback, "248,249,250");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause within the 1 s after onResume drops the pending open; onResume sends it again.
        openRfid.removeMessages(11);
        // Key hooks are removed and any running scan is stopped before the filter is cleared and
        // the reader is closed.
        closeKeyEvent();
        stopInventory();
        // readTag reads this label as the scan state, so resetting it makes the next press start a
        // scan.
        btnStartSearch.setText("开始查找");
        JHApplication.Companion.setFilter("");
        //取消订阅
        LiveEventBus.get("inventory", InventoryRfidEvent.class).removeObserver(thisObserver);
        JHApplication.Companion.closeUHF();
        Log.w("SearchLabelActivity", "----------------------closeUHF------------------------------>");
    }

    /**
     * The button text serves as the toggle state. The text "开始查找" starts a scan and sets loopFlag,
     * and any other text stops the scan through stopInventory.
     */
    private void readTag() {
        if (btnStartSearch.getText().equals("开始查找")) {
            btnStartSearch.setText("停止查找");
            //开始盘点
            JHApplication.Companion.startScan();
            loopFlag = true;
        } else {
            btnStartSearch.setText("开始查找");
            stopInventory();
        }
    }

    /**
     * 将字符串转换成float类型
     *
     * @param value        要转换的字符串
     * @param defaultValue 转换失败后用于替换的默认值
     * @return 转换后的结果
     */
    public static float convertToFloat(String value, float defaultValue) {
        // Null or empty input returns defaultValue without parsing.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        // A parse failure such as "abc" returns defaultValue, while "-63.5" returns 63.5.
        try {
            // 考虑到负数的情况，这里用绝对值的结果来匹配
            return Math.abs(Float.parseFloat(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 打开扫描键事件
     */
    private void openKeyEvent() {
        // The device name selects the hook: the scan-key service callback for "AUTOIDUTouch",
        // nothing for "C72" or "F82", and the "android.rfid.FUN_KEY" broadcast receiver for
        // everything else.
        if (deviceName.contains("AUTOIDUTouch")) {
            mScanKeyService.registerCallback(mKeyEventCallback, "248,249,250");
        } else if (deviceName.contains("C72") || deviceName.contains("F82")) {

        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 关闭扫描键事件
     */
    private void closeKeyEvent() {
        if (deviceName.contains("AUTOIDUTouch")) {
            mScanKeyService.unregisterCallback(mKeyEventCallback);
        } else if (deviceName.contains("C72") || deviceName.contains("F82")) {

        } else {
            // unregisterReceiver throws if the receiver is not registered, for example when the
            // activity pauses before the delayed open has registered it. That exception is ignored
            // here.
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 初始化扫描键事件
     */
    private void initKeyEvent() {
        if (deviceName.contains("AUTOIDUTouch")) {
            //注册按键回调
            mScanKeyService = ScanKeyService.getInstance();
            // Key presses are posted to the UI thread with runOnUiThread because readTag changes
            // the button text. Key releases do nothing.
            mKeyEventCallback = new IKeyEventCallback.Stub() {
                @Override
                public void onKeyDown(int keyCode) throws RemoteException {
                    SearchLabelActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readTag();
                        }
                    });
                }

                @Override
                public void onKeyUp(int keyCode) throws RemoteException {

                }
            };
        } else if (deviceName.contains("C72") || deviceName.contains("F82")) {

        } else {
            //注册广播接收
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.rfid.FUN_KEY");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only broadcasts whose "keydown" extra is true toggle scanning. A missing
                    // extra counts as false.
                    boolean keyDown = intent.getBooleanExtra("keydown", false);
                    if (keyDown) {
                        SearchLabelActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readTag();
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * 停止盘点
     */
    private void stopInventory() {
        // Because of the flag, onPause and onDestroy may both call this method, but stopScan runs
        // only once for each started scan.
        if (loopFlag) {
            loopFlag = false;
            JHApplication.Companion.stopScan();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These key codes toggle scanning. The event is still passed to super.onKeyDown, so the
        // default handling also runs.
        if (keyCode == 280 || keyCode == 139 ||keyCode == 293) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readTag();
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops a scan that is still running at destruction. It does nothing when onPause has
        // already stopped the scan.
        stopInventory();
        super.onDestroy();
    }
}
