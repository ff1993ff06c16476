/*
 * Lets the user attach a video either by entering a URL or by uploading a local file through
 * YoutubeUploadService, and returns the video URI as the result. The activity binds to the service
 * from onStart to onStop to learn whether an upload is running, and listens for the upload-done
 * broadcast from onResume to onPause. An upload starts the service with the chosen path, or first
 * opens RequestTokenActivity when no OAuth token is stored. The result is RESULT_CANCELED unless a
 * URL is inserted or an upload succeeds, both of which finish with the URI as intent data.
 */
package com.ixvetec.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.services.YoutubeUploadService;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.YoutubeHelper;

import java.io.File;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class AttachVideoActivity extends BaseActivity {

	public static final String DEFAULT_USER = "default";
	static final String mimeType = "video/3gpp";
	final String TAG = getClass().getName();
	/**
	 * These request codes tell file-picker results apart from authentication results in
	 * onActivityResult.
	 */
	private final int REQUEST_SELECT_FILE = 1000;
	private final int REQUEST_AUTHENTICATE = 1001;

	private EditText filename;
	private Button buttonUpload, buttonInsert;
	private EditText videoUrl;
	private View progressIndicator;
	private YoutubeUploadService mService;
	private SharedPreferences prefs;

	/**
	 * Holds only between onServiceConnected and unbinding or disconnection; mService is read only
	 * while it holds or after a null check.
	 */
	boolean isBound = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_video);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		((TextView) findViewById(R.id.title_text)).setText(R.string.publish_add_video_title);

		progressIndicator = findViewById(R.id.progress_indicator);

		filename = (EditText) findViewById(R.id.text_filename);
		buttonUpload = (Button) findViewById(R.id.button_upload);
		buttonInsert = (Button) findViewById(R.id.button_insert_video_url);
		videoUrl = (EditText) findViewById(R.id.text_video_url);

		enableControls();

		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// A non-empty URL clears the file path and disables upload, so only one video
				// source stays selected.
				if ((s == videoUrl.getText()) && (!TextUtils.isEmpty(s.toString()))) {
					filename.setText("");
					buttonUpload.setEnabled(false);
				}
				enableControls();
			}
		};

		videoUrl.addTextChangedListener(textWatcher);

		// The default result lets a back press report cancellation.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers the receiver so this activity is notified when an upload
		// finishes
		registerReceiver(uploadDoneReceiver, new IntentFilter(YoutubeHelper.getYoutubeUploadAction(this)));

		// Binding is asynchronous, so on the first resume isBound may still be false;
		// onServiceConnected then shows the progress bar when an upload is running.
		if (isBound && mService.isUploading()) {
			showInderterminateProgressBar();
			buttonUpload.setEnabled(false);
			filename.setText(mService.getCurrentFile());
		} else {
			buttonUpload.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// unregister broadcast receiver because we're now in background
		unregisterReceiver(uploadDoneReceiver);
	}

	/**
	 * Missing extras fall back to success false and error code 0, which onUpload reports as a
	 * generic upload failure.
	 */
	private BroadcastReceiver uploadDoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			hideInderterminateProgressBar();

			boolean success = intent.getBooleanExtra("success", false);
			String videoUrl = intent.getStringExtra("video_url");
			String fileToUpload = intent.getStringExtra("file_to_upload");
			int errorCode = intent.getIntExtra("error_code", 0);

			onUpload(success, fileToUpload, videoUrl, errorCode);
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			YoutubeUploadService.LocalBinder binder = (YoutubeUploadService.LocalBinder) service;
			mService = binder.getService();
			isBound = true;

			if (mService.isUploading()) {
				showInderterminateProgressBar();
			}
		}

		public void onServiceDisconnected(ComponentName arg0) {
			isBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = new Intent(this, YoutubeUploadService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Unbind from the service
		if (isBound) {
			// Unbinding only when bound avoids unbinding a connection that never completed.
			unbindService(mConnection);
			isBound = false;
		}
	}

	/**
	 * Token and secret come from default preferences and are empty strings when absent; doUpload
	 * treats an empty token as not authenticated.
	 */
	private OAuthConsumer getConsumer(SharedPreferences prefs) {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
		consumer.setTokenWithSecret(token, secret);
		return consumer;
	}

	/**
	 * Upload is enabled exactly when the file path is non-empty, and insert exactly when the URL
	 * has a host.
	 */
	private void enableControls() {
		// Enable or disable "Upload" button
		String _filepath = filename.getText().toString();
		if (!TextUtils.isEmpty(_filepath))
			buttonUpload.setEnabled(true);
		else
			buttonUpload.setEnabled(false);

		buttonInsert.setEnabled(checkVideoUrl());
	}

	/**
	 * Starts the authentication before uploading
	 */
	private void doAuthetication() {

		Intent intent = new Intent().setClass(this, RequestTokenActivity.class);
		intent.putExtra("file_to_upload", filename.getText().toString());

		startActivityForResult(intent, REQUEST_AUTHENTICATE);

	}

	/* Click functions starts **************************************** */

	public void onClickCancel(View v) {

		setResult(RESULT_CANCELED);
		finish();
	}

	public void onClickSelectFile(View v) {

		startActivityForResult(new Intent(Intent.ACTION_PICK).setType("video/*"), REQUEST_SELECT_FILE);
	}

	public void onClickSetUrl(View v) {
		if (checkVideoUrl()) {
			setResult(RESULT_OK, getIntent().setData(Uri.parse(videoUrl.getText().toString())));
			finish();
		}
	}

	/**
	 * Only a parsed host counts: text with a scheme and a host passes, while a bare word such as
	 * "video123" has no host and fails.
	 */
	private boolean checkVideoUrl() {
		boolean result = false;
		try {
			Uri uri = Uri.parse(videoUrl.getText().toString());
			String host = uri.getHost();
			result = !TextUtils.isEmpty(host);
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * An empty name shows file_empty, and a path that does not exist shows cant_access_file with
	 * the file name; only an existing file reaches doUpload.
	 */
	public void onClickUpload(View v) {
		// check if it is empty or not a file
		File _filepath = new File(filename.getText().toString());

		if (StringUtils.isEmpty(_filepath.getName()))
			showDialog(R.string.file_empty);
		else if (!_filepath.exists())
			showDialog(getString(R.string.cant_access_file, _filepath.getName()));
		else
			doUpload();
	}

	/**
	 * The button is disabled before authentication too; the upload itself starts later in the
	 * service, and its outcome arrives through the broadcast receiver.
	 */
	private void doUpload() {

		showInderterminateProgressBar();
		buttonUpload.setEnabled(false);

		OAuthConsumer consumer = getConsumer(prefs);
		String filepath = filename.getText().toString();

		if (TextUtils.isEmpty(consumer.getToken())) {
			doAuthetication();
		} else {
			doYoutubeUpload(consumer, filepath);
		}
	}

	/* Click functions ends **************************************** */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picked video is used only when the result is OK and carries data. After authentication
		// the result code is ignored, and the progress bar just follows the service's uploading
		// state.
		if (requestCode == REQUEST_SELECT_FILE) {
			if (resultCode == RESULT_OK && data.getData() != null) {
				setSelectedFile(data.getData());
				enableControls();
			}
		} else if (requestCode == REQUEST_AUTHENTICATE) {

			if (mService != null && mService.isUploading()) {
				showInderterminateProgressBar();
			} else {
				hideInderterminateProgressBar();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The picked URI is resolved to a file path through its DATA column; an empty cursor or a
	 * missing column leaves the field unchanged.
	 */
	private void setSelectedFile(Uri uri) {
		// MEDIA GALLERY
		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return;

		int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column < 0)
			return;

		String filepath = cursor.getString(column);

		filename.setText(filepath);
	}

	private void doYoutubeUpload(OAuthConsumer consumer, String filepath) {
		Intent intent = new Intent(getApplicationContext(), YoutubeUploadService.class);
		intent.putExtra("file_to_upload", filepath);
		startService(intent);
	}

	protected void showInderterminateProgressBar() {

		super.showInderterminateProgressBar();
		progressIndicator.setVisibility(View.VISIBLE);
	}

	protected void hideInderterminateProgressBar() {
		super.hideInderterminateProgressBar();
		progressIndicator.setVisibility(View.GONE);
	}

	/**
	 * Will be called when upload completes
	 */
	private void onUpload(boolean success, String fileToUpload, String videoUrl, int errorCode) {

		if (success) {
			setResult(RESULT_OK, getIntent().setData(Uri.parse(videoUrl)));
			finish();
		} else {
			if (errorCode == 1000) {
				YoutubeHelper.clearYoutubeTokens(PreferenceManager.getDefaultSharedPreferences(this));
				showDialog(R.string.no_linked_youtube_account);
			} else if (errorCode == 1001) {

				showDialog(getString(R.string.cant_access_file, fileToUpload));
			} else if (errorCode == 1002) {
				// no dialog for this error
			} else {
				showDialog(R.string.unable_to_upload_video);
			}
			buttonUpload.setEnabled(true);
		}
	}
}
