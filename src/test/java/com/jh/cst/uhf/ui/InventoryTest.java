/*
 * Tests stock taking on the main screen. Each test boots the app as a given device model, writes
 * an a.xls sheet with the app's own writer, and puts chosen tags in the reader's field through
 * AppHost.field. It then starts reading with a button, a key or a broadcast and checks which rows
 * become confirmed. Readers run on their own threads, so counts are polled through confirmed(),
 * and reading is stopped after every test. The EPCs and the row builder are shared with
 * LocateAndPowerTest.
 */
package com.jh.cst.uhf.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handheld.uhfr.UHFRManager;
import com.jh.cst.uhf.AppHost;
import com.jh.cst.uhf.JHApplication;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.bean.ExcelDataBean;
import com.jh.cst.uhf.utils.ExcelHelper;
import com.seuic.scankey.ScanKeyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import static com.jh.cst.uhf.ui.MainActivityStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class InventoryTest {
    /**
     * The two EPCs differ only in their last byte, so a test can tell exactly which row a read
     * confirmed.
     */
    static final String EPC1 = "E28011606000020D1A2B3C01";
    static final String EPC2 = "E28011606000020D1A2B3C02";

    private MainActivity main;

    /**
     * Builds one sheet row in the column order of the title row that AppHost.sheet writes: number,
     * EPC, category, name, user, company, department, location, state. The name is "资产" plus the
     * number, so row("2", ...) is named 资产2, which the search test looks for.
     */
    static String[] row(String number, String epc, String user, String state) {
        return new String[]{number, epc, "电子设备", "资产" + number, user, "江湖科技", "研发部", "301", state};
    }

    /**
     * The third row has no EPC; only the other two end up in the table, as the search and save
     * tests show with their count of 2.
     */
    private MainActivity start(String model) throws Exception {
        AppHost.boot(model);
        AppHost.sheet("a.xls", row("1", EPC1, "张三", "未确认"), row("2", EPC2, "", "未确认"), row("3", "", "", "未确认"));
        main = AppHost.<MainActivity>launch().get();
        return main;
    }

    @After
    public void stop() {
        // Stops any reading still running, so reader threads don't go on into the next test.
        JHApplication.Companion.stopScan();
        // Clears the field, so a test that sets no tags reads none.
        System.clearProperty("uhf.tags");
    }

    /**
     * Polls for the confirmed count label, about 200 rounds of 20 ms each, before giving up.
     */
    private boolean confirmed(int count) throws InterruptedException {
        return AppHost.await(() -> text(main, R.id.tv_confirmNumber).equals("已确认资产数量：" + count));
    }

    @Test
    public void inventoryButtonConfirmsTheRowsOfReadTags() throws Exception {
        // The second tag matches no row, so only row 0 is confirmed and row 1 stays unconfirmed.
        AppHost.field(EPC1 + ",E200,-50", "E200FFFF0000000000000099,E201,-60");
        start("robolectric");
        main.findViewById(R.id.tv_inventory).performClick();
        assertEquals("停止盘点", text(main, R.id.tv_inventory));
        assertTrue(confirmed(1));
        assertTrue(((List<ExcelDataBean>) adapter().getData()).get(0).isState());
        assertFalse(((List<ExcelDataBean>) adapter().getData()).get(1).isState());

        // A second click stops the reading and sets the button label back.
        main.findViewById(R.id.tv_inventory).performClick();
        assertEquals("盘点", text(main, R.id.tv_inventory));
    }

    @Test
    public void scanKeyOfTheC72ReadsThroughTheUartModule() throws Exception {
        AppHost.field(EPC2 + ",E200,-50");
        start("C72");
        // On this model, key code 280 starts the reading; the short idle lets the label update
        // that the key posts run.
        main.onKeyDown(280, new KeyEvent(KeyEvent.ACTION_DOWN, 280));
        AppHost.idle(10);
        assertEquals("停止盘点", text(main, R.id.tv_inventory));
        assertTrue(confirmed(1));
        // EPC2 belongs to the second row, so index 1 is the one confirmed.
        assertTrue(((List<ExcelDataBean>) adapter().getData()).get(1).isState());
    }

    @Test
    public void scanKeyServiceOfTheAutoIdTouchStartsTheInventory() throws Exception {
        AppHost.field(EPC1 + ",E200,-50", EPC2 + ",E201,-52");
        start("AUTOIDUTouch");
        // On this model the key comes through ScanKeyService; key 249 starts reading, and both
        // tags in the field confirm their rows.
        ScanKeyService.getInstance().press(249);
        AppHost.idle(10);
        assertEquals("停止盘点", text(main, R.id.tv_inventory));
        assertTrue(confirmed(2));
    }

    @Test
    public void funKeyBroadcastTogglesOnKeyDownOnly() throws Exception {
        AppHost.field(EPC1 + ",E200,-50");
        start("robolectric");
        // A broadcast with keydown false is ignored; only the key-down one toggles reading on.
        main.sendBroadcast(new Intent("android.rfid.FUN_KEY").putExtra("keydown", false));
        AppHost.idle(10);
        assertEquals("盘点", text(main, R.id.tv_inventory));
        main.sendBroadcast(new Intent("android.rfid.FUN_KEY").putExtra("keydown", true));
        AppHost.idle(10);
        assertEquals("停止盘点", text(main, R.id.tv_inventory));
        assertTrue(confirmed(1));
    }

    @Test
    public void readsCountEachRowOnceAndRowsSharingAnEpcBoth() throws Exception {
        AppHost.field(EPC1 + ",E200,-50");
        AppHost.boot("robolectric");
        // Rows 1 and 2 share EPC1, so one tag confirms both of them, while row 3's EPC2 is not in
        // the field.
        AppHost.sheet("a.xls", row("1", EPC1, "", "未确认"), row("2", EPC1, "", "未确认"), row("3", EPC2, "", "未确认"));
        main = AppHost.<MainActivity>launch().get();
        main.findViewById(R.id.tv_inventory).performClick();
        assertTrue(confirmed(2));
        // the reader keeps reporting the tag; the count stays
        Thread.sleep(200);
        AppHost.idle(10);
        assertEquals("已确认资产数量：2", text(main, R.id.tv_confirmNumber));
    }

    @Test
    public void saveWritesTheStatesBackToTheSheet() throws Exception {
        AppHost.field(EPC2 + ",E200,-50");
        start("robolectric");
        main.findViewById(R.id.tv_inventory).performClick();
        assertTrue(confirmed(1));
        main.findViewById(R.id.tv_save).performClick();
        // Saving also stops the reading.
        assertEquals("盘点", text(main, R.id.tv_inventory));

        File file = new File(AppHost.filesDir(), "a.xls");
        // Reads the saved file back: row 0 keeps its user and stays unconfirmed, row 1 (EPC2) is
        // saved as confirmed, and the row with no EPC does not come back.
        List<ExcelDataBean> rows = new ExcelHelper(main).readExcelData(file.getPath(), file.getName());
        assertEquals(2, rows.size());
        assertEquals(EPC1, rows.get(0).getEPC());
        assertFalse(rows.get(0).isState());
        assertEquals("张三", rows.get(0).getAssetUser());
        assertTrue(rows.get(1).isState());
    }

    @Test
    public void searchNarrowsTheTableAndClearingRestoresIt() throws Exception {
        start("robolectric");
        EditText search = main.findViewById(R.id.et_search);
        // The search matches the row name 资产2, leaving only the EPC2 row.
        search.setText("资产2");
        main.findViewById(R.id.iv_search).performClick();
        assertEquals(1, adapter().getData().size());
        assertEquals(EPC2, ((ExcelDataBean) adapter().getData().get(0)).getEPC());
        // Clearing the text restores the full table with no further click.
        search.setText("");
        assertEquals(2, adapter().getData().size());
    }

    @Test
    public void chosenSheetIsLoadedAndCountsRestart() throws Exception {
        start("robolectric");
        // b.xls holds one row that is already confirmed; notes.txt is there to check that
        // non-sheet files are left out of the list.
        AppHost.sheet("b.xls", row("9", EPC2, "", "已确认"));
        new File(AppHost.filesDir(), "notes.txt").createNewFile();
        main.findViewById(R.id.rl_more).performClick();
        // The file list is started for a result; the request is kept to build that activity and to
        // deliver its result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, request.intent).setup().get();
        RecyclerView files = list.findViewById(R.id.rv_fileList);
        assertEquals(2, files.getAdapter().getItemCount());   // a.xls and b.xls, not notes.txt
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) files.getAdapter();
        int b = 0;
        // The list order isn't fixed here, so the loop searches for b.xls's position instead of
        // assuming one.
        while (!((com.jh.cst.uhf.bean.FileListModel) adapter.getData().get(b)).getFileName().equals("b.xls")) {
            b++;
        }
        files.measure(0, 0);
        files.layout(0, 0, 480, 2400);
        files.findViewHolderForAdapterPosition(b).itemView.performClick();
        // Choosing a file finishes the list at once.
        assertTrue(list.isFinishing());

        // Hands the list's result to the main screen as the system would. The header then counts
        // from b.xls: 1 row in total, and 1 confirmed, which comes from the sheet's saved state.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("b.xls", text(main, R.id.tv_fileName_main));
        assertEquals("资产总数量 ：1", text(main, R.id.tv_totalAssets));
        assertEquals("已确认资产数量：1", text(main, R.id.tv_confirmNumber));
    }

    @SuppressWarnings("rawtypes")
    private BaseQuickAdapter adapter() {
        // A raw adapter, so both data item types can be read through casts.
        return (BaseQuickAdapter) ((RecyclerView) main.findViewById(R.id.rv_recyclerView)).getAdapter();
    }
}
