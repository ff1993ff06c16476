/*
 * Lets the user pick, crop, shrink and upload one picture to an album, then register it there with
 * a caption. onCreate reads the picture path and album identifiers from the intent and asks the
 * server for the allowed attachment limits. It hands them to doPNGCompress, which decodes a
 * downsampled bitmap, shows it as a preview and writes it as PNG to one temporary file on a
 * background task. The shared flags compressing and upload tie the upload button to that task: a
 * click during compression is remembered, and doUpload runs when the task ends. doUpload sends the
 * temporary file, then registers the returned picture id with the caption and finishes with
 * RESULT_OK.
 */
package com.ixvetec.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.AttachmentTypeInfo;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnOptionSubmitListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AlbumUploadPictureActivity extends BaseActivity  implements AppCompatCallback,
        View.OnClickListener,
        Toolbar.OnMenuItemClickListener {
    /**
     * Every compression overwrites this single file, doUpload sends it, and it is deleted once the
     * picture is registered; the path is fixed when the activity instance is built.
     */
    private final String PATH_TEMP_JPEG_IMAGE = Environment.getExternalStorageDirectory() + "/ixvetec_temp_upload.png";

    /**
     * These defaults apply when the server answers with NOSELECT_PICTURES_ERROR_CODE or lists no
     * "jpg" entry.
     */
    private static int IMAGE_MAX_WIDTH = 1920;
    private static int IMAGE_MAX_HEIGHT = 1200;
    private static int IMAGE_MAX_SIZE = 500000;

    @BindView(R.id.progressbar) ProgressBar progressBar;

    /**
     * Zero counts as missing: onCreate then shows a toast and finishes.
     */
    private int albumId;
    private String posthash;
    private String poststarttime;
    private String filePath;

    @BindView(R.id.album_upload_image_view) ImageView iView;
    @BindView(R.id.upload_caption) EditText caption;
    @BindView(R.id.toolbar) public Toolbar toolbar;

    private AppCompatDelegate delegate;

    private ProgressDialog dialog;
    private ProgressDialog dialog2;

    private Dialog dialogUpload;
    protected AttachmentTypeInfoResponse response;
    private long fileSize;
    /**
     * Set by onUploadButtonClick and cleared by doUpload or by a failure, so at most one pending
     * upload is remembered while compression runs.
     */
    private boolean upload = false;
    /**
     * True from the moment the limits request is sent, or a cropped image arrives, until the
     * compression task reports back in onPostExecute.
     */
    private boolean		compressing	= false;

    /**
     * Written only by the response overload of doPNGCompress; onActivityResult reuses them to
     * compress a newly cropped image with the same limits.
     */
    int width, height, maxSize;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The activity gets AppCompat features through this delegate, so content view, action bar
        // and menu inflation all go through it instead of the base class.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
		delegate.setContentView(R.layout.album_upload);
        // Binding has to follow setContentView, because the annotated views are looked up in the
        // layout that call installs.
        ButterKnife.bind(this);

        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        delegate.invalidateOptionsMenu();
        toolbar.setTitle(getString(R.string.album_upload_title));

		// read args from intent
		Intent intent = getIntent();
        // The picture path and album id are required; the post hash and start time are only passed
        // on to every server request.
        filePath = intent.getStringExtra("PICTURE_DATA");
        posthash = intent.getStringExtra("INTENT_EXTRA_POSTHASH");
        poststarttime = intent.getStringExtra("INTENT_EXTRA_POSTSTARTTIME");
        albumId = intent.getIntExtra("INTENT_EXTRA_ALBUM_ID", 0);

        if (filePath == null || albumId == 0)
            showToast("Intent data passing failed.", () -> finish());
        else {
            progressBar.setVisibility(View.VISIBLE);

            // On success the server limits drive compression. An error with the no-select code
            // falls back to the defaults, and any other error resets both flags so a pending
            // upload is dropped.
            ServicesManager.getServerRequestBuilder().buildAttachmentTypeInfoRequest(albumId, poststarttime, posthash, new IServerRequest.ServerRequestListener<AttachmentTypeInfoResponse>() {
                @Override
                public void onServerRequestSuccess(AttachmentTypeInfoResponse response) {
                    doPNGCompress(response);
                }

                @Override
                public void onServerRequestError(AppError error) {
                    if (error.getCode().equals(ErrorCodes.NOSELECT_PICTURES_ERROR_CODE))
                        doPNGCompress(IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, IMAGE_MAX_SIZE);
                    else {
                        compressing = false;
                        upload = false;
                        if ( dialog2 != null )
                            dialog2.dismiss();
                        showDialog(error);
                    }
                }

                @Override
                public void onServerRequestCanceled() {

                }
            }).asyncExecute();

            // Set after the request is sent so that an upload click before compression ends waits
            // for the file instead of sending a stale one.
            compressing = true;
        }

	}
	/**
	 * The first entry whose extension equals "jpg" wins. For example, entries "png" then "jpg"
	 * with 1024 by 768 give width 1024 and height 768. With no match, the defaults stay.
	 */
	private void doPNGCompress(final AttachmentTypeInfoResponse response) {
        width = IMAGE_MAX_WIDTH;
        height = IMAGE_MAX_HEIGHT;
        maxSize = IMAGE_MAX_SIZE;

    	for( AttachmentTypeInfo infos :  response.getAttachmenttypeinfos())
    		if ( infos.getExtension().equals("jpg") ){
                width = infos.getWidth();
                height = infos.getHeight();
                maxSize = infos.getSize();
                break;
    		}
        doPNGCompress(width, height, maxSize);
    }

    /**
     * Decoding and preview run on the calling thread; only the PNG write runs in the AsyncTask.
     * PNG is lossless, so the quality argument of 100 does not change the output.
     */
    private void doPNGCompress(final int maxWidth, final int maxHeight, final int maxSize) {
        Bitmap bitmap = getBitmap(filePath, maxWidth, maxHeight, maxSize);
        iView.setImageBitmap(bitmap);
        progressBar.setVisibility(View.GONE);

        new AsyncTask<Integer, Object, Boolean>() {
            private Exception failure;

            protected Boolean doInBackground(Integer... args) {
                try {
                    File f = new File(PATH_TEMP_JPEG_IMAGE);
                    if (!f.exists())
                        f.createNewFile();

                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // This size is the denominator of the upload progress percentage in doUpload.
                    fileSize = f.length();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    failure = e;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    failure = e;
                    return false;
                }
                return true;
            }

            // Runs on the UI thread. On failure it drops any pending upload and closes the
            // compression dialog; on success it starts an upload the user already asked for.
            protected void onPostExecute(Boolean param) {
                compressing = false;
                if (!param) {
                    upload = false;
                    if ( dialog2 != null )
                        dialog2.dismiss();
                    showDialog(failure.toString());
                    return;
                }
                // An upload asked for while compressing starts now.
                if (upload)
                    doUpload();
            }
        }.execute(maxWidth, maxHeight, maxSize);
    }

    /**
     * The first decode only reads bounds, so no pixels are allocated; the size estimate assumes 4
     * bytes per pixel. For example, 4000 by 3000 with limits 1920 by 1200 goes scale 1, then 2
     * (2000 is still over 1920), then 4 (1000 by 750 fits), provided the estimate fits the free
     * heap.
     */
    private Bitmap getBitmap(String path, int maxWidth, int maxHeight, int maxSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int dstWidth = o.outWidth;
        int dstHeight = o.outHeight;
        int bitmapSize = dstWidth * dstHeight * 4;
        long currentHeapSize = Debug.getNativeHeapAllocatedSize();
        long freeHeapSize = Runtime.getRuntime().maxMemory() - currentHeapSize;
        int scale = 1;
        // halve the sample until the decoded bitmap fits into the free heap and the server's width and height
        while ((bitmapSize > freeHeapSize || dstWidth / scale > maxWidth || dstHeight / scale > maxHeight) && bitmapSize > 1) {
            Log.e("something", bitmapSize + "b " + freeHeapSize + "f " + maxSize + "m");
            bitmapSize /= 2;
            scale *= 2;
        }
        o = new BitmapFactory.Options();
        // The second decode really loads pixels, sampling one pixel per scale-by-scale block;
        // scale is always a power of two.
        o.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o);
    }

    @Override
	public void onDestroy() {

		super.onDestroy();
	}
	/**
	 * The dialog ids are string resource ids. The two progress dialogs are kept in fields so that
	 * callbacks can dismiss them, and any other id is built by DialogHelper.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog progressDialog;

		switch (id) {
		case R.string.album_compress_progress_dialog:
			dialog2 = new ProgressDialog(this);
			dialog2.setMessage(getString(R.string.album_compress_progress_dialog));
			progressDialog = dialog2;
			break;

		case R.string.album_upload_progress_dialog:
			dialog = DialogHelper.createProgressDialog(this, R.string.album_upload_progress_dialog, false);
			progressDialog = dialog;
			break;

		default:
			progressDialog = DialogHelper.onCreateDialog(this, id);
			break;
		}
		return progressDialog;
	}


	/**
	 * Request code 1 is matched in onActivityResult, which passes the chosen image on to the
	 * cropper.
	 */
	protected void doPhotoFromLibrary(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);

        if (dialogUpload != null)
            dialogUpload.dismiss();
	}

	/**
	 * With compression done, the upload starts at once; otherwise the compression dialog is shown
	 * and onPostExecute starts the upload when the file is ready.
	 */
	public void onUploadButtonClick(View v) {

		upload = true;

		// show progress dialog to let user know
		if (!compressing)
			doUpload();
		else
			showDialog(R.string.album_compress_progress_dialog);
	}

	/**
	 * The flag is cleared first so that a later onPostExecute cannot start the same upload again.
	 */
	private void doUpload() {
		upload = false;

		if ( dialog2 != null )
			dialog2.dismiss();

		showDialog(R.string.album_upload_progress_dialog);

		// The upload runs in two steps: the file upload returns a picture id, then a second
		// request registers that id in the album with the caption text.
		ServicesManager.getServerRequestBuilder()
                .buildAlbumUploadPictureRequest(albumId, PATH_TEMP_JPEG_IMAGE, poststarttime, posthash, new IServerRequest.UploadServerRequestListener<Integer>() {
					@Override
                    public void onServerRequestSuccess(Integer response) {
                        int pictureId = response;

                        ServicesManager.getServerRequestBuilder()
                                .buildAlbumNewPictureRequest(albumId,
                                                             pictureId,
                                                             caption.getText().toString(),
                                                poststarttime, posthash, new IServerRequest.ServerRequestListener<Boolean>() {
                                            @Override
                                            public void onServerRequestSuccess(Boolean aBoolean) {
                                                File f = new File(PATH_TEMP_JPEG_IMAGE);
                                                f.delete();
                                                // A source path containing the fixed card picture
                                                // path also has that file removed after a successful
                                                // upload.
                                                if ( filePath.contains("/sdcard/temppicture.jpg") ) {
                                                    f = new File("/sdcard/temppicture.jpg");
                                                    f.delete();
                                                }

                                                // The result intent is set before finish so the
                                                // caller receives RESULT_OK.
                                                setResult(RESULT_OK, getIntent());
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

                                            }
                                        })
                                .asyncExecute();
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
						// The guard avoids dividing by zero. For example, 250000 bytes sent of
						// 500000 gives 50 for both progress bars.
						if (fileSize > 0) {
							dialog.setProgress((int) (transferred * 100 / fileSize));
							dialog.setSecondaryProgress((int) (transferred * 100 / fileSize));
						}
					}
				})
				.asyncExecute();
	}

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * The toolbar navigation view has no id, so a click with NO_ID is treated as the up arrow and
     * acts as back.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == View.NO_ID)
            super.onBackPressed();

    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    /**
     * The add action asks for storage and camera permissions first; the listener below then offers
     * the picture sources.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add)
            permissionCheck();


        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return true;
    }

    /**
     * The menu is inflated through the delegate, and its first item is recolored.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        delegate.getMenuInflater().inflate(R.menu.photo_menu, menu);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        return true;
    }

    /**
     * A successful crop replaces filePath and compresses it with the stored limits. A gallery pick
     * (code 1) opens the cropper on that image, and a crop error shows its message. Code 2 only
     * marks the album list dirty, and only when the result is OK.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK || resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            if (reqCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
                progressBar.setVisibility(View.VISIBLE);
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();

                filePath = resultUri.getPath();
                compressing = true;
                doPNGCompress(width, height, maxSize);
            } else if (reqCode == 1 && resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();

                CropImage.activity(selectedImageUri).start(this);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Exception error = result.getError();
                showDialog(error.getMessage());
            } else if (reqCode == 2)
                SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", true);

        }
    }

    /**
     * When access is granted, a two-button dialog follows: accept launches the cropper's own
     * picker with guidelines on, and decline opens the gallery picker. A denial goes to
     * showPermissionDenied.
     */
    PermissionListener allPermissionForCamera = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            DialogHelper.buildOptionVerticalDialog(AlbumUploadPictureActivity.this,
                    getString(R.string.album_upload_title),
                    getString(R.string.album_dialog_new_photo),
                    getString(R.string.album_new_photo_from_library_button),
                    getString(R.string.album_new_photo_from_camera_button),
                    new OnOptionSubmitListener() {
                        @Override
                        public void onAccept() {
                            CropImage.activity()
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .start(AlbumUploadPictureActivity.this);
                        }

                        @Override
                        public void onDecline() {
                            doPhotoFromLibrary();
                        }
                    });
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            showPermissionDenied(deniedPermissions);
        }

    };
    /**
     * Both permissions are requested in one check, with a rationale message.
     */
    private void permissionCheck() {
        TedPermission.with(this)
                .setPermissionListener(allPermissionForCamera)
                .setRationaleMessage(R.string.permission_for_read_write_storage_and_camera)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();

    }
}
