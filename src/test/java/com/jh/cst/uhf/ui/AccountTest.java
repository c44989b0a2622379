/*
 * Drives the account screens end to end against the web service that WebServiceStub serves from
 * stubs/webservice. Each test starts a fresh server on a free port, points the app at it through
 * jh.api.url, boots the app and launches MainActivity. It then walks through settings, login,
 * company switching and the web sheet list by clicking views and picking up each started activity
 * with AppHost.next. Server replies and device reports come in on other threads, so the tests poll
 * with AppHost.await instead of asserting right after a click. The server writes the device info
 * it receives to a file that the tests read back as JSON text.
 */
package com.jh.cst.uhf.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnora.awesomedownloader.receiver.OpenFileReceiver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.jh.cst.uhf.AppHost;
import com.jh.cst.uhf.R;
import com.jh.cst.uhf.bean.WebFileListDataX;
import com.jh.cst.uhf.utils.ExcelHelper;
import com.jh.cst.uhf.utils.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import host.server.WebServiceStub;

import static com.jh.cst.uhf.ui.MainActivityStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class AccountTest {
    /**
     * Started anew in each test, so no login or session carries over between tests.
     */
    private WebServiceStub server;
    /**
     * The file the server writes each device report to; it is empty or absent until a report
     * arrives.
     */
    private File devices;
    /**
     * The launcher activity; every flow starts from its settings icon.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        // The temporary file is deleted again right away, so the test has a unique path that stays
        // absent until the server writes to it.
        devices = File.createTempFile("devices", ".json");
        devices.delete();
        server = WebServiceStub.start(new File("stubs/webservice"), 0, devices);
        // The address is set before boot, so it is already in place when the app starts.
        System.setProperty("jh.api.url", server.baseUrl());
        AppHost.boot("robolectric");
        main = AppHost.<MainActivity>launch().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Moves the service address off this server's port, so a later test that starts no server
        // of its own doesn't reuse it.
        System.setProperty("jh.api.url", "http://127.0.0.1:9/api/");
    }

    /**
     * Opens ScanSettingActivity from the main screen's settings icon and returns the started
     * activity.
     */
    private ScanSettingActivity settings() {
        main.findViewById(R.id.iv_scanSetting).performClick();
        return AppHost.next(main, ScanSettingActivity.class).get();
    }

    /**
     * Reaches LoginActivity through the settings screen's login row, which only shows while no one
     * is logged in.
     */
    private LoginActivity loginScreen() {
        ScanSettingActivity settings = settings();
        settings.findViewById(R.id.ll_loginAccount).performClick();
        return AppHost.next(settings, LoginActivity.class).get();
    }

    /**
     * Logs in through the form. The login screen finishes only after the server accepts, so the
     * wait covers the network round trip; after finishing it starts a fresh settings screen, which
     * is returned.
     */
    private ScanSettingActivity login(String account, String password) throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.await(login::isFinishing));
        return AppHost.next(login, ScanSettingActivity.class).get();
    }

    private String devicesText() throws Exception {
        // Returns "" while the server has written nothing yet, so polls keep waiting instead of
        // failing on a missing file.
        return devices.isFile() ? new String(Files.readAllBytes(devices.toPath()), "UTF-8") : "";
    }

    @Test
    public void loginSavesTheUserAndTheSettingsShowTheCompany() throws Exception {
        // After a successful login the account is saved, the company comes from the server, and
        // the login row makes way for the sheet download row.
        ScanSettingActivity settings = login("zhangsan", "123456");
        assertEquals("zhangsan", LoginManager.getInstance().getAccount(settings));
        assertEquals("江湖科技", text(settings, R.id.txt_companName));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_loginAccount).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_downloadExcel).getVisibility());
        // the settings screen sends the device info with the user
        assertTrue(AppHost.await(() -> {
            // BooleanSupplier can't throw checked exceptions, so a failed read counts as "not yet"
            // and the poll goes on.
            try {
                return devicesText().contains("\"account\":\"zhangsan\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void launcherSendsTheDeviceInfoOnce() throws Exception {
        // Only launching the main screen, without any login, is enough for a device report with
        // the handheld type to reach the server.
        assertTrue(AppHost.await(() -> {
            try {
                return devicesText().contains("\"handheldType\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void loginScreenShowsTheDeviceIdAndRejectsBadInput() throws Exception {
        LoginActivity login = loginScreen();
        // The device id and its image are filled in; the image only appears some time after the
        // screen opens, so it is polled.
        assertTrue(text(login, R.id.tv_device).startsWith("设备ID： "));
        assertTrue(AppHost.await(() -> ((ImageView) login.findViewById(R.id.iv_device)).getDrawable() != null));

        login.findViewById(R.id.btn_login).performClick();
        // With both fields empty the toast shows at once, with no wait, so this check happens
        // before any request is sent.
        assertEquals("账号或密码不能为空", AppHost.toast());

        ((EditText) login.findViewById(R.id.et_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password goes to the server, and its error is shown as a toast. The screen
        // stays open and no account is saved.
        assertTrue(AppHost.await(() -> "密码错误".equals(AppHost.toast())));
        assertFalse(login.isFinishing());
        assertEquals("", LoginManager.getInstance().getAccount(login));
    }

    @Test
    public void switchCompanyThenLogout() throws Exception {
        ScanSettingActivity settings = login("zhangsan", "123456");
        settings.findViewById(R.id.ll_changeAccount).performClick();
        SwitchCompanyActivity switcher = AppHost.next(settings, SwitchCompanyActivity.class).get();
        RecyclerView list = switcher.findViewById(R.id.rv_companyList);
        // The company list loads from the server; the check waits for both entries before touching
        // the list.
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 2));
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2400);
        // Choosing the second company finishes the switcher and opens a fresh settings screen that
        // shows the new company.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppHost.await(switcher::isFinishing));
        ScanSettingActivity switched = AppHost.next(switcher, ScanSettingActivity.class).get();
        assertEquals("江湖物流", text(switched, R.id.txt_companName));

        switched.findViewById(R.id.ll_changeAccount).performClick();
        SwitchCompanyActivity again = AppHost.next(switched, SwitchCompanyActivity.class).get();
        again.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation in a dialog; only the confirm button clears the account and
        // reopens settings with the login row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("", LoginManager.getInstance().getAccount(again));
        ScanSettingActivity loggedOut = AppHost.next(again, ScanSettingActivity.class).get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.ll_loginAccount).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void webSheetsPageSearchAndDownload() throws Exception {
        ScanSettingActivity settings = login("zhangsan", "123456");
        settings.findViewById(R.id.ll_downloadExcel).performClick();
        WebFileListActivity web = AppHost.next(settings, WebFileListActivity.class).get();
        RecyclerView list = web.findViewById(R.id.rv_inventoryList);
        // The item type is only known by cast, so the adapter is cast unchecked to reach its data
        // and its load-more module.
        BaseQuickAdapter<WebFileListDataX, ?> adapter = (BaseQuickAdapter<WebFileListDataX, ?>) list.getAdapter();
        // pages of 10; showing the end of the list loads the next page, until the count is reached
        assertTrue(AppHost.await(() -> {
            // Layout runs on each poll because load-more only starts once the end of the list is
            // bound. With pages of 10, the first page gives 10 rows, binding the end fetches the
            // last 2, and at 12 the status turns End.
            list.measure(0, 0);
            list.layout(0, 0, 480, 2400);
            return adapter.getData().size() == 12 && adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
        }));

        // a page the service rejects (here: the session is gone) is marked failed, and asked for
        // again on retry
        SharedPreferences cookies = web.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        // The session cookies are kept aside, then cleared, so the next request goes out without a
        // session.
        Map<String, ?> session = cookies.getAll();
        cookies.edit().clear().commit();
        // A search click reloads from the first page; without a session the service refuses it and
        // load-more is marked Fail.
        web.findViewById(R.id.iv_search).performClick();
        assertTrue(AppHost.await(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail));
        SharedPreferences.Editor restore = cookies.edit();
        // The cookies are put back as strings, since the session entries are read back as such.
        session.forEach((key, value) -> restore.putString(key, (String) value));
        restore.commit();
        // Retrying load-more asks for the failed page again, and the list refills to all 12 with
        // the session restored.
        adapter.getLoadMoreModule().loadMoreToLoading();
        assertTrue(AppHost.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2400);
            return adapter.getData().size() == 12 && adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
        }));

        ((EditText) web.findViewById(R.id.et_search)).setText("仓库");
        web.findViewById(R.id.iv_search).performClick();
        // The search term narrows the server's results to 6 sheets.
        assertTrue(AppHost.await(() -> adapter.getData().size() == 6));

        // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh on it does
        // what a pull gesture would, without touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(web.findViewById(R.id.sr_refresh))).onRefresh();
        // Advances the main looper clock so the refresh's delayed steps on the main thread can
        // run.
        AppHost.idle(1100);
        // The refresh keeps the search term: still 6 rows, and the first matches it.
        assertTrue(AppHost.await(() -> adapter.getData().size() == 6 && adapter.getData().get(0).getName().contains("仓库")));

        list.measure(0, 0);
        list.layout(0, 0, 480, 2400);
        String name = adapter.getData().get(0).getName();
        // Tapping a row downloads that sheet into the app's files folder as the row's name plus
        // ".xls".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        File sheet = new File(AppHost.filesDir(), name + ".xls");
        assertTrue(AppHost.await(() -> (name + ".xls下载完成").equals(AppHost.toast())));
        // The downloaded file must be readable by the app's own reader and hold 2 data rows.
        assertEquals(2, new ExcelHelper(web).readExcelData(sheet.getPath(), sheet.getName()).size());

        // tapping the finished download's notification opens the sheet through OpenFileReceiver
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("xls", "application/vnd.ms-excel");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Empties the queue of started activities, so the next one read can only come from the
        // notification.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the screens started
        }
        // The download's notification is the only one posted here, so index 0 is taken as it.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        done.contentIntent.send();
        // Runs the work that the sent PendingIntent posted to the main looper.
        AppHost.idle(0);
        // The receiver shows the file's absolute path as a toast before it opens the file.
        assertEquals(sheet.getAbsolutePath(), AppHost.toast());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        // the viewer gets a content URI that it may read, not a file URI
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI must describe the downloaded file itself: same display name and
        // same byte length.
        try (android.database.Cursor about = app.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(about.moveToFirst());
            assertEquals(sheet.getName(), about.getString(about.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(sheet.length(), about.getLong(about.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void openFileReceiverOpensNoMissingFile() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the launch started
        }
        // The receiver reads the file path from the PATH extra; this one points at a file that was
        // never written.
        new OpenFileReceiver().onReceive(app, new Intent().putExtra("PATH", new File(AppHost.filesDir(), "a.xls.missing").getPath()));
        // For a missing file, no viewer activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
