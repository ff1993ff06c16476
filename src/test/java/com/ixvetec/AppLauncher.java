/*
 * Works either as a JUnit test or from main. Class setup starts the forum server first. launch
 * then resolves the manifest's launcher activity and drives it to resumed under Robolectric. It
 * lets the main looper run, dumps the visible view tree to stdout and renders the decor view into
 * a PNG file.
 */
package com.ixvetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in forum server, then the app under Robolectric as a device would: the launcher activity
 * named by the manifest, with the Application class the manifest declares. Prints the first screen's view tree and saves a PNG of it
 * (system property launch.shot). Run by the README's start command; surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore runs the class so the Robolectric runner still builds its sandbox; the exit
        // code is 0 only when the test passed.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startForumServer() {
        // This has to run before the test method, because the server sets the system properties
        // the app reads when its classes load.
        ForumServerProcess.start();
    }

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the returned activity
        // has a laid-out window to print and draw.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Fifty rounds of a 100 ms sleep plus a main-looper idle give about five seconds for
        // server replies to arrive and for their main-thread callbacks to run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "");
        // The path is target/launch.png unless -Dlaunch.shot names another; the folder must
        // already exist, or FileOutputStream throws.
        String shot = System.getProperty("launch.shot", "target/launch.png");
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource name makes the lookup throw Resources.NotFoundException,
                // a RuntimeException, so the raw number is printed instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        // TextView subclasses such as buttons and edit fields also get their text printed in
        // quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
