/*
 * Tests locating a single tag and setting the read power. locateFirstRow opens SearchLabelActivity
 * for the first sheet row the way the main screen does, then waits for its reader to open. The
 * signal icon follows the RSSI of that row's EPC only, read from the resource the icon was created
 * from. Reads arrive from the reader or are posted directly on the "inventory" LiveEventBus
 * channel. The power test saves a new power in settings and checks that the reader has it after
 * the main screen resumes.
 */
package com.jh.cst.uhf.ui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.handheld.uhfr.UHFRManager;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jh.cst.uhf.AppHost;
import com.jh.cst.uhf.JHApplication;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.bean.InventoryRfidEvent;
import com.jh.cst.uhf.utils.PrefserHelper;
import com.seuic.scankey.ScanKeyService;
import com.uhf.api.cls.Reader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static com.jh.cst.uhf.ui.InventoryTest.EPC1;
import static com.jh.cst.uhf.ui.InventoryTest.EPC2;
import static com.jh.cst.uhf.ui.InventoryTest.row;
import static com.jh.cst.uhf.ui.MainActivityStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class LocateAndPowerTest {
    /**
     * Kept as a controller so the tests can pause and resume the main screen around the activities
     * it starts.
     */
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        // Stops any reading still running and clears the field, so the next test starts with the
        // reader idle.
        JHApplication.Companion.stopScan();
        System.clearProperty("uhf.tags");
    }

    private ActivityController<SearchLabelActivity> locateFirstRow() throws Exception {
        return locateFirstRow("robolectric");
    }

    private ActivityController<SearchLabelActivity> locateFirstRow(String model) throws Exception {
        AppHost.boot(model);
        AppHost.sheet("a.xls", row("1", EPC1, "张三", "未确认"), row("2", EPC2, "", "未确认"));
        main = AppHost.launch();
        RecyclerView rows = main.get().findViewById(R.id.rv_recyclerView);
        // The locate button of row 0 starts the locate screen with that row's data.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_searchItem).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing main as a device would when another screen comes to front, before the locate
        // screen is built.
        main.pause();
        ActivityController<SearchLabelActivity> locate = Robolectric.buildActivity(SearchLabelActivity.class, intent).setup();
        // Lets the locate screen's delayed reader start run, as AppHost.launch does for the main
        // screen.
        AppHost.idle(1500);
        return locate;
    }

    @Test
    public void leavingBeforeTheReaderOpensLeavesNoKeyReceiver() throws Exception {
        ActivityController<SearchLabelActivity> locate = locateFirstRow();
        locate.pause();
        // back again and gone within the second before the reader opens: nothing throws, and
        // no key receiver is left behind
        locate.resume();
        // 500 ms is less than the second the reader waits before opening, so the screen is paused
        // again before that happens; the next 1500 ms let that time pass.
        AppHost.idle(500);
        locate.pause();
        AppHost.idle(1500);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("android.rfid.FUN_KEY")).isEmpty());
    }

    private int signal(SearchLabelActivity activity) {
        // The icon resource id shows which signal level is on screen.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_signal)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void locatingFollowsTheRssiOfTheRowsTagOnly() throws Exception {
        // EPC2 is much stronger, but only row 0's EPC1 may move the icon: -48.5 gives level 6,
        // where -30 from the other tag would be above 9's threshold.
        AppHost.field(EPC1 + ",E200,-48.5", EPC2 + ",E201,-30");
        ActivityController<SearchLabelActivity> locate = locateFirstRow();
        SearchLabelActivity activity = locate.get();
        assertEquals("标签编号：" + EPC1, text(activity, R.id.tv_assetEPC));
        assertEquals("状态：未确认", text(activity, R.id.tv_state));

        activity.findViewById(R.id.btn_startSearch).performClick();
        assertEquals("停止查找", text(activity, R.id.btn_startSearch));
        assertTrue(AppHost.await(() -> signal(activity) == R.drawable.icon_signal_change_6));
        activity.findViewById(R.id.btn_startSearch).performClick();
        assertEquals("开始查找", text(activity, R.id.btn_startSearch));

        // leaving clears the reader's filter: both tags are read again
        locate.pause();
        UHFRManager reader = UHFRManager.getInstance();
        reader.asyncStartReading();
        // After pause the reader again reports both tags, so leaving cleared the filter set for
        // EPC1.
        assertEquals(2, reader.tagInventoryRealTime().size());
        reader.asyncStopReading();
    }

    @Test
    public void eachReadOfTheTagMovesTheIconOnTheAutoIdTouch() throws Exception {
        AppHost.field(EPC1 + ",E200,-61", EPC2 + ",E201,-40");
        SearchLabelActivity activity = locateFirstRow("AUTOIDUTouch").get();
        ScanKeyService.getInstance().press(249);
        // Key 249 starts the locate; EPC1 at -61 gives level 3.
        assertTrue(AppHost.await(() -> signal(activity) == R.drawable.icon_signal_change_3));
        // the same scan goes on and the tag comes closer
        AppHost.field(EPC1 + ",E200,-36.2", EPC2 + ",E201,-40");
        assertTrue(AppHost.await(() -> signal(activity) == R.drawable.icon_signal_change_8));
        // Key 248 stops the scan.
        ScanKeyService.getInstance().press(248);
        assertEquals("开始查找", text(activity, R.id.btn_startSearch));
    }

    @Test
    public void signalIconFollowsTheRssiThresholds() throws Exception {
        SearchLabelActivity activity = locateFirstRow().get();
        // Each pair is an RSSI and the expected level: -35 gives 8 and -34.9 gives 9; -75 gives 0
        // and -74.9 gives 1; an empty RSSI gives 0.
        String[][] cases = {{"-34.9", "9"}, {"-35", "8"}, {"-52.5", "5"}, {"-74.9", "1"}, {"-75", "0"}, {"-40", "7"}, {"", "0"}};
        int[] icons = {R.drawable.icon_signal_change_0, R.drawable.icon_signal_change_1, R.drawable.icon_signal_change_2,
                R.drawable.icon_signal_change_3, R.drawable.icon_signal_change_4, R.drawable.icon_signal_change_5,
                R.drawable.icon_signal_change_6, R.drawable.icon_signal_change_7, R.drawable.icon_signal_change_8,
                R.drawable.icon_signal_change_9};
        for (String[] c : cases) {
            post(EPC1, c[0]);
            assertEquals("rssi " + c[0], icons[Integer.parseInt(c[1])], signal(activity));
        }
        // A strong read of another tag leaves the icon at 0.
        post(EPC2, "-30");
        assertEquals(icons[0], signal(activity));
    }

    /**
     * Posts one read with an empty TID, with no reader involved, and idles so the observer runs on
     * the main looper.
     */
    private void post(String epc, String rssi) {
        LiveEventBus.get("inventory", InventoryRfidEvent.class)
                .post(new InventoryRfidEvent(Collections.singleton(new InventoryRfidEvent.RfidData(epc, "", rssi))));
        AppHost.idle(50);
    }

    @Test
    public void savedScanPowerReachesTheReaderWhenItOpensAgain() throws Exception {
        AppHost.boot("robolectric");
        main = AppHost.launch();
        // The default power shown is 30.
        assertEquals("30", text(main.get(), R.id.iv_power));
        main.get().findViewById(R.id.iv_scanSetting).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();

        ScanSettingActivity settings = Robolectric.buildActivity(ScanSettingActivity.class, intent).setup().get();
        SeekBar bar = settings.findViewById(R.id.sb_seekbar);
        // The bar is 5 below the power: progress 25 shows 30, and progress 15 shows 20.
        assertEquals(25, bar.getProgress());
        bar.setProgress(15);
        assertEquals("20", text(settings, R.id.tv_power));
        settings.findViewById(R.id.btn_save).performClick();
        assertTrue(settings.isFinishing());
        // Saving stores the power as a string preference and finishes settings.
        assertEquals("20", PrefserHelper.getValue("RFIDPower"));

        main.resume();
        // Resuming main reopens the reader after its delay, and the saved power is applied there.
        AppHost.idle(1500);
        assertEquals(20, UHFRManager.getInstance().getReadPower());
        // setting the power keeps the region that opening the reader set
        assertEquals(Reader.Region_Conf.RG_NA, UHFRManager.getInstance().getRegion());
        assertEquals("20", text(main.get(), R.id.iv_power));
    }
}
