/*
 * Shows one album's pictures in a grid loaded page by page from the server, and lets the user add
 * a picture when the server's response allows it. onCreate reads the album id, builds one album
 * request and one listener that both the grid adapter and the request use, and starts the first
 * load behind a modal progress dialog; each successful page goes through onDataChanged. Adding a
 * picture runs a storage and camera permission check, then an option dialog: one choice starts the
 * cropper directly, the other picks from the library (request code 1) and then crops. The cropped
 * file's path opens the upload screen (request code 2), and a successful upload reloads the grid.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.view.AlbumPictureListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements AppCompatCallback, Toolbar.OnClickListener,
        Toolbar.OnMenuItemClickListener {

    /**
     * Layout, action bar and menu inflation all go through this delegate rather than the activity
     * itself; the activity is its AppCompatCallback.
     */
    private AppCompatDelegate delegate;
    /**
     * Held here and also handed to the adapter, which drives the paging through it.
     */
    private PaginableServerRequest<AlbumResponse> albumsRequest;
    private AlbumPictureListAdapter albumListAdapter;
    public static final String INTENT_EXTRA_ALBUM_ID = "INTENT_EXTRA_ALBUM_ID";
    public static final String INTENT_EXTRA_ALBUM_TITLE = "INTENT_EXTRA_ALBUM_TITLE";
    public static final String INTENT_EXTRA_PICTURE_DATA = "PICTURE_DATA";
    public static final String CAMERA_TEMP_FILE = "/sdcard/temppicture.jpg";
    public static final String INTENT_EXTRA_POSTHASH = "INTENT_EXTRA_POSTHASH";
    public static final String INTENT_EXTRA_POSTSTARTTIME = "INTENT_EXTRA_POSTSTARTTIME";
    /**
     * Defaults to 0 when the intent has no album id, and any value of 0 or less stops the request
     * and adapter from being built.
     */
    private int albumId;
    /**
     * Copied from the latest response and forwarded to the upload screen only when posthash is not
     * null.
     */
    private String posthash, poststarttime;
    /**
     * Stays null until onCreateOptionsMenu runs, so onDataChanged must check it before changing
     * the add item.
     */
    private Menu toolbarMenu;
    private List<Picture> pictures;
    /**
     * False until the first response arrives, so the add item starts hidden.
     */
    private boolean canAddPicture;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.grid_view)
    GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        setUpContentView();

        albumId = getIntent().getIntExtra(INTENT_EXTRA_ALBUM_ID, 0);

        // With an invalid id albumListAdapter stays null, which is why onResume checks it before
        // refreshing.
        if (albumId <= 0) {
            showDialog(R.string.album_invalid_album_id_error_message);
        } else {

            // The same listener goes to the request and the adapter, so every load ends in
            // onDataChanged and closes the progress dialog.
            IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener = createMemberServerRequestListener();
            albumsRequest = ServicesManager.getServerRequestBuilder().buildAlbumServerRequest(albumId, listener);
            albumListAdapter = new AlbumPictureListAdapter(this, createImageDownloadListener(),
                    albumsRequest, listener);
            gridView.setAdapter(albumListAdapter);
            albumListAdapter.refresh();
            // Each listener callback, whether success, error or cancel, hides this dialog again.
            showModalCircleDialog();
        }
        addFooterWhirlAds();

    }

    /**
     * Sets the layout through the delegate, binds its views and sets up the toolbar as the action
     * bar, with the album's title.
     */
    private void setUpContentView() {
        delegate.setContentView(R.layout.album);
        ButterKnife.bind(this);
        bindCircleProgress();

        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        delegate.invalidateOptionsMenu();
        toolbar.setTitle(getIntent().getStringExtra(INTENT_EXTRA_ALBUM_TITLE));
    }

    /**
     * Re-inflating the layout rebinds gridView to a new view, so the existing adapter has to be
     * attached again or the grid would show empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setUpContentView();
        gridView.setAdapter(albumListAdapter);
    }

    /**
     * Called for each successful response; for example a response with an empty picture list and
     * canAddPicture true hides the grid but shows the add item.
     */
    protected void onDataChanged(PaginableServerResponse<AlbumResponse> responseData) {

        // toolbarMenu is null until onCreateOptionsMenu has run, which then applies canAddPicture.
        canAddPicture = responseData.getResponseContent().canAddPicture();
        if (toolbarMenu != null) {
            toolbarMenu.findItem(R.id.action_add).setVisible(canAddPicture);
        }
        posthash = responseData.getResponseContent().getPosthash();
        poststarttime = responseData.getResponseContent().getPoststarttime();
        pictures = responseData.getResponseContent().getPictures();

        // Hide the grid when the album has no pictures
        if (pictures.size() < 1) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return DialogHelper.onCreateDialog(this, id);
    }

    /**
     * Request code 1 is what onActivityResult matches to send the picked image on to the cropper.
     */
    protected void doPhotoFromLibrary() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }


    /**
     * pictureData is the cropped image's file path; a null path shows a toast instead of opening
     * the upload screen, whose result comes back with request code 2.
     */
    private void doUpload(String pictureData) {
        if (pictureData != null) {
            Intent intent = new Intent();
            intent.setClass(this, AlbumUploadPictureActivity.class);
            intent.putExtra(INTENT_EXTRA_PICTURE_DATA, pictureData);
            intent.putExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, albumId);
            if (posthash != null) {
                intent.putExtra(INTENT_EXTRA_POSTSTARTTIME, poststarttime);
                intent.putExtra(INTENT_EXTRA_POSTHASH, posthash);
            }
            startActivityForResult(intent, 2);
        } else {
            showToast("Unable to get picture data.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a user cancel, is ignored for every request
        // code, except a crop error, which is shown.
        if (resultCode == RESULT_OK) {
            // The cropper returns a file Uri, and only its path is passed on for upload.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult resultCropImage = CropImage.getActivityResult(data);
                Uri resultUri = resultCropImage.getUri();
                doUpload(resultUri.getPath());
            } else if (requestCode == 1) {
                Uri selectedImageUri = data.getData();
                CropImage.activity(selectedImageUri).start(this);
            } else if (requestCode == 2) {
                albumListAdapter.refresh();
                SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", true);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.ActivityResult resultCropImage = CropImage.getActivityResult(data);
            Exception error = resultCropImage.getError();
            showDialog(error.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the refresh, so one set flag causes exactly one reload
        // when the activity resumes.
        boolean albumGridViewDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "albumGridViewDirty", false);
        if (albumGridViewDirty && albumListAdapter != null) {
            albumListAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "albumGridViewDirty", false);
        }
    }

    /**
     * Every path through the listener closes the modal progress dialog; only the error path also
     * shows a dialog.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<AlbumResponse> responseData) {

                // The data is applied before the dialog closes, so the grid's visibility and the
                // add item are settled first.
                AlbumActivity.this.onDataChanged(responseData);
                AlbumActivity.this.hideModalCircleDialog();
            }

            @Override
            public void onServerRequestError(AppError error) {
                AlbumActivity.this.hideModalCircleDialog();
                AlbumActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                AlbumActivity.this.hideModalCircleDialog();
            }
        };
    }

    /**
     * These no-op callbacks exist because the delegate requires an AppCompatCallback.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    /**
     * Returning null leaves starting the action mode to the delegate.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Only the add item is handled, and it goes through the permission check before any picker
     * opens; false is returned for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                permissionCheck();
                break;
        }
        return false;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The menu is inflated through the delegate, and the add item's visibility uses canAddPicture,
     * which a response that arrived before this call may already have set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.photo_menu, menu);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        menu.findItem(R.id.action_add).setVisible(canAddPicture);
        toolbarMenu = menu;
        return true;
    }

    /**
     * Registered as the toolbar's navigation listener; a click from a view with no id is taken as
     * the up button and goes back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case Toolbar.NO_ID:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    /**
     * Cells show the blank drawable until their image loads; the grid is then invalidated and
     * relaid out so the cell redraws with the loaded bitmap.
     */
    private ImageViewDownloadImageListener createImageDownloadListener() {
        return new ImageViewDownloadImageListener(R.drawable.blank){
            @Override
            public void onPreDownload(String imageURL, Object target) {
                super.onPreDownload(imageURL, target);
            }

            @Override
            public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                super.onImageAvailable(imageURL, target, image);
                gridView.postInvalidate();
                gridView.forceLayout();
            }
        };
    }

    /**
     * Runs only once both permissions are granted. Accept starts the cropper with guidelines and
     * no source image, decline opens the library picker, and a denial is passed to the base class
     * to show.
     */
    PermissionListener allPermissionForPickAvatar = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            DialogHelper.buildOptionVerticalDialog(AlbumActivity.this,
                    getString(R.string.album_upload_title),
                    getString(R.string.album_dialog_new_photo),
                    getString(R.string.album_new_photo_from_library_button),
                    getString(R.string.album_new_photo_from_camera_button), new OnOptionSubmitListener() {
                        @Override
                        public void onAccept() {
                            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(AlbumActivity.this);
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
     * Storage write and camera are requested together, with one rationale message covering both.
     */
    private void permissionCheck() {
        TedPermission.with(this)
                .setPermissionListener(allPermissionForPickAvatar)
                .setRationaleMessage(R.string.permission_for_read_write_storage_and_camera)
                .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA)
                .check();
    }
}
