package com.jh.cst.uhf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.server.WebServiceStub;

/**
 * Starts the app in its host: boots JHApplication and the manifest's launcher activity under
 * Robolectric, with the stand-ins, and prints what the screen shows.
 * Arguments: [sheet.xls to put in the app's files folder] [device model]; the system property
 * uhf.tags names the file of tags in the reader's field. The web service stand-in starts first,
 * on a free port of this machine, and the app is pointed at it.
 */
public class Start {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.sheet", args[0]);
        }
        System.setProperty("start.model", args.length > 1 ? args[1] : "robolectric");
        try {
            WebServiceStub server = WebServiceStub.start(new File("stubs/webservice"), 0, new File("target/devices.json"));
            System.setProperty("jh.api.url", server.baseUrl());
            System.out.println("web service stand-in at " + server.baseUrl());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w480dp-h2400dp")
    public static class Screen {
        @Test
        public void show() throws Exception {
            AppHost.boot(System.getProperty("start.model"));
            String sheet = System.getProperty("start.sheet");
            if (sheet != null) {
                AppHost.putSheet(new File(sheet));
            }
            Activity activity = AppHost.launch().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(AppHost.screen(activity));
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
