/*
 * Launches MainActivity through AppHost under Robolectric and checks what its first screen shows.
 * With the sample sheet put in place, the screen shows the file name, the two count labels and one
 * list row per asset. With nothing put in place, the activity creates an empty template workbook
 * in the files directory, shows a zero total and raises a toast. Each test calls AppHost.boot
 * before putSheet or launch.
 */
package com.jh.cst.uhf.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jh.cst.uhf.AppHost;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.utils.ExcelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherShowsTheSheetWithItsCounts() throws Exception {
        AppHost.boot("robolectric");
        AppHost.putSheet(new File("samples/assets.xls"));
        MainActivity activity = AppHost.<MainActivity>launch().get();

        // The sample workbook yields a total of 3 assets, of which 1 is confirmed, and the adapter
        // holds one row for each of the 3.
        assertEquals("assets.xls", text(activity, R.id.tv_fileName_main));
        assertEquals("资产总数量 ：3", text(activity, R.id.tv_totalAssets));
        assertEquals("已确认资产数量：1", text(activity, R.id.tv_confirmNumber));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderGetsTheTemplateSheet() throws Exception {
        AppHost.boot("robolectric");
        MainActivity activity = AppHost.<MainActivity>launch().get();

        File template = new File(AppHost.filesDir(), "系统生成.xls");
        assertTrue(template.isFile());
        // The template is read back through ExcelHelper to prove that it holds zero data rows, not
        // only that the file exists.
        assertEquals(0, new ExcelHelper(activity).readExcelData(template.getPath(), template.getName()).size());
        assertEquals("资产总数量 ：0", text(activity, R.id.tv_totalAssets));
        assertEquals("数据为空，请在表格填写数据", ShadowToast.getTextOfLatestToast());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
