/*
 * Shows a member's profile details in a pull-to-refresh list and uploads a cropped avatar for the
 * member. Once the view exists, a refresh is posted after half a second. Each refresh asks the
 * server for the member with the "friends" argument, then gives the response to the list adapter
 * and, when set, to the UserInfoListener. A crop result arriving in onActivityResult is
 * compressed, then uploaded while a progress dialog shows its progress. Accepting the success
 * dialog runs another refresh. getInstance reuses one shared instance, and the member id survives
 * recreation through the saved state.
 */
package com.ixvetec.fragment.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.view.AboutListAdapter;
import com.ixvetec.view.PaginableListView;

import java.io.File;

public class AboutFragmentTab extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    /**
     * Built in onViewCreated with a default avatar and a loading drawable, then handed to the
     * adapter for its image downloads.
     */
    private DownloadImageListener downloadImageListener;

    /**
     * Read by every refresh. It is set by getInstance or setUserId and restored in onViewCreated,
     * so it is null if neither happened before a refresh runs.
     */
    private String userId;

    /**
     * Filled by the view binding in onCreateView. Its inner list view carries the adapter and this
     * fragment as the pull-to-refresh listener.
     */
    @BindView(R.id.list_paginble)
    public PaginableListView aboutList;

    private FacebookUtils facebookUtils;

    private AboutListAdapter aboutListAdapter;

    /**
     * Captured in onAttach and used as the context for the adapter and every dialog. It is null
     * until the fragment is attached.
     */
    private Activity activity;

    /**
     * Created with the looper of the thread that constructs the fragment; render posts the delayed
     * first refresh through it.
     */
    private Handler handlerRender = new Handler();

    private UserInfoListener userInfoListener;

    /**
     * Shared by every getInstance call, whatever member id is passed.
     */
    static AboutFragmentTab aboutFragmentTab = null;

    /**
     * Created when compression starts. The upload callbacks update and dismiss it, and the retry
     * path shows it again.
     */
    private ProgressDialog profileUploader;

    /**
     * Holds the task most recently posted by render.
     */
    private Runnable runnableRunder;

    public AboutFragmentTab() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The instance is created on the first call only. Each call then overwrites its member id, so
     * the next refresh uses the id from the latest caller.
     */
    public static AboutFragmentTab getInstance(String userId) {
        if (aboutFragmentTab == null) {
            aboutFragmentTab = new AboutFragmentTab();
        }
        aboutFragmentTab.setUserId(userId);
        return aboutFragmentTab;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /** The member goes with the tab when the system builds the screen again. */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read back in onViewCreated.
        outState.putString("userId", userId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a recreated fragment has saved state; a fresh one keeps the id given to
        // getInstance.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
        this.downloadImageListener =
                new ImageViewDownloadImageListener(R.drawable.default_avatar_medium,
                        R.drawable.loading);
        this.facebookUtils = FacebookUtils.getInstance();
        // The adapter needs the activity captured in onAttach, which the fragment lifecycle runs
        // before the view is created.
        aboutListAdapter = new AboutListAdapter(activity, downloadImageListener);
        aboutList.getListView()
                .setAdapter(aboutListAdapter);
        aboutList.setBottomNavigation(false);
        aboutList.getListView()
                .setOnRefreshListener(this);
        // The first load is deferred through render rather than run inline.
        render();
    }

    private void render() {
        // Each call posts a new task 500 ms later without removing earlier ones, so two calls
        // close together run two refreshes.
        runnableRunder = () -> refreshData();
        handlerRender.postDelayed(runnableRunder, 500);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = layoutInflater.inflate(R.layout.profile_about_fragment, container, false);
        // This must fill aboutList before onViewCreated, which uses it straight away.
        ButterKnife.bind(this, viewRoot);
        return viewRoot;
    }

    private void refreshData() {
        // Puts the list into its refreshing state. Every callback of the request listener ends
        // that state with onRefreshComplete.
        aboutList.preppareToRefresh();
        // Sends the current userId and the "friends" argument, and runs the request
        // asynchronously; the result reaches the listener built below.
        ServicesManager.getServerRequestBuilder()
                .buildMemberServerRequest(createMemberServerRequestListener(), userId, "friends")
                .asyncExecute();
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> serverResponse) {
                // The adapter gets the new content before the refresh indicator clears, and the
                // outside listener hears of it only after both steps.
                aboutListAdapter.onDataChanged(serverResponse.getResponseContent());
                aboutList.onRefreshComplete();
                if (userInfoListener != null) {
                    userInfoListener.onLoaded(serverResponse.getResponseContent());
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                // The error is shown here and also passed to the outside listener, if one is set.
                showDialog(error);
                aboutList.onRefreshComplete();
                if (userInfoListener != null) {
                    userInfoListener.onError(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                // A cancel only clears the refresh state; neither the adapter nor the outside
                // listener is told.
                aboutList.onRefreshComplete();
            }
        };
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled, and the crop result is parsed only inside that case.
        // Other request codes are ignored.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result =
                        CropImage.getActivityResult(data);
                // RESULT_OK with a non-null Uri starts compression and upload. The crop error code
                // shows the exception's message. Any other result code does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        comPressUserAvatarForUpload(resultUri);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    showDialog(error.getMessage());
                }
        }
    }

    private void comPressUserAvatarForUpload(Uri uri) {
        // The dialog is created before compression starts, so the upload callbacks always find it
        // set.
        profileUploader = DialogHelper.createProgressDialog(activity,
                R.string.progress_dialog_loading_message, false);
        // The compression callback reports the compressed file's path and length. The length is
        // kept for the progress percentage.
        FileUtils.doPNGCompress(uri.getPath(), (pathTemp,
                                                length) -> uploadAvatar(pathTemp, length));
    }

    private void uploadAvatar(final String pathTemp,
                              final long length) {
        ServicesManager.getServerRequestBuilder()
                .buildProfileUpdateAvatarRequest(pathTemp,
                        new IServerRequest.UploadServerRequestListener<Boolean>() {
                            @Override
                            public void onServerRequestSuccess(Boolean isSuccess) {
                                // On success the dialog closes and the compressed file is deleted.
                                // Accepting the message dialog then reloads the profile; declining
                                // does nothing.
                                profileUploader.dismiss();
                                new File(pathTemp).delete();
                                DialogHelper.buildMessageDialog(activity,
                                        getString(R.string.dialog_success_title),
                                        getString(R.string.upload_avatar_success),
                                        new OnOptionSubmitListener() {
                                            @Override
                                            public void onAccept() {
                                                refreshData();
                                            }

                                            @Override
                                            public void onDecline() {
                                            }
                                        });
                            }

                            @Override
                            public void onPostFileTransferredChanged(long transferedNow) {
                                // The check avoids dividing by zero. Example: length 2000 and 500
                                // transferred gives 100*500/2000 = 25, computed in long before the
                                // int cast.
                                if (length > 0) {
                                    profileUploader.setProgress((int) (100 * transferedNow / length));
                                    profileUploader.setSecondaryProgress((int) (100 * transferedNow / length));
                                }
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                // One option closes the dialog again. The other reshows it and
                                // calls uploadAvatar with the same path and length, reusing the
                                // compressed file.
                                profileUploader.dismiss();
                                DialogHelper.buildOptionDialog(activity,
                                        getResources().getString(R.string.uploader),
                                        getResources().getString(R.string.upload_avatar_error),
                                        getResources().getString(R.string.retry),
                                        getResources().getString(R.string.skip),
                                        new OnOptionSubmitListener() {
                                            @Override
                                            public void onAccept() {
                                                profileUploader.dismiss();
                                            }

                                            @Override
                                            public void onDecline() {
                                                profileUploader.show();
                                                uploadAvatar(pathTemp, length);
                                            }
                                        });
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                // A cancel only closes the dialog; the compressed file is deleted
                                // on the success path alone.
                                profileUploader.dismiss();
                            }
                        })
                .asyncExecute();
    }

    /**
     * This affects only refreshes started after the call.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Told of the member content after each successful refresh and of the error after each failed
     * one. Cancels are not reported.
     */
    public interface UserInfoListener {

        public void onLoaded(MemberResponse memberResponse);

        public void onError(AppError error);

    }

}
