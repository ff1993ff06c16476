/*
 * Uploads a picture from a file path in the intent as the profile avatar. The picture is shown as
 * a preview and compressed in the background as soon as the screen opens. Two flags coordinate the
 * upload. compressing is true until the compression callback fires, and upload is true once the
 * button is pressed. Whichever of the two events comes second starts doUpload. Progress dialogs
 * are created in onCreateDialog under their string resource ids, and upload progress is shown as a
 * percentage of the compressed size.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.ServicesManager;

import java.io.File;

/**
 * Upload a picture of the device as profile avatar
 */
public class ProfileUploadPictureActivity extends BaseActivity {

	private ImageView iView;
	/**
	 * Upload progress dialog; doUpload's listener updates and dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * Compression wait dialog, kept so doUpload can dismiss it when compression finishes after the
	 * button was pressed.
	 */
	private ProgressDialog dialog2;
	private String filePath;
	private boolean upload = false;
	/**
	 * Compressed size from the compression callback; it stays 0 until then, and progress updates
	 * are skipped while it is 0.
	 */
	private long fileSize;
	private boolean compressing = false;

	protected AttachmentTypeInfoResponse response;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_upload);

		((TextView)findViewById(R.id.title_text)).setText(R.string.album_upload_title);		

		// caption field not used for now
		((EditText)findViewById(R.id.upload_caption)).setVisibility(View.GONE);

		filePath = getIntent().getStringExtra("PICTURE_DATA");

		if (filePath == null) {
			// Without a path there is nothing to show or upload, so the activity closes after the
			// toast.
			showToast("Intent data passing failed.", () -> finish());
		} else {
			iView = (ImageView) findViewById(R.id.album_upload_image_view);
			// The preview is loaded with the size limits passed to getBitmap.
			iView.setImageBitmap(FileUtils.getBitmap(filePath, 1024, 1024, 200000));
			compressing = true;
			// If the button was already pressed, the upload starts from the path the callback
			// returns; otherwise only the size is recorded.
			FileUtils.doPNGCompress(filePath, (pathTemp, length) -> {
					compressing = false;
					fileSize = length;
					if (upload)	doUpload(pathTemp);
				});
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The string resource id passed to showDialog serves as the dialog id. The local dialog
		// shadows the field, hence this.dialog.
		switch (id) {
			case R.string.album_compress_progress_dialog:
				this.dialog2 = new ProgressDialog(this);
				dialog2.setMessage(getString(R.string.album_compress_progress_dialog));
				dialog = dialog2;
				break;
			case R.string.album_upload_progress_dialog:
				this.dialog = DialogHelper.createProgressDialog(this, R.string.album_upload_progress_dialog, false);
				dialog = this.dialog;
				break;
			default:
				dialog = DialogHelper.onCreateDialog(this, id);
				break;
		}
		return dialog;
	}

	/**
	 * Called when the upload button is clicked. 
	 * PNG compression and file upload handled in separate methods.
	 * @param v
	 */
	public void onUploadButtonClick(View v) {

		upload = true;

		// Compression already finished, so the upload starts at once from
		// FileUtils.PATH_TEMP_JPEG_IMAGE. Otherwise the compression callback starts it after the
		// wait dialog is shown.
		if (!compressing) {

			doUpload(FileUtils.PATH_TEMP_JPEG_IMAGE);

		} else {

			showDialog(R.string.album_compress_progress_dialog);
		}
	}

	private void doUpload(final String pathTemp) {

		if (dialog2 != null) dialog2.dismiss();
		showDialog(R.string.album_upload_progress_dialog);

		ServicesManager.getServerRequestBuilder().buildProfileUpdateAvatarRequest(pathTemp, new IServerRequest.UploadServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				File f = new File(pathTemp);
				f.delete();
				// The fixed temp picture is also deleted when the source path contains it.
				if(filePath.contains("/sdcard/temppicture.jpg")) {
					File f1 = new File("/sdcard/temppicture.jpg");
					f1.delete();
				}				
				ProfileUploadPictureActivity.this.setResult(RESULT_OK, getIntent());
				finish();
				dialog.dismiss();
			}

			@Override
			public void onServerRequestError(AppError error) {
				dialog.dismiss();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				dialog.dismiss();
			}

			@Override
			public void onPostFileTransferredChanged(long transferred) {
				if (fileSize > 0) {
					// Multiplying by 100L keeps long arithmetic. For example, 512000 transferred
					// of 2048000 gives 25.
					dialog.setProgress((int)(transferred*100L / fileSize));
					dialog.setSecondaryProgress((int)(transferred*100L / fileSize));
				}
			}
		}
		).asyncExecute();
	}
}
