/*
 * Shows the rows of an asset spreadsheet in a list and marks rows as confirmed while the UHF
 * reader reports tag EPCs. At creation it loads the first file of the app's external files folder
 * if it ends in .xls, or has ExcelHelper create a sheet, then fills the adapter and wires the
 * list, search, save and file-picker clicks. onResume shows a loading dialog, posts a delayed open
 * of the reader and subscribes to the "inventory" event bus. Each event's EPC set is passed
 * through mHandler, which confirms matching rows once per EPC. onPause removes the key hook, stops
 * scanning and closes the reader, so every resume reopens it; trigger keys, broadcasts or a vendor
 * key service toggle scanning through readTag.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jh.cst.uhf.JHApplication;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.adapter.ExcelListAdapter;
import com.jh.cst.uhf.bean.ExcelDataBean;
import com.jh.cst.uhf.bean.InventoryRfidEvent;
import com.jh.cst.uhf.utils.DeviceManager;
import com.jh.cst.uhf.utils.ExcelHelper;
import com.jh.cst.uhf.utils.PostTerminalInfo;
import com.jh.cst.uhf.utils.PrefserHelper;
import com.jh.cst.uhf.utils.SpacesItemDecoration;
import com.jh.cst.uhf.view.LoadingDialog;
import com.seuic.scankey.IKeyEventCallback;
import com.seuic.scankey.ScanKeyService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主界面
 */

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    /**
     * Request code passed to startActivityForResult when the file list is opened.
     */
    private static final int CHOOSE_EXCEL_FILE = 0x5B;
    @BindView(R.id.rv_recyclerView)
    RecyclerView mRecyclerview;
    @BindView(R.id.tv_inventory)
    TextView tvInventory;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_totalAssets)
    TextView tvTotalAssets;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.tv_confirmNumber)
    TextView tvConfirmNumber;
    @BindView(R.id.rl_more)
    RelativeLayout rlMore;

    @BindView(R.id.iv_scanSetting)
    ImageView ivScanSetting;
    @BindView(R.id.iv_power)
    TextView ivPower;
    @BindView(R.id.tv_fileName_main)
    TextView tv_fileName_main;

    /**
     * Created only when rows exist, in initViews or onActivityResult; the search handlers return
     * early while it is null.
     */
    private ExcelListAdapter excelListAdapter;

    /**
     * True while a scan runs; stopInventory acts only when it is set, so a second stop does
     * nothing.
     */
    private boolean loopFlag = false;

    private List<ExcelDataBean> excelDataLocal = new ArrayList<>();
    /**
     * EPCs of rows counted as confirmed; its size is the confirmed number shown on screen.
     */
    private List<String> selectedEPCList = new ArrayList<>();
    private ScanKeyService mScanKeyService = null;
    private BroadcastReceiver broadcastReceiver = null;
    private IKeyEventCallback mKeyEventCallback = null;
    /**
     * Picks the key hook used by initKeyEvent, openKeyEvent and closeKeyEvent.
     */
    private String deviceName;

    private IntentFilter intentFilter = null;
    private String fileName;
    /**
     * Reader power, 30 until openRfid reads the stored RFIDPower value.
     */
    private Integer mPower = 30;
    /**
     * Time of the last back press, compared in goHome.
     */
    private long mExitTime;
    /**
     * EPCs already handled, so a tag reported in several events is matched against the rows only
     * once; cleared when another file is loaded.
     */
    private Set<String> epcSet = new HashSet<>();
    //盘点结果监听
    private Observer<InventoryRfidEvent> thisObserver;

    /**
     * Binds the views, then reads the device name before initKeyEvent because that name picks the
     * key hook; the observer is built here but registered only in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(15));
        etSearch.clearFocus();
        //获取设备名称
        deviceName = DeviceManager.getInstance().getDeviceName(this);
        initViews();
        initKeyEvent();
        // Forwards each event's EPC set to mHandler, which does the row matching and view updates.
        thisObserver = new Observer<InventoryRfidEvent>() {
            @Override
            public void onChanged(InventoryRfidEvent s) {
                Message message = mHandler.obtainMessage();
                message.obj = s.getEpcSet();
                mHandler.sendMessage(message);

            }
        };
    }

    /**
     * Loads the sheet, sets both counts and wires the click and text listeners; the list adapter,
     * item click and inventory button are set up only when the sheet has rows.
     */
    private void initViews() {
        Log.d(TAG, "initViews11111111111111111: " + FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").size());

        // With an empty folder, ExcelHelper.createFile_te is given the still empty row list and
        // the user is told to pick the sheet with the top-left button.
        if (FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").size() == 0) {
            ExcelHelper excelHelper = new ExcelHelper(this);
            excelHelper.createFile_te(excelDataLocal);
            Toast.makeText(this, "系统为你生成一份表格，请点击左上角按钮", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "initViews: 我要生成表格");
        }

        PostTerminalInfo.Companion.getInstance().checkTerminalInfo(this);
        PostTerminalInfo.Companion.getInstance().getLocation(this);
        // only the first file in the directory is checked
        int i = 0;
        if (i < FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").size()) {
            // The name is trimmed and lower-cased before the check, so DATA.XLS also matches; any
            // other name makes ExcelHelper generate a sheet instead of reading one.
            if (FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").get(i).getName().trim().toLowerCase().endsWith(".xls")) {
                excelDataLocal = ExcelHelper.getInstance(this).readExcelData(FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").get(i).getPath(), FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").get(i).getName());
                tv_fileName_main.setText(FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").get(i).getName());
                Log.d(TAG, "fileName--->" + FileUtils.listFilesInDir(PathUtils.getExternalStoragePath()+"/Android/data/com.jh.cst.uhf/files").get(i).getName());
            } else {
                ExcelHelper excelHelper = new ExcelHelper(this);
                excelHelper.createFile_te(excelDataLocal);
                Toast.makeText(this, "系统为你生成一份表格，请点击左上角按钮", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "initViews: ****************");
            }
        }

        // Total is the row count; the confirmed count is the number of rows whose state flag is
        // already true in the file.
        tvTotalAssets.setText("资产总数量 ：" + excelDataLocal.size());
        getConfirmNumber();

        if (excelDataLocal.size() > 0) {
            excelListAdapter = new ExcelListAdapter();

            mRecyclerview.setAdapter(excelListAdapter);

            excelListAdapter.addChildClickViewIds(R.id.tv_searchItem);
            excelListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The button label doubles as the scan state: while it shows the stop text,
                    // opening a search is refused.
                    if (tvInventory.getText().toString().equals("停止盘点")) {
                        Toast.makeText(MainActivity.this, "请先停止盘点", Toast.LENGTH_SHORT).show();
                    } else {
                        // The tapped row goes to SearchLabelActivity as a Serializable extra, and
                        // this screen stops listening to inventory events until onResume
                        // subscribes again.
                        Intent intent = new Intent(MainActivity.this, SearchLabelActivity.class);
                        intent.putExtra("ExcelData", (Serializable) excelListAdapter.getData().get(position));
                        startActivity(intent);
                        LiveEventBus.get("inventory", InventoryRfidEvent.class).removeObserver(thisObserver);
                    }
                }
            });
            initData();
            tvInventory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  readTag();
                }
            });
        } else {
            tv_fileName_main.setText(" ");
            Log.d(TAG, "initViews: 我被执行");
            Toast.makeText(this, "数据为空，请在表格填写数据", Toast.LENGTH_SHORT).show();
        }

        // Stops any running scan, then exports the current rows, including their state flags.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopInventory();
                ExcelHelper.getInstance(MainActivity.this).exportExcel(excelDataLocal);
            }
        });

        // Filters the adapter's current data, not excelDataLocal, keeping rows whose toString
        // contains the typed text, so a second search narrows the already filtered list; an empty
        // query keeps every row.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (excelListAdapter == null) return;

                List<ExcelDataBean> searchList = new ArrayList<>();
                for (int i = 0; i < excelListAdapter.getData().size(); i++) {
                    if (excelListAdapter.getData().get(i).toString().contains(etSearch.getText().toString())) {
                        searchList.add(excelListAdapter.getData().get(i));
                    }
                }
                excelListAdapter.setList(searchList);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a fully cleared search box restores the full row list; partial edits leave
                // the filtered list as is.
                if (excelListAdapter == null) return;
                if (editable.length() == 0) {
                    initData();
                }
            }
        });

        // Opens the file chooser for a result and unsubscribes from inventory events;
        // onActivityResult loads the chosen file.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, FileListActivity.class);
                startActivityForResult(intent, CHOOSE_EXCEL_FILE);
                LiveEventBus.get("inventory", InventoryRfidEvent.class).removeObserver(thisObserver);

            }
        });
    }

    /**
     * Appends the EPC of each row already marked as confirmed and shows the list size; it appends
     * rather than replaces, so the count matches the rows only when the list starts empty, as
     * after construction or the clear in onActivityResult.
     */
    private void getConfirmNumber() {
        for (int i = 0; i < excelDataLocal.size(); i++) {
            if (excelDataLocal.get(i).isState()) {
                selectedEPCList.add(excelDataLocal.get(i).getEPC());
            }
        }
        tvConfirmNumber.setText("已确认资产数量：" + selectedEPCList.size());

    }

    /**
     * 开始/停止扫标签
     */
    private void readTag() {
        // Compares with the idle label: idle starts the reader's scan and sets loopFlag, any other
        // label stops it.
        if (tvInventory.getText().equals("盘点")) {
            tvInventory.setText("停止盘点");
            JHApplication.Companion.startScan();
            loopFlag = true;
        } else {
            stopInventory();
        }
    }

    /**
     * Puts the full row list back into the adapter, undoing a search filter.
     */
    private void initData() {
        excelListAdapter.setList(excelDataLocal);
    }


    /**
     * 停止识别
     */
    private void stopInventory() {
        // Because of this check, calls from onPause, onDestroy and the save button do nothing when
        // no scan runs.
        if (loopFlag) {
            loopFlag = false;
            tvInventory.setText("盘点");
            JHApplication.Companion.stopScan();
        }
    }

    private void goHome() {
        // Two back presses within 2000 ms end the process: presses at 10000 and 11500 ms exit,
        // while presses at 10000 and 12500 ms only show the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出江湖盘点王", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result replaces the loaded file: rows, confirmed EPCs and seen EPCs are
        // cleared, then the chosen name is read from the app's files folder.
        if (data != null) {
            fileName = data.getStringExtra("fileName");
            Log.d(TAG, "onActivityResult------------: " + fileName);
            tv_fileName_main.setText(fileName);
            excelDataLocal.clear();
            selectedEPCList.clear();
            epcSet.clear();
            excelDataLocal = ExcelHelper.getInstance(this).readExcelData(PathUtils.getExternalStoragePath() + "/Android/data/com.jh.cst.uhf/files/" + fileName, fileName);
            // If the first load found no rows, the adapter and its listeners do not exist yet, so
            // they are created here; the inventory button also gets its click listener only at
            // this point.
            if (excelListAdapter == null) {
                excelListAdapter = new ExcelListAdapter();
                mRecyclerview.setAdapter(excelListAdapter);

                excelListAdapter.addChildClickViewIds(R.id.tv_searchItem);
                excelListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (tvInventory.getText().toString().equals("停止盘点")) {
                            Toast.makeText(MainActivity.this, "请先停止盘点", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(MainActivity.this, SearchLabelActivity.class);
                            intent.putExtra("ExcelData", (Serializable) excelListAdapter.getData().get(position));
                            startActivity(intent);
                            LiveEventBus.get("inventory", InventoryRfidEvent.class).removeObserver(thisObserver);
                        }
                    }
                });
                tvInventory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readTag();
                    }
                });

            }
            excelListAdapter.setList(excelDataLocal);

            tvTotalAssets.setText("资产总数量 ：" + excelDataLocal.size());
            getConfirmNumber();

        } else {

            Log.d(TAG, "onActivityResult: ---------我在这里生成吧-----");
        }

    }

    /**
     * Runs on the main thread: each EPC not yet in epcSet is recorded, then every unconfirmed row
     * with that EPC is confirmed, added to selectedEPCList and the count refreshed. Example:
     * events {A,B} then {B,C} with rows for A and C give a count of 2, and B is skipped the second
     * time. Two rows sharing one EPC are both confirmed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Set<InventoryRfidEvent.RfidData> resultSet = (Set<InventoryRfidEvent.RfidData>) message.obj;
            Log.i(TAG, "读到标签数:" + resultSet.size());
            for (InventoryRfidEvent.RfidData result : resultSet) {
                if (!epcSet.contains(result.epc)) {
                    epcSet.add(result.epc);
                    for (int i = 0; i < excelDataLocal.size(); i++) {
                        if (!excelDataLocal.get(i).isState()) {
                            if (excelDataLocal.get(i).getEPC().equals(result.epc)) {
                                excelDataLocal.get(i).setState(true);
                                excelListAdapter.notifyDataSetChanged();
                                selectedEPCList.add(excelDataLocal.get(i).getEPC());
                                tvConfirmNumber.setText("已确认资产数量：" + selectedEPCList.size());
                            }
                        }
                    }
                }
            }
            return false;
        }
    });
    /**
     * Handles message 11, sent one second after onResume: opens the reader, stores 30 as RFIDPower
     * when no value is saved, and applies the stored power as both arguments of setPower. It then
     * sets the scan-setting click, clears the filter, registers the key hook and hides the loading
     * dialog.
     */
    private Handler openRfid = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            JHApplication.Companion.openUHF();
            if (PrefserHelper.getValue("RFIDPower").equals("")) {
                PrefserHelper.setValue("RFIDPower", "30");
            }
            if (ivPower != null) {
                mPower = Integer.valueOf(PrefserHelper.getValue("RFIDPower"));
                ivPower.setText(mPower.toString());
            }
            JHApplication.Companion.setPower(mPower, mPower);
            if (ivScanSetting != null) {
                ivScanSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JHApplication.Companion.stopScan();
                        Intent intent = new Intent(MainActivity.this, ScanSettingActivity.class);
                        // The scan is stopped before the settings screen opens, and that screen
                        // receives the EPCs seen so far as a string list.
                        intent.putStringArrayListExtra("epcSet", new ArrayList<>(epcSet));
                        startActivity(intent);
                    }
                });
            }
            JHApplication.Companion.setFilter("");
            Log.w(TAG, "----------------------openUHF------------------------------>");
            openKeyEvent();
            dismissDialog();
            return false;
        }
    });
    private LoadingDialog mDialog = null;

    /**
     * Creates the LoadingDialog on first use; showDialog and dismissDialog both reuse it.
     */
    private LoadingDialog initDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        return mDialog;
    }

    /**
     * Returns early when the dialog is already visible, so repeated resumes do not show it twice.
     */
    private void showDialog() {
        initDialog();
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
    }

    private void dismissDialog() {
        initDialog();

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog stays up until openRfid's handler dismisses it after the reader opens, 1000
        // ms later.
        showDialog();
        openRfid.sendEmptyMessageDelayed(11, 1000L);
        // Subscription bound to this activity's lifecycle; it is also removed explicitly when
        // leaving for the search screen or the file list.
        LiveEventBus.get("inventory", InventoryRfidEvent.class).observe(this, thisObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause within the 1 s after onResume drops the pending open; onResume sends it again.
        openRfid.removeMessages(11);
        // The key hook is removed before the scan is stopped and the reader closed, so a trigger
        // press cannot start a scan on a closing reader.
        closeKeyEvent();
        stopInventory();
        JHApplication.Companion.closeUHF();
        Log.w(TAG, "----------------------closeUHF------------------------------>");
    }

    @Override
    protected void onDestroy() {
        // Stops scanning, closes the reader and then ends the whole process.
        super.onDestroy();
        stopInventory();
        JHApplication.Companion.closeUHF();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "keyCode---:" + keyCode);
        // Three hardware key codes toggle scanning only when rows are loaded, otherwise the user
        // is asked to add sheet data; these keys still fall through to the default handling below.
        if (keyCode == 139 || keyCode == 280 || keyCode == 293) {
            if (excelDataLocal.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readTag();
                    }
                });

            } else {
                Toast.makeText(this, "请先添加表格数据", Toast.LENGTH_SHORT).show();
            }
        }
        // Back is consumed here and goes to the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers the hook matching deviceName: the vendor key service with three key codes on
     * AUTOIDUTouch devices, nothing on C72 or F82, and otherwise the FUN_KEY broadcast receiver
     * built in initKeyEvent.
     */
    private void openKeyEvent() {
        if (deviceName.contains("AUTOIDUTouch")) {
            mScanKeyService.registerCallback(mKeyEventCallback, "248,249,250");
        } else if (deviceName.contains("C72") || deviceName.contains("F82")) {
            //c72 device
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void closeKeyEvent() {
        if (deviceName.contains("AUTOIDUTouch")) {
            mScanKeyService.unregisterCallback(mKeyEventCallback);
        } else if (deviceName.contains("C72") || deviceName.contains("F82")) {

        } else {
            // unregisterReceiver throws when the receiver is not registered, for example after a
            // pause before openRfid ran, and the exception is swallowed here.
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds but does not register the hook for this device; openKeyEvent and closeKeyEvent branch
     * on deviceName the same way, so each uses the object built here.
     */
    private void initKeyEvent() {
        if (deviceName.contains("AUTOIDUTouch")) {
            mScanKeyService = ScanKeyService.getInstance();
            mKeyEventCallback = new IKeyEventCallback.Stub() {
                @Override
                public void onKeyDown(int i) throws RemoteException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readTag();
                        }
                    });
                }

                @Override
                public void onKeyUp(int i) throws RemoteException {

                }
            };
        } else if (deviceName.contains("C72") || deviceName.contains("F82")) {
            //c72 device
        } else {
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.rfid.FUN_KEY");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only key-down broadcasts toggle scanning; a missing extra counts as key up.
                    boolean keyDown = intent.getBooleanExtra("keydown", false);
                    if (keyDown) {
                        runOnUiThread(new Runnable() {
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


}
