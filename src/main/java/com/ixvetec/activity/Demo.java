package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvetec.R;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

/**
 * Opened by Login when the app has no forum to talk to. Asks for a forum URL and its API key,
 * stores them (with the time of the first setup, which the demo period counts from) and restarts
 * Login.
 */
public class Demo extends BaseActivity implements View.OnClickListener {

    private EditText forumUrl;
    private EditText apiKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        forumUrl = (EditText) findViewById(R.id.demo_forum_url);
        apiKey = (EditText) findViewById(R.id.demo_api_key);
        Button startButton = (Button) findViewById(R.id.demo_start_button);

        forumUrl.setText(SharedPreferencesHelper.getStringPreference(this, SharedPreferencesHelper.KEY_DEMO_FORUM_URL, ""));
        apiKey.setText(SharedPreferencesHelper.getStringPreference(this, SharedPreferencesHelper.KEY_DEMO_API_KEY, ""));
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url = forumUrl.getText().toString().trim();
        String key = apiKey.getText().toString().trim();

        forumUrl.setError(null);
        apiKey.setError(null);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            forumUrl.setError(getString(R.string.demo_forum_url_invalid));
            forumUrl.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(key)) {
            apiKey.setError(getString(R.string.demo_api_key_missing));
            apiKey.requestFocus();
            return;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        SharedPreferencesHelper.setPreference(this, SharedPreferencesHelper.KEY_DEMO_FORUM_URL, url);
        SharedPreferencesHelper.setPreference(this, SharedPreferencesHelper.KEY_DEMO_API_KEY, key);
        // The demo period counts from the first setup; a later setup keeps that time.
        if (SharedPreferencesHelper.getLongPreference(this, SharedPreferencesHelper.KEY_DEMO_TIMESTAMP, 0L) == 0L) {
            SharedPreferencesHelper.setPreference(this, SharedPreferencesHelper.KEY_DEMO_TIMESTAMP, System.currentTimeMillis());
        }

        closeKeyboard();
        NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
        finish();
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }
}
