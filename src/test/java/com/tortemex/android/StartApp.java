/*
 * Follows the launch path one screen at a time. open builds each activity from its intent by class
 * name. The main loop advances the looper in sixty steps of 100 ms and builds whatever the current
 * top activity starts. Afterwards the visible texts of the top activity, and of a dialog if one is
 * showing, are printed. The window on top is then drawn and written as a PNG.
 */
package com.tortemex.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as its host (README: the start command). It starts the
 * backend stand-in, launches the launcher activity, lets its start run (following each screen it
 * opens), prints the activity on top and its visible texts, and saves a PNG of the screen where
 * Robolectric's native graphics load. Surefire's default includes skip it in a plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = TestBackend.server();
        System.out.println("backend stand-in: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved through the package manager from the manifest's launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = open(launch);
        // Sixty steps of 100 ms give about 6 s of looper time; the 50 ms real sleep in each step
        // gives other threads time to post their results.
        for (int step = 0; step < 60; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // Only intents started by the current top are followed; those without a component are
            // skipped.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = open(next);
            }
        }
        System.out.println("activity on top: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(top.getWindow().getDecorView(), texts);
        // The latest dialog counts only while it is still showing; its texts are listed after the
        // activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top: " + dialog.getClass().getName());
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Draws the dialog's window when one is showing, otherwise the activity's.
        saveScreen(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("opening " + cls.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks ancestors, so a hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and the rest are trimmed before being listed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void saveScreen(View root) throws Exception {
        // Any value of robolectric.graphicsMode other than NATIVE skips the picture.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("no screenshot: Robolectric's native graphics are off on this machine");
            return;
        }
        // At least 1 by 1, because Bitmap.createBitmap rejects a zero size, which a window that
        // was never laid out would report.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file goes under target in the working directory and is replaced
        // on each run; PNG is lossless, so the quality of 100 has no effect.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
