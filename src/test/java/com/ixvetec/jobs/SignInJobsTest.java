/*
 * Robolectric tests that drive the app from its launcher through start-up, sign-in, guest entry,
 * restart and logout, checking the screens shown, the authenticator's state and, through a fetch
 * of the current user's info, which session the server holds. Each test leans on the shared
 * helpers for launching, logging in and polling, and reads the app-wide authenticator and request
 * builder from ServicesManager, so every assertion sees the same state the screens changed.
 */
package com.ixvetec.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.Login;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and sign-in jobs, from the app's launcher, against the stand-in forum server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends JobTestSupport {

    private static IAuthenticator auth() {
        return ServicesManager.getAuthenticator();
    }

    /**
     * Runs a current-user-info fetch synchronously, with no listener, and returns its ignore list
     * ids, which shows whose session the server now holds; the result may be null.
     */
    private static String[] ignoreListOnServer() throws Exception {
        ServerRequest<CurrentUserInfo> request = ServicesManager.getServerRequestBuilder().buildFetchCurrentUserInfo(null);
        return request.execute(request.getServerRequestParams()).getContent().getIgnoreListIds();
    }

    @Test
    public void startsAtLoginFromTheLauncherAndRunsInit() throws Exception {
        Activity login = launch();
        assertEquals(Login.class, login.getClass());
        for (int id : new int[]{R.id.username_edittext, R.id.password_edittext, R.id.login_button,
                R.id.signup_button, R.id.skip_login_text}) {
            assertTrue(login.findViewById(id).isShown());
        }
        // Init is done only once both the configuration and an access token exist; the checks
        // below read them, so they have to wait for both.
        waitFor("init", () -> auth().getConfigurationInfo() != null && auth().hasAccessToken());
        // The api version must match what the server's configuration reports.
        assertEquals(533, auth().getConfigurationInfo().getApiversion());
        assertFalse(auth().isUserLogged());
        // Both privacy features are on in the server's configuration: the sign-in text and the guest banner.
        TextView privacy = login.findViewById(R.id.tv_privacy_policy_login);
        waitFor("the privacy text", () -> privacy.isShown() && privacy.getText().toString().contains("By signing in"));
        waitFor("the guest banner", () -> latestDialogText().contains("stores cookies"));
    }

    @Test
    public void logsInAndStaysLoggedInAfterARestart() throws Exception {
        logIn("alice", "alice-pass");
        start(startedActivity(ActivityStreamDrawer.class));
        assertTrue(auth().isUserLogged());
        assertEquals("alice", auth().getUsername());

        // A restart must keep the login, so the same member is read back from what was saved.
        restartApp();
        assertTrue(auth().isUserLogged());
        assertEquals("alice", auth().getUsername());
    }

    @Test
    public void refusesAWrongPasswordAndEmptyFields() throws Exception {
        Activity login = logIn("alice", "wrong");
        String message = login.getString(R.string.invalid_username_password);
        waitFor("the bad-login message", () -> latestDialogText().contains(message));
        assertFalse(auth().isUserLogged());
        // No next started activity means the home screen was never opened after the refused login.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // An empty field is refused on the screen itself with an error on that field, before any
        // request is sent.
        login = logIn("", "alice-pass");
        assertNotNull(((EditText) login.findViewById(R.id.username_edittext)).getError());
        login = logIn("alice", "");
        assertNotNull(((EditText) login.findViewById(R.id.password_edittext)).getError());
        // Refused on the screen: no call, so no progress dialog either.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(auth().isUserLogged());
    }

    @Test
    public void skipsLoginAsAGuest() throws Exception {
        guestHome();
        assertTrue(auth().isAnonymous());
        assertFalse(auth().isUserLogged());
    }

    @Test
    public void opensHomeAtOnceWhenSignedIn() throws Exception {
        logIn("admin", "admin-pass");
        startedActivity(ActivityStreamDrawer.class);

        restartApp();
        Activity login = launch();
        startedActivity(ActivityStreamDrawer.class);
        // With a saved login, the login screen starts home and finishes itself at once.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logsOutFromTheDrawerHereAndOnTheServer() throws Exception {
        Activity drawer = home("bob", "brücke-42");
        // Before logout, the server's session is bob's, whose ignore list holds only the id "2".
        assertEquals(Arrays.asList("2"), Arrays.asList(ignoreListOnServer()));

        logOut(drawer);
        assertFalse(auth().isUserLogged());
        // The server's session is a guest's again: bob's ignore list is gone.
        String[] ignored = ignoreListOnServer();
        // A null list also counts as a guest's session.
        assertFalse(ignored != null && Arrays.asList(ignored).contains("2"));
    }

    @Test
    public void renewsAnAccessTokenTheServerNoLongerKnowsAndRetries() throws Exception {
        logIn("alice", "alice-pass");
        startedActivity(ActivityStreamDrawer.class);
        // Replaces the token with one the server does not know, so the request below has to obtain
        // a new token and retry to succeed.
        auth().getAuthenticationInfo().setApiAccessToken("forgotten");

        // Whichever callback fires stores its outcome here, and the test polls it from its own
        // thread.
        AtomicReference<Object> result = new AtomicReference<>();
        ServicesManager.getServerRequestBuilder().buildFetchCurrentUserInfo(
                new IServerRequest.ServerRequestListener<CurrentUserInfo>() {
                    public void onServerRequestSuccess(CurrentUserInfo content) { result.set(content); }
                    public void onServerRequestError(AppError error) { result.set(error); }
                    public void onServerRequestCanceled() { result.set("canceled"); }
                }).asyncExecute();
        waitFor("the answer", () -> result.get() != null);
        // On failure the message shows what arrived instead, either an AppError or "canceled".
        assertTrue(String.valueOf(result.get()), result.get() instanceof CurrentUserInfo);
        assertNotEquals("forgotten", auth().getAuthenticationInfo().getApiAccessToken());
        assertTrue(auth().isUserLogged());
    }
}
