package com.jh.cst.uhf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PathUtils;
import com.jh.cst.uhf.http.RetrofitManager;
import com.jh.cst.uhf.utils.ExcelHelper;
import com.jh.cst.uhf.utils.ExcelUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Boots the app in Robolectric the way a device does, for the start command and the tests. */
public final class AppHost {
    private AppHost() {
    }

    /** The folder the app keeps its sheets in. */
    public static File filesDir() {
        return new File(PathUtils.getExternalStoragePath() + "/Android/data/com.jh.cst.uhf/files");
    }

    /** Starts the application again as a device of this model would. */
    public static JHApplication boot(String model) throws Exception {
        ShadowBuild.setModel(model);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app keeps one ExcelHelper and one RetrofitManager a process; each test is a new
        // process of the app.
        for (Field f : new Field[]{ExcelHelper.class.getDeclaredField("mInstance"), RetrofitManager.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        JHApplication app = (JHApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    public static File putSheet(File sheet) throws Exception {
        File dir = filesDir();
        dir.mkdirs();
        File target = new File(dir, sheet.getName());
        Files.copy(sheet.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Starts the manifest's launcher activity and lets its delayed reader start run. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(1500);
        return controller;
    }

    /** Writes a sheet with the app's own writer: the title row, then the given rows. */
    public static File sheet(String name, String[]... rows) {
        File file = new File(filesDir(), name);
        String[] title = {"资产编号", "标签编号", "资产分类", "资产名称", "使用人员", "使用公司", "使用部门", "存放地点", "状态"};
        ExcelUtils.initExcel(file.getPath(), title, name);
        ArrayList<ArrayList<String>> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(new ArrayList<>(Arrays.asList(row)));
        }
        ExcelUtils.writeObjListToExcel(list, file.getPath(), RuntimeEnvironment.getApplication());
        return file;
    }

    /** Puts these tags, "EPC,TID,RSSI" each, in the readers' field. */
    public static void field(String... tags) throws Exception {
        File file = File.createTempFile("tags", ".csv");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(tags));
        System.setProperty("uhf.tags", file.getPath());
    }

    /**
     * Runs the main looper until the condition holds (the readers work on their own threads); its
     * clock goes on with the time waited, so the app's short delays pass too.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        return condition.getAsBoolean();
    }

    /** Builds and starts the activity that the given one started last. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the visible views, one a line, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The text of the latest toast, also of one that shows its text in a view of its own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}
