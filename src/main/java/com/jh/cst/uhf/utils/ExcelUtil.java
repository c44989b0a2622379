package com.jh.cst.uhf.utils;

import com.blankj.utilcode.util.PathUtils;

public class ExcelUtil {

    /** The external storage root under which the app keeps its sheets. */
    public static String getSDPath() {
        return PathUtils.getExternalStoragePath();
    }
}
