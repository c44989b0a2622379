package com.jh.cst.uhf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.jh.cst.uhf.utils.ExcelHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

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
        // The app keeps one ExcelHelper a process; each test is a new process of the app.
        Field f = ExcelHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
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

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the visible views, one a line, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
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
