/*
 * Imports asset rows from the first sheet of an .xls workbook and writes edited rows back out as a
 * new workbook. readExcelData parses each data row into an ExcelDataBean, appends it to the shared
 * mExcelData list and remembers the file name in mName. exportExcel and createFile later reuse
 * that name to rebuild the file under the app's external files directory. getRecordData flattens
 * beans into string rows in the same nine-column order the reader uses. Each export ends with a
 * media-scanner broadcast so the new file is indexed.
 */
package com.jh.cst.uhf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jh.cst.uhf.bean.ExcelDataBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public final class ExcelHelper {
    private final Context mAppContext;
    private static ExcelHelper mInstance;
    private static final Object mLock = new Object();
    /**
     * Holds the rows built by the most recent getRecordData call; that call replaces the whole
     * list each time.
     */
    private ArrayList<ArrayList<String>> recordList;
    /**
     * Index of the last sheet row visited by readExcelData.
     */
    private int currentPos = 0;
    /**
     * Rows appended by every readExcelData call. Nothing in this class clears the list, so a
     * second import returns the earlier rows plus the new ones.
     */
    public List<ExcelDataBean> mExcelData = new ArrayList<>();
    public List<ExcelDataBean> mLocalExcelData = new ArrayList<>();
    /**
     * mPath and mName are set by readExcelData. mName is the file name that exportExcel and
     * createFile reuse when they write the workbook back.
     */
    private String mPath;
    private String mName;

    public ExcelHelper(Context appContext) {
        // Keeps the application context rather than the caller's, so the long-lived shared
        // instance does not hold on to an Activity.
        mAppContext = appContext.getApplicationContext();
    }

    /**
     * Creates the shared instance lazily while holding mLock, so concurrent first calls all
     * receive the same object.
     */
    public static ExcelHelper getInstance(Context appContext) {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new ExcelHelper(appContext.getApplicationContext());
            }
            return mInstance;
        }
    }

    /**
     * Returns mExcelData itself, not a new list. If the file does not exist, nothing is parsed and
     * the list comes back unchanged. This call must come before exportExcel or createFile, because
     * it is what sets mName.
     */
    public List<ExcelDataBean> readExcelData(String filePath, String fileName) {

        this.mPath = filePath;
        this.mName = fileName;

        Log.e("filePathDelete ", "readExcelData--" + filePath);
        Log.e("filePathDelete ", "readExcelData--" + mName);

        if (FileUtils.isFileExists(filePath)) {
            File file = new File(filePath);
            try (InputStream is = new FileInputStream(file)) {
                WorkbookSettings ws = new WorkbookSettings();
                ws.setCellValidationDisabled(true);
                Workbook book = Workbook.getWorkbook(is, ws);
                book.getNumberOfSheets();
                Sheet sheet = book.getSheet(0);
                int Rows = sheet.getRows();
                // Starts at row 1 because row 0 holds the header. Cells 0 to 8 are read by
                // position: asset number, EPC, classification, name, user, company, department,
                // location and status.
                for (int i = 1; i < Rows; i++) {
                    currentPos = i;
                    String assetNumber = sheet.getCell(0, i).getContents();
                    String EPC = sheet.getCell(1, i).getContents();
                    String assetClassification = sheet.getCell(2, i).getContents();
                    String assetName = sheet.getCell(3, i).getContents();
                    String assetUser = sheet.getCell(4, i).getContents();
                    String assetCompany = sheet.getCell(5, i).getContents();
                    String assetUserDepartment = sheet.getCell(6, i).getContents();
                    String assetStorageLocation = sheet.getCell(7, i).getContents();
                    // State is true only when the status cell exactly equals the confirmed text
                    // "已确认". Any other content, including a blank cell, gives false.
                    boolean state = sheet.getCell(8, i).getContents().equals("已确认");

                    // ====== 关键：EPC 非空判断 ======
                    if (EPC == null) {
                        EPC = "";
                    }
                    // 去掉空格后判断是否为空
                    if (StringUtils.isEmpty(EPC.replace(" ", ""))) {
                        continue;
                    }

                    ExcelDataBean excelDataBean = new ExcelDataBean();
                    excelDataBean.setAssetNumber(assetNumber);
                    excelDataBean.setEPC(EPC);
                    excelDataBean.setAssetClassification(assetClassification);
                    excelDataBean.setAssetName(assetName);
                    excelDataBean.setAssetUser(assetUser);
                    excelDataBean.setAssetCompany(assetCompany);
                    excelDataBean.setAssetUserDepartment(assetUserDepartment);
                    excelDataBean.setAssetStorageLocation(assetStorageLocation);
                    excelDataBean.setState(state);
                    mExcelData.add(excelDataBean);
                }
                book.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("yy", "Exception---->" + e.getMessage());
            }
        }
        return mExcelData;
    }

    /**
     * The target path ends in mName, taken from the last readExcelData call. If that file exists
     * it is deleted and createFile writes the new copy; if the delete fails, nothing is written.
     * Otherwise the workbook is written inline here.
     */
    public void exportExcel(List<ExcelDataBean> exportData) {
        File filePath = new File(PathUtils.getExternalStoragePath() +
                "/Android/data/com.jh.cst.uhf/files/" + mName);
        if (FileUtils.isFileExists(filePath)) {
            LogUtils.e("filePathDelete ");
            if (FileUtils.delete(filePath)) {
                createFile(exportData);
            }
        } else {
            // Header titles follow the same column order that getRecordData uses for each row.
            String[] title = {"资产编号", "标签编号", "资产分类", "资产名称", "使用人员", "使用公司", "使用部门", "存放地点", "状态"};
            File file = new File(ExcelUtil.getSDPath());
            makeDir(file);
            String sdPath = file.toString() + "/Android/data/com.jh.cst.uhf/files/" + mName;
            ExcelUtils.initExcel(sdPath, title, mName);
            String fileName = ExcelUtil.getSDPath() + "/Android/data/com.jh.cst.uhf/files/" + mName;
            ArrayList<ArrayList<String>> record = getRecordData(exportData);
            ExcelUtils.writeObjListToExcel(record, fileName, mAppContext);
            // Asks the media scanner to index the written file so it becomes visible outside the
            // app.
            Uri uri = Uri.fromFile(filePath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mAppContext.sendBroadcast(intent);
        }
    }

    /**
     * Creates any missing parent directories, initialises a workbook with the nine header titles
     * at mName's path, then writes every bean as one row and announces the file to the media
     * scanner.
     */
    public void createFile(List<ExcelDataBean> exportData) {
        String[] title = {"资产编号", "标签编号", "资产分类", "资产名称", "使用人员", "使用公司", "使用部门", "存放地点", "状态"};
        File file = new File(ExcelUtil.getSDPath());
        makeDir(file);
        String sdPath = file.toString() + "/Android/data/com.jh.cst.uhf/files/" + mName;
        ExcelUtils.initExcel(sdPath, title, mName);

        String fileName = ExcelUtil.getSDPath() + "/Android/data/com.jh.cst.uhf/files/" + mName;
        ArrayList<ArrayList<String>> record = getRecordData(exportData);
        ExcelUtils.writeObjListToExcel(record, fileName, mAppContext);
        Uri uri = Uri.fromFile(new File(sdPath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        mAppContext.sendBroadcast(intent);
    }

    /**
     * Works like createFile but uses a fixed file name instead of mName, so it does not depend on
     * readExcelData having run first.
     */
    public void createFile_te(List<ExcelDataBean> exportData) {
        String[] title = {"资产编号", "标签编号", "资产分类", "资产名称", "使用人员", "使用公司", "使用部门", "存放地点", "状态"};
        File file = new File(ExcelUtil.getSDPath());
        makeDir(file);
        String sdPath = file.toString() + "/Android/data/com.jh.cst.uhf/files/" + "系统生成" + ".xls";
        ExcelUtils.initExcel(sdPath, title, "系统生成" + ".xls");

        String fileName = ExcelUtil.getSDPath() + "/Android/data/com.jh.cst.uhf/files/" + "系统生成" + ".xls";
        ArrayList<ArrayList<String>> record = getRecordData(exportData);
        ExcelUtils.writeObjListToExcel(record, fileName, mAppContext);
        Uri uri = Uri.fromFile(new File(sdPath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        mAppContext.sendBroadcast(intent);
    }

    /**
     * Builds one nine-string row per bean, in the order the importer reads them, and stores the
     * result in recordList before returning it.
     */
    private ArrayList<ArrayList<String>> getRecordData(List<ExcelDataBean> excelData) {
        recordList = new ArrayList<>();
        for (int i = 0; i < excelData.size(); i++) {
            ExcelDataBean excelDataBean = excelData.get(i);
            ArrayList<String> beanList = new ArrayList<>();
            beanList.add(excelDataBean.getAssetNumber());
            beanList.add(excelDataBean.getEPC());
            beanList.add(excelDataBean.getAssetClassification());
            beanList.add(excelDataBean.getAssetName());
            beanList.add(excelDataBean.getAssetUser());
            beanList.add(excelDataBean.getAssetCompany());
            beanList.add(excelDataBean.getAssetUserDepartment());
            beanList.add(excelDataBean.getAssetStorageLocation());
            // The boolean is written back as status text. For example, a bean with state true
            // exports "已确认", which readExcelData turns back into true on the next import.
            if (excelDataBean.isState()) {
                beanList.add("已确认");
            } else {
                beanList.add("未确认");
            }
            recordList.add(beanList);
        }
        return recordList;
    }

    /**
     * Recurses up to the nearest existing ancestor, then creates each level on the way back down.
     * With only /a existing, makeDir(/a/b/c) calls makeDir(/a/b), which creates b and then returns
     * so c is created.
     */
    public void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        // The mkdir result is not checked, so a directory that already exists causes no error.
        dir.mkdir();
    }

}
