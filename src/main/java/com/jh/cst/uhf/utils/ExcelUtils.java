package com.jh.cst.uhf.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the sheets that ExcelHelper reads back: a title row, then one row a record, in the
 * column order of the title.
 */
public class ExcelUtils {
    private static final String TAG = "ExcelUtils";

    /** Creates the file (and its folders) with one sheet holding only the title row. */
    public static void initExcel(String path, String[] title, String sheetName) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            for (int i = 0; i < title.length; i++) {
                sheet.addCell(new Label(i, 0, title[i]));
            }
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "initExcel: " + e.getMessage(), e);
        } finally {
            close(workbook);
        }
    }

    /** Appends the rows below the rows the file already has (the title row after initExcel). */
    public static void writeObjListToExcel(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        if (objList == null) {
            return;
        }
        Workbook book = null;
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            book = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, book);
            WritableSheet sheet = workbook.getSheet(0);
            int first = sheet.getRows();
            for (int j = 0; j < objList.size(); j++) {
                ArrayList<String> row = objList.get(j);
                for (int i = 0; i < row.size(); i++) {
                    sheet.addCell(new Label(i, first + j, row.get(i)));
                }
            }
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "writeObjListToExcel: " + e.getMessage(), e);
        } finally {
            close(workbook);
            if (book != null) {
                book.close();
            }
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                Log.e(TAG, "close: " + e.getMessage(), e);
            }
        }
    }
}
