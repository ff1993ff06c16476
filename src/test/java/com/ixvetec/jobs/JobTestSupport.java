package com.ixvetec.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.ixvetec.ForumApplication;
import com.ixvetec.ForumServerProcess;
import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.Login;
import com.ixvetec.util.ServicesManager;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in forum server, the app's start from its launcher, waiting for the
 * server's answers, and reading what the screens show.
 */
public abstract class JobTestSupport {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startForumServer() {
        ForumServerProcess.start();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new start of the app's process: the Application sets everything up again from what is stored. */
    protected static void restartApp() {
        ((ForumApplication) app()).onCreate();
    }

    /** Starts the launcher activity the way the system does. */
    protected static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        opened.add(screen);
        settle();
        return screen.get();
    }

    /** Screens that an earlier test class left open are not this class's to close. */
    @BeforeClass
    public static void forgetOpenedScreens() {
        opened.clear();
    }

    /**
     * Closes the screens opened so far, newest first, as leaving the app does (the drawer's shared fragments, e.g.
     * Messages, are then free for the next drawer).
     */
    protected static void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Builds an opened screen again, as the system does when the device is turned, and answers the new one. */
    protected static Activity recreate(Activity screen) throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == screen) {
                controller.recreate();
                settle();
                return controller.get();
            }
        }
        throw new AssertionError("not opened: " + screen);
    }

    /** Runs the main looper until the app has nothing in flight for a while (server answers included). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Like waitFor, and lets the main looper's clock run: the screens post delayed work, lists lay out on frames. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** Lets time pass on the main looper, a tenth of a second a step (screens load after short delays). */
    protected static void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger drags the list down from near its top and lets go, as a user pulls it to refresh. */
    protected static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 400; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Scrolls the list to its top and pulls it down there, as a user refreshes it; the list shows it is loading. */
    protected static void pull(ListView list) throws Exception {
        waitUntil("the list's top", () -> {
            list.scrollListBy(-list.getHeight());
            return !list.canScrollList(-1);
        });
        pullDown(list);
        assertTrue(text(list).contains("Loading..."));
    }

    /**
     * From the launcher, logs in on Login as a user does (Login stays the current screen). Fails when a member other
     * than the named one is signed in then: a member still signed in must log out first (logOut).
     */
    protected static Activity logIn(String user, String password) throws Exception {
        Activity login = launch();
        ShadowDialog.reset();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        settle();
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            assertEquals("the member signed in", user, ServicesManager.getAuthenticator().getUsername());
        }
        return login;
    }

    /** Logs out with the home screen's drawer entry Log out, as a user does; answers the Login that it opens. */
    protected static Intent logOut(Activity home) throws Exception {
        openDrawerEntry(home, R.id.nav_logout);
        return startedActivity(Login.class);
    }

    /** Logs in from the launcher and returns the home screen (ActivityStreamDrawer) that Login opens. */
    protected static Activity home(String user, String password) throws Exception {
        logIn(user, password);
        return start(startedActivity(ActivityStreamDrawer.class));
    }

    /** Goes on as a guest from the launcher's Login and returns the home screen it opens. */
    protected static Activity guestHome() throws Exception {
        Activity login = launch();
        waitFor("init", () -> ServicesManager.getAuthenticator().hasAccessToken());
        login.findViewById(R.id.skip_login_text).performClick();
        return start(startedActivity(ActivityStreamDrawer.class));
    }

    /** Picks an entry of the home screen's drawer (R.id.nav_...), as a tap on it does. */
    protected static void openDrawerEntry(Activity home, int itemId) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** The next activity that the app started, which must be of the given class. */
    protected static Intent startedActivity(Class<? extends Activity> expected) throws Exception {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** All the text that the latest dialog shows. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }

    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
