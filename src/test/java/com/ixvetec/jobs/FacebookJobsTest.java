package com.ixvetec.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.ProfileAboutList;
import com.ixvetec.activity.Register;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook sign-in, linking and unlinking, through the Facebook stand-in (stubs/src/main/java/com/facebook/android:
 * it signs in at once as one Facebook user, "Robin Meyer") against the stand-in forum server. Each test starts with
 * that Facebook user linked to no member, and leaves it so.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest extends JobTestSupport {

    private static final String SIGN_IN = "Sign in with Facebook";
    private static final String SIGN_OUT = "Sign out with Facebook";

    /** This test's screens, the newest last: the newest is resumed, the ones under it paused and stopped. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The member (name, password) whom a test leaves linked to the Facebook user. */
    private String[] linked;

    private static IAuthenticator auth() {
        return ServicesManager.getAuthenticator();
    }

    /** Screens that earlier test classes left open (never paused) still hear the Facebook session's events. */
    @Before
    public void forgetEarlierScreensSessionListeners() throws Exception {
        for (String name : new String[]{"mAuthListeners", "mLogoutListeners"}) {
            Field listeners = SessionEvents.class.getDeclaredField(name);
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        }
    }

    /** Closes the screens; the member a test linked unlinks the Facebook user again (unlink_facebook). */
    @After
    public void closeAndUnlink() throws Exception {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).destroy();
        }
        screens.clear();
        if (linked != null) {
            if (auth().isUserLogged()) {
                await(auth()::logout);
            }
            await(l -> auth().login(l, linked[0], linked[1]));
            ServerRequest<Boolean> unlink = ServicesManager.getServerRequestBuilder().buildUnlinkFacebookServerRequest(null);
            unlink.execute(unlink.getServerRequestParams());
        }
    }

    private static void await(Consumer<IAuthenticator.AuthenticatorListener> call) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        call.accept(new IAuthenticator.AuthenticatorListener() {
            public void onSuccess() { done.set(true); }
            public void onError(AppError error) { }
            public void onCanceled() { }
        });
        waitFor("the sign-in call", done::get);
    }

    /** Shows the screen over the current one, which the system pauses and stops first. */
    private Activity show(Intent intent) throws Exception {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(cls, intent).setup());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // home opens its first entry
        return screens.get(screens.size() - 1).get();
    }

    /** The screen that the app started. */
    private Activity open(Class<? extends Activity> cls) throws Exception {
        return show(startedActivity(cls));
    }

    /** Leaves the newest screen, as the back key does. */
    private void back() throws Exception {
        screens.remove(screens.size() - 1).pause().stop().destroy();
        screens.get(screens.size() - 1).restart().resume();
        settle();
    }

    /** Login (from the launcher, or the one the app started) once its init and privacy calls have answered. */
    private Activity login(Intent intent) throws Exception {
        Activity login = show(intent);
        waitFor("init", () -> login.findViewById(R.id.tv_privacy_policy_login).isShown());
        return login;
    }

    private Activity login() throws Exception {
        return login(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** From Login, a password login; answers the home screen it opens. */
    private Activity passwordHome(Activity login, String user, String password) throws Exception {
        type(login, user, password);
        return open(ActivityStreamDrawer.class);
    }

    private static void type(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        settle();
    }

    private static void tapFacebook(Activity screen) throws Exception {
        assertTrue(screen.findViewById(R.id.fb_view).isShown());
        screen.findViewById(R.id.fb_view).performClick();
        settle();
    }

    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(R.id.fb_text)).getText().toString();
    }

    /** ProfileAboutList with the member's profile, as the app reads it (nothing in the app starts it). */
    private ListActivity profile(String userId) throws Exception {
        MemberServerRequest member = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(null, userId, "friends");
        return (ListActivity) show(new Intent(app(), ProfileAboutList.class).putExtra(
                ProfileAboutList.INTENT_EXTRA_MEMBER_RESPONSE, member.execute(member.getServerRequestParams()).getContent()));
    }

    /** Register's input for the custom profile field (tagged with the field's name). */
    private static EditText customInput(View root, String name) {
        if (root instanceof EditText && name.equals(root.getTag(R.id.register_custom_profile_field_0))) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = customInput(((ViewGroup) root).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitForDialog(Activity screen, int message) throws Exception {
        String text = screen.getString(message, screen.getString(R.string.app_name));
        waitFor(text, () -> latestDialogText().contains(text));
    }

    private static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theButtonShowsOnLoginAndRegisterWhenTheForumOffersFacebook() throws Exception {
        Activity login = login();
        assertEquals(SIGN_IN, label(login));
        assertTrue(login.findViewById(R.id.fb_view).isShown());
        assertTrue(login.findViewById(R.id.cl_devider).isShown());

        login.findViewById(R.id.signup_button).performClick();
        Activity register = open(Register.class);
        waitFor("the settings", () -> register.findViewById(R.id.register_username).isEnabled());
        assertTrue(register.findViewById(R.id.fb_view).isShown());
        assertEquals(SIGN_IN, label(register));
    }

    @Test
    public void linksOnTheNextPasswordLoginThenSignsInWithFacebook() throws Exception {
        Activity login = login();
        tapFacebook(login);
        waitForDialog(login, R.string.login_link_facebook_account);
        ok();
        // A password left out: the code's own message, and nothing is sent.
        ShadowDialog.reset();
        type(login, "lena", "");
        assertEquals(login.getString(R.string.register_dialog_passwordmissing),
                ((EditText) login.findViewById(R.id.password_edittext)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, "lena", "lena-pass");
        waitForDialog(login, R.string.register_dialog_facebook_linked);
        linked = new String[]{"lena", "lena-pass"};
        ok();
        Activity home = open(ActivityStreamDrawer.class);

        // Logging out also signs out of Facebook; then Facebook alone signs lena in.
        login = login(logOut(home));
        assertEquals(SIGN_IN, label(login));
        tapFacebook(login);
        open(ActivityStreamDrawer.class);
        assertTrue(auth().isUserLogged());
        assertEquals("lena", auth().getUsername());
    }

    @Test
    public void signingOutOfFacebookClearsTheButtonAndTheStoredSession() throws Exception {
        Activity login = login();
        tapFacebook(login);
        waitForDialog(login, R.string.login_link_facebook_account);
        ok();
        assertEquals(SIGN_OUT, label(login));

        tapFacebook(login);
        waitFor("signed out", () -> SIGN_IN.equals(label(login)));
        assertNull(app().getSharedPreferences("facebook-session", 0).getString("access_token", null));
        // No link waits for the next password login any more: it goes home at once, with no linked message.
        passwordHome(login, "lena", "lena-pass");
    }

    @Test
    public void registersWithTheFacebookUsersDetailsAndLinksTheNewMember() throws Exception {
        Activity login = login();
        login.findViewById(R.id.signup_button).performClick();
        Activity register = open(Register.class);
        waitFor("the settings", () -> register.findViewById(R.id.register_username).isEnabled());
        tapFacebook(register);
        // The form is filled from Facebook; the birth date is checked with the forum.
        TextView birthDate = register.findViewById(R.id.dob_select);
        waitFor("the birth date check", () -> "5-14-1991".equals(birthDate.getText().toString())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Robin Meyer", ((EditText) register.findViewById(R.id.register_username)).getText().toString());
        assertEquals("robin.meyer@example.com", ((EditText) register.findViewById(R.id.register_emailaddress)).getText().toString());

        ((EditText) register.findViewById(R.id.register_password)).setText("robin-pass");
        ((EditText) register.findViewById(R.id.register_confirmpassword)).setText("robin-pass");
        customInput(register.findViewById(R.id.customFieldsDisplay), "field1").setText("Bremen");
        ((CheckBox) register.findViewById(R.id.register_acceptrules)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.cb_privacy)).setChecked(true);
        register.findViewById(R.id.tv_submit).performClick();
        waitFor("the new member", () -> auth().isUserLogged());
        linked = new String[]{"Robin Meyer", "robin-pass"};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity home = open(ActivityStreamDrawer.class);

        tapFacebook(login(logOut(home)));
        open(ActivityStreamDrawer.class);
        assertEquals("Robin Meyer", auth().getUsername());
    }

    @Test
    public void linksAndUnlinksOnTheMembersOwnProfile() throws Exception {
        Activity home = passwordHome(login(), "mika", "mika-pass");
        ListActivity profile = profile(auth().getUserId());
        tapFacebook(profile);
        waitForDialog(profile, R.string.register_dialog_facebook_linked);
        back();
        // The forum holds the link: Facebook signs mika in.
        tapFacebook(login(logOut(home)));
        home = open(ActivityStreamDrawer.class);
        assertEquals("mika", auth().getUsername());

        ListActivity own = profile(auth().getUserId());
        assertEquals(SIGN_OUT, label(own));
        tapFacebook(own);
        waitFor("signed out", () -> SIGN_IN.equals(label(own)));
        back();
        // Unlinked: Facebook alone signs no one in.
        Activity login = login(logOut(home));
        tapFacebook(login);
        waitForDialog(login, R.string.login_link_facebook_account);
        assertFalse(auth().isUserLogged());
    }

    @Test
    public void theProfileOffersFacebookToItsOwnMemberOnlyAndRefusesAFacebookUserLinkedToAnother() throws Exception {
        Activity home = passwordHome(login(), "mika", "mika-pass");
        ListActivity profile = profile(auth().getUserId());
        tapFacebook(profile);
        waitForDialog(profile, R.string.register_dialog_facebook_linked);
        linked = new String[]{"mika", "mika-pass"};
        back();

        home = passwordHome(login(logOut(home)), "lena", "lena-pass");
        assertFalse(profile("2").findViewById(R.id.fb_button).isShown());
        back();
        profile = profile(auth().getUserId());
        tapFacebook(profile);
        waitForDialog(profile, R.string.facebook_already_linked_withanother);
    }
}
