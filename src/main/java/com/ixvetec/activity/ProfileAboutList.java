/*
 * Shows a member's profile About details and lets the member add a profile picture and link or
 * unlink a Facebook account. The launching intent carries a PaginableServerResponse of
 * MemberResponse, which onCreate shows through an AboutListAdapter. refreshData later re-fetches
 * the member by the stored user id and swaps in the new response. A photo comes from the camera
 * into a fixed temporary file or from the gallery, is handed to ProfileUploadPictureActivity, and
 * a successful upload triggers refreshData. Facebook session listeners are registered only between
 * onResume and onPause; they link the account after authorization and unlink it when logout
 * begins.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.AboutListAdapter;

import java.io.File;
import java.io.Serializable;

public class ProfileAboutList extends BaseListActivity {

    private static final String TAG = ProfileAboutList.class.getSimpleName();
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

    /**
     * Request codes that tell onActivityResult which started activity returned: 0 Facebook
     * authorization, 1 gallery, 2 camera, 3 upload.
     */
    public final static int AUTHORIZE_ACTIVITY_REQUEST_CODE  = 0;
    public final static int GET_PHOTO_FROM_ALBUM_REQUEST_CODE = 1;
    public final static int GET_PHOTO_FROM_CAMERA_REQUEST_CODE = 2;
    public final static int UPLOAD_ACTIVITY_REQUEST_CODE = 3;

    /**
     * Fixed path shared by the camera intent and the result handling; doPhotoFromCamera deletes it
     * first.
     */
    public final static String CAMERA_TEMP_FILE = "/sdcard/temppicture.jpg";
    public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileAboutList.class.getSimpleName() + "INTENT_EXTRA_MEMBER_RESPONSE";
    public static final String INTENT_EXTRA_PICTURE_DATA = "PICTURE_DATA";

     /**
      * Read by the upload progress dialog; no method in this class assigns it.
      */
     private String filePath = null;
     private long fileSize = 0;

    /** About list view */
    private ListView      aboutList;
    private AboutListAdapter aboutListAdapter;

    /** response data */
    private PaginableServerResponse<MemberResponse> response;

    /** Image downloader */
    private DownloadImageListener downloadImageListener;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"onCreate() called");

        setContentView(R.layout.profile_about_list);

        //get the response data from the previous activity
        Serializable serializable = getIntent().getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);
        // Unchecked cast of the intent extra. The extra must be present, since its content is used
        // a few lines below and by refreshData.
        response =(PaginableServerResponse<MemberResponse>) serializable;

        downloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium,R.drawable.loading);
        // Assigned here before any use; the field itself is declared further down near the session
        // listeners.
        facebookUtils = FacebookUtils.getInstance();

        // Inflated and given the adapter but never attached; the screen shows getListView, which
        // gets the same adapter below.
        aboutList = (ListView)getLayoutInflater().inflate(R.layout.profile_tab_content_basic_list, null, false);
        aboutListAdapter = new AboutListAdapter(this,this.downloadImageListener);
        aboutList.setAdapter(aboutListAdapter);

        /** banner ads */
        addFooterWhirlAds();

        /** Show the content of the response */
        getListView().setAdapter(aboutListAdapter);
        aboutListAdapter.onDataChanged(response.getResponseContent());

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Dialog ids are string resource ids, so each case matches the id passed to showDialog
        // elsewhere.
        switch(id){
            case R.string.album_dialog_new_photo:
                this.dialog = new Dialog(this);
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setContentView(R.layout.album_new_photo_dialog);
                Button camera = (Button) this.dialog.findViewById(R.id.from_camera_button);
                camera.setOnClickListener(v -> doPhotoFromCamera());
                Button image = (Button) this.dialog.findViewById(R.id.from_library_button);
                image.setOnClickListener(v -> doPhotoFromLibrary());
                // Stored in this.dialog so the two photo actions can dismiss it after starting
                // their activity.
                return this.dialog;
            case R.string.album_upload_progress_dialog:
                ProgressDialog progDialog = new ProgressDialog(this);
                File f = new File(filePath);
                fileSize = f.length();
                // The bar's maximum is the file length in bytes, narrowed to int.
                progDialog.setMax((int) fileSize);
                progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progDialog.setMessage(getString(R.string.album_upload_progress_dialog));
                return progDialog;
            default:
                // Any other id falls back to the shared DialogHelper dialogs.
                return DialogHelper.onCreateDialog(this,id);
        }

    }

    /**
     * Asks any app that can return an image; the result comes back under
     * GET_PHOTO_FROM_ALBUM_REQUEST_CODE. It dismisses this.dialog, so the new-photo dialog must
     * have been built first.
     */
    public void doPhotoFromLibrary(){

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GET_PHOTO_FROM_ALBUM_REQUEST_CODE);
        this.dialog.dismiss();

    }

    protected void doPhotoFromCamera(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Deleting first means the exists check in onActivityResult can only see a file the camera
        // just wrote, not one left from an earlier capture.
        new File(CAMERA_TEMP_FILE).delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_TEMP_FILE)));
        startActivityForResult(intent, GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        this.dialog.dismiss();

    }

    /**
     * A null path, for example when the gallery Uri could not be resolved to a file, shows a toast
     * instead of starting the upload screen.
     */
    private void doUpload(String imageDataFilePath){

        if( imageDataFilePath != null){
            Intent intent = new Intent();
            intent.setClass(this, ProfileUploadPictureActivity.class);
            intent.putExtra(INTENT_EXTRA_PICTURE_DATA, imageDataFilePath);
            startActivityForResult(intent, UPLOAD_ACTIVITY_REQUEST_CODE);
        }
        else{
            showToast("Unable to get picture data.");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch( requestCode ){
        case AUTHORIZE_ACTIVITY_REQUEST_CODE:
                // Runs before and regardless of the result code check below, so the Facebook
                // callback also sees canceled authorizations.
                facebookUtils.get().authorizeCallback(requestCode, resultCode, data);
                break;

        }

        // Canceled or failed photo and upload results fall through with nothing done.
        if( resultCode == RESULT_OK ) {
            if( requestCode == GET_PHOTO_FROM_CAMERA_REQUEST_CODE ){
                File f = new File(CAMERA_TEMP_FILE);
                if (f.exists()) {
                    doUpload(f.getAbsolutePath());
                }
                else{
                    showToast("Unable to find camera temporary file.");
                }
            }
            else if( requestCode == GET_PHOTO_FROM_ALBUM_REQUEST_CODE ){
                // Uses data only on RESULT_OK for the gallery code; FileUtils turns the content
                // Uri into a file path or null.
                Uri selectedImageUri = data.getData();
                doUpload(FileUtils.getRealPathFromURI_API19(this, selectedImageUri));
            }
            else if( requestCode  == UPLOAD_ACTIVITY_REQUEST_CODE ){
                // A finished upload reloads the member so the About list reflects the new picture.
                refreshData();
            }
        }

    }

    private void refreshData() {

        // The bar stays up until the member listener reports success, cancel or error.
        showInderterminateProgressBar();

        ServicesManager
                .getServerRequestBuilder()
                .buildMemberServerRequest(this.createMemberServerRequestListener(), response.getResponseContent().getMemberInfo().getUserid(), "friends").asyncExecute();

    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }



    /************
    The following code is used to support Facebook's authorization process
     *************/

    private SessionEvents.AuthListener authListener = new SessionEvents.AuthListener() {

        @Override
        public void onAuthSucceed(Bundle values) {
            // After authorization, the user details are fetched first, and linking starts only
            // when that request completes.
            facebookUtils.getFbUserDetails(
                new BaseRequestListener(){

                @Override
                public void onComplete(String response, Object state) {
                     doLinkFacebookAccount();
                }

            });
        }

        @Override
        public void onAuthFail(String error) {

        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removals in onPause, so Facebook session events reach this screen only
        // while it is in the foreground.
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionEvents.removeAuthListener(authListener);
        SessionEvents.removeLogoutListener(logoutListener);
    }

    private FacebookUtils facebookUtils;

    private SessionEvents.LogoutListener logoutListener = new SessionEvents.LogoutListener(){

        @Override
        public void onLogoutBegin() {
            // doUnlinkFacebookAccount shows the same modal again; the modal is hidden by the
            // unlink response or by onLogoutFinish.
            showModalCircleDialog();
            doUnlinkFacebookAccount();

        }

        @Override
        public void onLogoutFinish() {
            hideModalCircleDialog();
        }

    };

    /**
     * Sends the Facebook user id, name and signed request to the server with a modal shown; every
     * outcome hides the modal first.
     */
    private void doLinkFacebookAccount() {

        showModalCircleDialog();

        String signedRequest = facebookUtils.getSignedRequest();

        ServerRequest<Boolean> serverRequest = ServicesManager
                .getServerRequestBuilder()
                .buildLinkFacebookServerRequest(facebookUtils.getUserid(),
                                                facebookUtils.getName(),
                                                signedRequest,
                        new IServerRequest.ServerRequestListener<Boolean>() {

                            @Override
                            public void onServerRequestSuccess(Boolean value) {
                                hideModalCircleDialog();
                                showFacebookLinkSuccessDialog();
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideModalCircleDialog();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {

                                hideModalCircleDialog();

                                // Matched with contains, so any code that includes the
                                // already-registered code gets the specific message. All other
                                // errors get the generic message.
                                if( error.getCode().contains(ErrorCodes.FACEBOOK_ALREADY_REGISTERED_ERROR_CODE) ){
                                    showDialog(getString(R.string.facebook_already_linked_withanother));
                                }
                                else{
                                    showDialog(getString(R.string.unable_to_link_facebook_account));
                                }

                            }

                        });

        serverRequest.asyncExecute();

    }


    /**
     * Asks the server to unlink the account. Each outcome hides the modal, and only errors show a
     * dialog.
     */
    private void doUnlinkFacebookAccount() {

        showModalCircleDialog();

        ServerRequest<Boolean> serverRequest = ServicesManager
                .getServerRequestBuilder()
                .buildUnlinkFacebookServerRequest(new IServerRequest.ServerRequestListener<Boolean>() {

                    @Override
                    public void onServerRequestSuccess(Boolean value) {
                        hideModalCircleDialog();
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {

                        hideModalCircleDialog();
                        showDialog(error);
                    }

                });

        serverRequest.asyncExecute();

    }

    private void showFacebookLinkSuccessDialog() {

        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(getString(R.string.register_dialog_facebook_linked, getString(R.string.app_name)))
                .setPositiveButton(R.string.dialog_ok_button_text, null)
                .create();
        dialog.show();

    }


    /***********
     Server Request to update the about content
     **********/
    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {

        // Success stores the new response, so a later refreshData uses its user id, then redraws
        // the list. Every outcome hides the progress bar.
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
                ProfileAboutList.this.response = response;
                ProfileAboutList.this.aboutListAdapter.onDataChanged(response.getResponseContent());
                ProfileAboutList.this.hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestCanceled() {
                ProfileAboutList.this.hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError error) {
                ProfileAboutList.this.hideInderterminateProgressBar();
                showDialog(error);
            }
        };
    }


}
