package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;

/**
 * Links a YouTube account before a video upload ("file_to_upload" names the file). YouTube's
 * sign-in is an outside service that this build does not reach: this screen is a plain stand-in
 * that says the account could not be linked and leaves RESULT_CANCELED, so AttachVideoActivity
 * uploads nothing.
 */
public class RequestTokenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_token);
        setResult(RESULT_CANCELED);
        findViewById(R.id.request_token_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.request_token_message)).setText(R.string.request_token_failed);
    }
}
