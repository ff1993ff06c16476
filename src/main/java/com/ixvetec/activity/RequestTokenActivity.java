package com.ixvetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.services.YoutubeUploadService;
import com.ixvetec.util.YoutubeHelper;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Links a YouTube account before a video upload (OAuth 1.0a through signpost). It asks for a
 * request token and opens the authorization page; the page calls back to CALLBACK_URL, and the
 * token is then exchanged for an access token, which is stored in the default preferences
 * (oauth_token / oauth_token_secret). The upload of the file in "file_to_upload" then starts and
 * the result is RESULT_OK. Any failure is shown on the screen and leaves RESULT_CANCELED.
 */
public class RequestTokenActivity extends BaseActivity {

    private static final String TAG = RequestTokenActivity.class.getSimpleName();

    public static final String EXTRA_FILE_TO_UPLOAD = YoutubeUploadService.EXTRA_FILE_TO_UPLOAD;
    public static final String CALLBACK_URL = "x-oauthflow-youtube://callback";

    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    private static final String SCOPE = "scope=" + Uri.encode("http://gdata.youtube.com");
    private static final String REQUEST_TOKEN_URL = "https://www.google.com/accounts/OAuthGetRequestToken?" + SCOPE;
    private static final String ACCESS_TOKEN_URL = "https://www.google.com/accounts/OAuthGetAccessToken";
    private static final String AUTHORIZE_URL = "https://www.google.com/accounts/OAuthAuthorizeToken";

    private static OAuthConsumer consumer;
    private static OAuthProvider provider;
    private static String fileToUpload;

    private TextView messageText;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_token);
        messageText = (TextView) findViewById(R.id.request_token_message);
        progress = findViewById(R.id.request_token_progress);
        setResult(RESULT_CANCELED);

        fileToUpload = getIntent().getStringExtra(EXTRA_FILE_TO_UPLOAD);
        consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        provider = new CommonsHttpOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);

        new Thread(() -> {
            try {
                final String authorizationUrl = provider.retrieveRequestToken(consumer, CALLBACK_URL);
                runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl))));
            } catch (Exception e) {
                Log.w(TAG, "Request token failed: " + e);
                runOnUiThread(this::showFailure);
            }
        }).start();
    }

    /**
     * The authorization page calls back here with the verifier.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Uri uri = intent.getData();
        if (uri == null || !uri.toString().startsWith(CALLBACK_URL) || consumer == null) {
            return;
        }
        new Thread(() -> {
            try {
                provider.retrieveAccessToken(consumer, uri.getQueryParameter("oauth_verifier"));
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(YoutubeHelper.KEY_OAUTH_TOKEN, consumer.getToken())
                        .putString(YoutubeHelper.KEY_OAUTH_TOKEN_SECRET, consumer.getTokenSecret())
                        .commit();
                runOnUiThread(() -> {
                    Intent upload = new Intent(getApplicationContext(), YoutubeUploadService.class);
                    upload.putExtra(YoutubeUploadService.EXTRA_FILE_TO_UPLOAD, fileToUpload);
                    startService(upload);
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (Exception e) {
                Log.w(TAG, "Access token failed: " + e);
                runOnUiThread(this::showFailure);
            }
        }).start();
    }

    private void showFailure() {
        progress.setVisibility(View.GONE);
        messageText.setText(R.string.request_token_failed);
    }
}
