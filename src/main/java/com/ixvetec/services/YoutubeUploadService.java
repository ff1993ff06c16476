package com.ixvetec.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixvetec.util.YoutubeHelper;

import java.io.File;

/**
 * Uploads a video file to YouTube for the attach video screen and broadcasts the result with the
 * action from YoutubeHelper.getYoutubeUploadAction. The video service itself is not reachable
 * from this app, so an upload of an accessible file with a linked account ends as failed.
 */
public class YoutubeUploadService extends Service {

	public static final String EXTRA_FILE_TO_UPLOAD = "file_to_upload";

	/** Error codes read by AttachVideoActivity. */
	public static final int ERROR_NO_LINKED_ACCOUNT = 1000;
	public static final int ERROR_CANT_ACCESS_FILE = 1001;
	public static final int ERROR_UPLOAD_FAILED = 1;

	private final IBinder binder = new LocalBinder();
	private boolean uploading;
	private String currentFile;

	public class LocalBinder extends Binder {
		public YoutubeUploadService getService() {
			return YoutubeUploadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String file = intent != null ? intent.getStringExtra(EXTRA_FILE_TO_UPLOAD) : null;
		synchronized (this) {
			uploading = true;
			currentFile = file;
		}

		int errorCode;
		String token = PreferenceManager.getDefaultSharedPreferences(this).getString(YoutubeHelper.KEY_OAUTH_TOKEN, "");
		if (TextUtils.isEmpty(file) || !new File(file).canRead()) {
			errorCode = ERROR_CANT_ACCESS_FILE;
		} else if (TextUtils.isEmpty(token)) {
			errorCode = ERROR_NO_LINKED_ACCOUNT;
		} else {
			errorCode = ERROR_UPLOAD_FAILED;
		}

		synchronized (this) {
			uploading = false;
			currentFile = null;
		}
		Intent result = new Intent(YoutubeHelper.getYoutubeUploadAction(this));
		result.setPackage(getPackageName());
		result.putExtra("success", false);
		result.putExtra(EXTRA_FILE_TO_UPLOAD, file);
		result.putExtra("error_code", errorCode);
		sendBroadcast(result);

		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public synchronized boolean isUploading() {
		return uploading;
	}

	/**
	 * @return the path of the file being uploaded, or null
	 */
	public synchronized String getCurrentFile() {
		return currentFile;
	}
}
