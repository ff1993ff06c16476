/*
 * Shows one album picture with its paged comments. The user can move between pictures with
 * prev/next buttons or horizontal swipes, post quick replies, and report the picture or a comment.
 * onCreate reads the album and picture ids and sets up the toolbar through an AppCompatDelegate,
 * plus a reply box footer. onStart builds the comment request and list adapter in initComment,
 * then calls setImageTo, which writes into both. setImageTo fetches the picture's metadata into
 * `response`. Prev/next, swipes and the full-screen tap do nothing until `response` is set, and
 * report and reply requests are built from the `albumId` and `pictureId` fields.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.AlbumPictureServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.CommentItemViewAdapter;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.Map;

public class AlbumSlideShowActivity extends BaseActivity implements AppCompatCallback,
        View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener,
        QuickReplyBox.ActionListener, CommentItemViewAdapter.OnCommentItemClickListener {
    private static final String TAG = AlbumSlideShowActivity.class.getName();

    /**
     * Intent key for the picture id, read in onCreate with a default of 0. The album id is read
     * under the literal key "INTENT_EXTRA_ALBUM_ID".
     */
    public static final String INTENT_EXTRA_PICTURE_ID = "INTENT_EXTRA_PICTURE_ID";

    private int albumId;
    /**
     * Changed by setImageTo only after the new picture's metadata loads, so comment posts and
     * picture reports target the last picture that loaded successfully.
     */
    private int pictureId;
    /**
     * Built in onCreate and fed by both the scroll view's touch listener and the activity's own
     * onTouchEvent.
     */
    private GestureDetector gestureDetector;
    private CommentListAdapter listAdapter;
    private QuickReplyBox quickReplyBox;
    private PaginableListAdapter<Comment, AlbumPictureResponse> paginableListAdapter;
    /**
     * Shared with paginableListAdapter; setImageTo rewrites its parameters so later refreshes
     * fetch comments for the picture being shown.
     */
    private PaginableServerRequest<AlbumPictureResponse> serverRequest;
    /**
     * Created in initComment and handed both to the comment request and to the paginable adapter.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>>
            serverRequestListener;
    /**
     * Built with the default-avatar and loading drawables and passed to the comment adapter for
     * avatar images.
     */
    private DownloadImageListener avatarDownloadImageListener;
    /**
     * Created only when both ids are positive; otherwise it stays null. Its overrides swap the
     * progress bar and image around the main picture download.
     */
    protected DownloadImageListener downloadImageListener;
    /**
     * Metadata of the last successfully loaded picture, null until the first load finishes. It
     * supplies prev/next ids, the full-screen URL and the flag item's initial visibility.
     */
    protected AlbumPictureResponse response;
    /**
     * Content view, action bar and menu inflation all go through this delegate, with the activity
     * acting as its AppCompatCallback.
     */
    private AppCompatDelegate delegate;
    /**
     * Captured in onCreateOptionsMenu; it is null until the menu exists, which is why setImageTo
     * checks it before touching the flag item.
     */
    private Menu toolbarMenu;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.picture) ImageView image;
    @BindView(R.id.progressbar) ProgressBar progressBar;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.list_paginble) PaginableListView paginableListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate must be created and receive onCreate before it sets the content view, and
        // the content view must exist before ButterKnife binds the annotated views below.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.album_slide_show);

        ButterKnife.bind(this);
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        // Asks for the options menu to be rebuilt, which runs onCreateOptionsMenu and fills
        // toolbarMenu.
        delegate.invalidateOptionsMenu();
        // The title stays empty until a picture with a non-empty caption loads.
        toolbar.setTitle("");

        quickReplyBox = new QuickReplyBox(this);
        // The reply box is a non-selectable footer, so it sits after the last comment and list
        // clicks ignore it.
        paginableListView.getListView().addFooterView(quickReplyBox, null, false);
        quickReplyBox.setActionListener(this);
        // The send button and the keyboard done action (onDone) both end in submitQuickReply.
        quickReplyBox.setOnButtonSendClickListener(view ->
                submitQuickReply(quickReplyBox.getText()));

        Intent intent = getIntent();
        // A missing extra reads as 0.
        albumId = intent.getIntExtra("INTENT_EXTRA_ALBUM_ID", 0);
        pictureId = intent.getIntExtra(INTENT_EXTRA_PICTURE_ID, 0);
        // Only positive ids count as valid. Otherwise an error dialog is shown and
        // downloadImageListener stays null.
        if (albumId > 0 && pictureId > 0) {
            downloadImageListener = new ImageViewDownloadImageListener() {
                @Override
                public void onPreDownload(String imageURL, Object target) {
                    super.onPreDownload(imageURL, target);
                    showLoading();
                }

                @Override
                public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                    super.onImageAvailable(imageURL, target, image);
                    loadingComplete();
                }
            };
        } else {
            showDialog(R.string.album_invalid_album_id_error_message);
        }

        gestureDetector = new GestureDetector(new MyGestureDetector());
        addFooterWhirlAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must run before setImageTo, which rewrites the request parameters and resets the adapter
        // created here. Both run on every onStart, so returning to the activity rebuilds the
        // comment list and reloads the current picture.
        initComment();
        setImageTo(pictureId);
        // Touches on the scroll view go to the same gesture detector, and the detector's result is
        // what the touch listener returns.
        scrollView.setOnTouchListener((view, motionEvent) -> gestureDetector
                .onTouchEvent(motionEvent));
    }

    private void initComment() {
        serverRequestListener = createServerRequestListener();
        avatarDownloadImageListener = new ImageViewDownloadImageListener(
                R.drawable.default_avatar_medium, R.drawable.loading);
        serverRequest = ServicesManager.getServerRequestBuilder().buildAlbumPictureServerRequest(
                albumId, pictureId, serverRequestListener);
        listAdapter = new CommentListAdapter(this, avatarDownloadImageListener);

        // The flag action on comments is disabled when the server reports an API version below 500
        // or no user is logged in; for example, version 420 disables it even for a logged-in user.
        boolean disableFlagByFeature = ServicesManager.getAuthenticator().getConfigurationInfo().
                getApiversion() < 500;
        boolean disableFlagByAnonymous = !ServicesManager.getAuthenticator().isUserLogged();
        listAdapter.getViewAdapter().disableFlag(disableFlagByFeature || disableFlagByAnonymous);

        listAdapter.setCommentItemClickListener(this);
        paginableListAdapter = new PaginableListAdapter<>(this, paginableListView, listAdapter,
                serverRequest, new CommentsListExtractor(), serverRequestListener);
        paginableListView.getListView().setAdapter(paginableListAdapter);

        // Loads the first comment page; pull-to-refresh later triggers onRefresh, which refreshes
        // the same adapter.
        paginableListAdapter.refresh();
        paginableListView.getListView().setOnRefreshListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself, outside the scroll view, feed the same detector.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {}

    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {}

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves action mode handling to the delegate's default behaviour.
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the flag item is acted on, and false is returned in every case.
        if (menuItem.getItemId() == R.id.action_flag) {
            onClickReport();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.slide_show_menu, menu);
        // Tints the first menu item with the notification text colour.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        // The flag item is hidden until picture metadata has loaded; setImageTo toggles it
        // afterwards.
        menu.findItem(R.id.action_flag).setVisible(response != null);
        toolbarMenu = menu;
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar navigation button gets this listener here, and it has no id
        // (View.NO_ID), so this matches the up arrow.
        if (view.getId() == View.NO_ID) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public void onRefresh() {
        paginableListAdapter.refresh();
    }

    @Override
    public void onDone(String string) {
        // Called by the reply box's action listener when text entry finishes; it takes the same
        // path as the send button.
        submitQuickReply(string);
    }

    @Override
    public void onFlag(final Comment comment) {
        // Reports a single comment. The text typed into the dialog becomes the report content, and
        // the modal spinner is hidden on success, error or cancel.
        DialogHelper.buildInputTextDialog(this, content -> {
            showModalCircleDialog();
            ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(
                    comment.getCommentId(), content, new IServerRequest.ServerRequestListener<Boolean>() {
                        @Override
                        public void onServerRequestSuccess(Boolean response) {
                            AlbumSlideShowActivity.this.hideModalCircleDialog();
                            DialogHelper.buildMessageDialog(AlbumSlideShowActivity.this,
                                    AlbumSlideShowActivity.this.getString(R.string.pm_report),
                                    AlbumSlideShowActivity.this.
                                            getString(R.string.sub_comment_reported),
                                    null);
                        }

                        @Override
                        public void onServerRequestError(AppError error) {
                            AlbumSlideShowActivity.this.hideModalCircleDialog();
                            AlbumSlideShowActivity.this.showDialog(error);
                        }

                        @Override
                        public void onServerRequestCanceled() {
                            AlbumSlideShowActivity.this.hideModalCircleDialog();
                        }
                    }).asyncExecute();
        });
    }

    private void setImageTo(int pictureId) {
        // The flag item is hidden while the new picture loads and is shown again only on success,
        // so after an error it stays hidden.
        if (toolbarMenu != null) {
            toolbarMenu.findItem(R.id.action_flag).setVisible(false);
        }
        // Parameters must change before the reload, or the list would reload comments for the
        // previous picture. The new picture's comments start at their first page.
        serverRequest.setServerRequestParams(AlbumPictureServerRequest.createAlbumPictureRequestParams(
                albumId, pictureId));
        // Empties the comment list and selects page 1.
        paginableListAdapter.clean();
        paginableListAdapter.selectPage(1);
        showLoading();
        // A separate metadata request with its own listener, independent of the shared
        // serverRequest used for comment pages.
        ServicesManager.getServerRequestBuilder().buildAlbumPictureServerRequest(albumId,
                pictureId,
                new IServerRequest.ServerRequestListener<PaginableServerResponse<
                        AlbumPictureResponse>>() {
                    @Override
                    public void onServerRequestSuccess(PaginableServerResponse<AlbumPictureResponse> response) {
                        // A blank caption leaves the previous title in place.
                        AlbumSlideShowActivity.this.response = response.getResponseContent();
                        if (!StringUtils.isEmpty(response.getResponseContent().getCaption())) {
                            AlbumSlideShowActivity.this.toolbar.setTitle(response.getResponseContent().getCaption());
                        }
                        AlbumSlideShowActivity.this.pictureId = pictureId;
                        ServicesManager.getImageCache().asyncDownloadImage(
                                response.getResponseContent().getPictureUrl(),
                                downloadImageListener, image);
                        AlbumSlideShowActivity.this.loadingComplete();
                        if (AlbumSlideShowActivity.this.toolbarMenu != null) {
                            AlbumSlideShowActivity.this.toolbarMenu.findItem(R.id.action_flag).setVisible(true);
                        }
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        AlbumSlideShowActivity.this.loadingComplete();
                        AlbumSlideShowActivity.this.showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        AlbumSlideShowActivity.this.loadingComplete();
                    }
                }
        ).asyncExecute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds dialogs requested by id through showDialog(int), such as the invalid-album and
        // report messages.
        return DialogHelper.onCreateDialog(this, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onPrevButtonClick(View v) {
        if (response != null) {
            // The previous and next ids come from the last loaded response, so nothing happens
            // before the first successful load.
            setImageTo(response.getPrevPictureId());
        }
    }

    public void onNextButtonClick(View v) {
        if (response != null) {
            setImageTo(response.getNextPictureId());
        }
    }

    public void onClickReport() {
        // Listener for reporting the picture. An error whose code matches the email-disabled code,
        // compared ignoring case, gets its own message; any other error shows the generic error
        // dialog.
        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean response) {
                AlbumSlideShowActivity.this.hideModalCircleDialog();
                AlbumSlideShowActivity.this.showDialog(R.string.post_report_success_dialog);
            }

            @Override
            public void onServerRequestError(AppError error) {
                AlbumSlideShowActivity.this.hideModalCircleDialog();
                if (ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())) {
                    AlbumSlideShowActivity.this.showDialog(R.string.report_email_disabled_dialog_message);
                } else {
                    AlbumSlideShowActivity.this.showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                AlbumSlideShowActivity.this.hideModalCircleDialog();
            }
        };

        DialogHelper.buildInputTextDialog(this, content -> {
            // The ids are sent as decimal strings, for example 12 becomes "12". The request starts
            // before the spinner is shown, and the listener hides the spinner on every outcome.
            ServicesManager.getServerRequestBuilder().buildAlbumReportSendemailServerRequest(
                    albumId + "", pictureId + "", content, listener).asyncExecute();
            showModalCircleDialog();
        });
    }

    /**
     * The progress bar and the picture are never visible together; loadingComplete reverses this
     * swap.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
    }

    private void loadingComplete() {
        progressBar.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distances are compared in MotionEvent pixel coordinates and velocity in pixels per
         * second. For example, a fling from x=300 to x=200 (100 > 50) at velocityX -800 with 40 px
         * vertical drift loads the next picture. A drift of 300 px exceeds SWIPE_MAX_OFF_PATH and
         * is rejected.
         */
        private static final int SWIPE_MIN_DISTANCE = 50;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap opens the current picture full screen, but only once its
            // metadata is loaded.
            if (AlbumSlideShowActivity.this.response != null) {
                NavigationActivityHelper.startFullScreenPictureActivity(AlbumSlideShowActivity.this,
                        AlbumSlideShowActivity.this.response.getPictureUrl());
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (response != null) {
                        setImageTo(response.getNextPictureId());
                    }
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (response != null) {
                        setImageTo(response.getPrevPictureId());
                    }
                }
            } catch (Exception e) {
            }
            // Any fling that passes the vertical check is reported as handled, even if it was too
            // short or too slow to change the picture.
            return true;
        }
    }

    /**
     * Listener for comment page loads: success expands the list, errors show a dialog, and cancel
     * is ignored.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> createServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<AlbumPictureResponse> response) {
                AlbumSlideShowActivity.this.paginableListView.getListView().setExpanded(true);
            }

            @Override
            public void onServerRequestError(AppError error) {
                AlbumSlideShowActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {}
        };
    }

    /**
     * A fresh listener is built for each reply, and the reply box is reset on every outcome.
     * Server error keys map to specific messages: "postfloodcheck" to wait-and-retry, "tooshort"
     * to too short, and "toolong" or "maxchars_exceeded_x_y" to too long. If several keys match,
     * each one shows its dialog; if none match, the generic error dialog is shown.
     */
    private IServerRequest.ServerRequestListener<Boolean> createListener() {
        return new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                AlbumSlideShowActivity.this.quickReplyBox.onSendComplete();
                // Reloads the comments so the newly posted reply appears.
                AlbumSlideShowActivity.this.paginableListAdapter.refresh();
            }

            @Override
            public void onServerRequestError(AppError error) {
                AlbumSlideShowActivity.this.quickReplyBox.onSendComplete();
                boolean added = false;
                for (Map.Entry<String, String> entry : error.getErrors().entrySet()) {
                    if (entry.getKey().equals("postfloodcheck")) {
                        AlbumSlideShowActivity.this.hideModalCircleDialog();
                        AlbumSlideShowActivity.this.showDialog(R.string.pm_wait_try_again);
                        added = true;
                    }
                    if (entry.getKey().equals("tooshort")) {
                        AlbumSlideShowActivity.this.hideModalCircleDialog();
                        if (entry.getValue() != null) {
                            Integer.parseInt(entry.getValue());
                        }
                        AlbumSlideShowActivity.this.showDialog(R.string.comment_too_short);
                        added = true;
                    }
                    if (entry.getKey().equals("toolong") || entry.getKey().equals("maxchars_exceeded_x_y")) {
                        AlbumSlideShowActivity.this.hideModalCircleDialog();
                        AlbumSlideShowActivity.this.showDialog(R.string.comment_too_long);
                        added = true;
                    }
                }

                // Only errors with none of the known keys fall through to the generic dialog.
                if (!added) {
                    AlbumSlideShowActivity.this.showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                AlbumSlideShowActivity.this.quickReplyBox.onSendComplete();
            }
        };
    }

    private void submitQuickReply(String text) {
        // The reply box enters its sending state and the list collapses while the post is in
        // flight; createListener's callbacks restore the box.
        quickReplyBox.onPreapreSend();
        paginableListView.getListView().setExpanded(false);
        // Posts to the album and picture held in the fields, which is the last picture that loaded
        // successfully.
        ServicesManager.getServerRequestBuilder().buildAlbumPictureNewCommentServerRequest(
                text, this.albumId, this.pictureId, createListener()).asyncExecute();
    }
}
