package com.ixvetec.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.ForumServerProcess;
import com.ixvetec.R;
import com.ixvetec.activity.Demo;
import com.ixvetec.activity.Login;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Demo job. Runs in a JVM of its own in which the brand's forum URL and API key are empty (pom: the
 * no-forum-info execution), as in a build that has no forum of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoJobTest extends JobTestSupport {

    @Test
    public void opensDemoWithoutForumInfoAndTheNextStartUsesWhatItStores() throws Exception {
        String url = ForumServerProcess.start();
        assertEquals("", System.getProperty("forum.url"));
        launch();
        Activity demo = start(startedActivity(Demo.class));
        ((EditText) demo.findViewById(R.id.demo_forum_url)).setText(url + "/");
        ((EditText) demo.findViewById(R.id.demo_api_key)).setText(ForumServerProcess.apiKey());
        demo.findViewById(R.id.demo_start_button).performClick();
        long stored = NetworkConfig.getDemoTimestamp(app());
        assertTrue(Math.abs(System.currentTimeMillis() - stored) < 60000);

        Activity login = start(startedActivity(Login.class));
        assertEquals(url, NetworkConfig.getSafeForumURL(app()));
        // The init call reached the demo forum, signed with the demo key.
        waitFor("init on the demo forum", () -> ServicesManager.getAuthenticator().getConfigurationInfo() != null);
        // The server's privacy URL is relative: it is completed with the demo forum's URL.
        TextView privacy = login.findViewById(R.id.tv_privacy_policy_login);
        waitFor("the privacy text", () -> privacy.isShown() && privacy.getText().toString().contains("By signing in"));
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class);
        assertEquals(url + "/privacy", links[0].getURL());
    }

    @Test
    public void closesWithTheExpiredAlertWhenTheDemoPeriodIsOver() throws Exception {
        SharedPreferencesHelper.setPreference(app(), SharedPreferencesHelper.KEY_DEMO_FORUM_URL, ForumServerProcess.start());
        SharedPreferencesHelper.setPreference(app(), SharedPreferencesHelper.KEY_DEMO_API_KEY, ForumServerProcess.apiKey());
        SharedPreferencesHelper.setPreference(app(), SharedPreferencesHelper.KEY_DEMO_TIMESTAMP,
                System.currentTimeMillis() - NetworkConfig.DEMO_PERIOD_MS - 60000);
        Activity login = launch();
        String expired = login.getString(R.string.demo_alert_expired);
        assertTrue(latestDialogText().contains(expired));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(login.isFinishing());
    }
}
