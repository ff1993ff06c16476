/*
 * Comment form for a blog post, an album picture or an article, where the target is picked by
 * which id extra the intent carries, tested in the order blog, picture, article. onCreate hides
 * the publish top bar, the option bar and the title field; with a blog id it sends a blog comment
 * request whose listener ignores every outcome, and with no id at all it shows a toast and
 * finishes. onClickSubmit sends the trimmed editor text through the request for that target with a
 * shared listener that turns known server error keys into dialogs. On success it sets dirty flags
 * for the comment, article and blog entry lists and finishes with RESULT_OK.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.Map;

public class CommentPublishFormActivity extends PublishFormActivity {

    public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

    public static final String INTENT_EXTRA_PICTURE_DATA = "INTENT_EXTRA_PICTURE_DATA";

    public static final String INTENT_EXTRA_ARTICLE_DATA = "INTENT_EXTRA_ARTICLE_DATA";

    private String blogId;

    private String albumAndPictureId;

    private String articleId;

    private RelativeLayout PublishTopBar;

    private RelativeLayout PublishOptionsBar;

    private EditText PublishTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublishTopBar = (RelativeLayout) findViewById(R.id.topbar_view);
        PublishTopBar.setVisibility(View.GONE);
        PublishOptionsBar = (RelativeLayout) findViewById(R.id.option_publish_comment);
        PublishOptionsBar.setVisibility(View.GONE);
        PublishTitle = (EditText) findViewById(R.id.publish_title);
        PublishTitle.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Each extra is cast to String, so an extra of another type throws ClassCastException.
        blogId = (String) intent.getSerializableExtra(INTENT_EXTRA_BLOG_DATA);
        albumAndPictureId = (String) intent.getSerializableExtra(INTENT_EXTRA_PICTURE_DATA);
        articleId = (String) intent.getSerializableExtra(INTENT_EXTRA_ARTICLE_DATA);
        if (blogId != null) {
            IServerRequest.ServerRequestListener<HashInfo> listener = new IServerRequest.ServerRequestListener<HashInfo>() {
                @Override
                public void onServerRequestSuccess(HashInfo response) {
                }

                @Override
                public void onServerRequestError(AppError er) {
                }

                @Override
                public void onServerRequestCanceled() {
                }
            };
            // The response is not used, because each listener method is empty.
            ServicesManager
                    .getServerRequestBuilder()
                    .buildBlogPostCommentServerRequest(listener, blogId)
                    .asyncExecute();
        } else if (albumAndPictureId != null) {

        } else if (articleId != null) {

        } else {
            // Reached when no target id is present: the form has nowhere to submit, so a toast is
            // shown and the activity finishes.
            if (articleId == null) {
                showToast(R.string.comments_disabled, () -> finish());
            } else {
                showToast("Failed to get a valid id.", () -> finish());
            }
        }
    }

    @Override
    public void onClickSubmit(View v) {
        // editorBody comes from PublishFormActivity; leading and trailing whitespace are removed
        // before sending.
        String message = editorBody.getText().toString().trim();
        if (blogId != null) {
            ServicesManager.getServerRequestBuilder().buildBlogPostPostCommentsServerRequest(
                    message, blogId, createListener()).asyncExecute();
        } else if (albumAndPictureId != null) {
            // The picture target has the form "albumId-pictureId", for example "12-34", which
            // gives album 12 and picture 34. Any other number of parts leaves both ids at 0, and a
            // non-numeric part makes parseInt throw NumberFormatException.
            String[] split = albumAndPictureId.split("-");
            int albumId = 0;
            int pictureId = 0;
            if (split != null && split.length == 2) {
                albumId = Integer.parseInt(split[0]);
                pictureId = Integer.parseInt(split[1]);
            }
            ServicesManager.getServerRequestBuilder().buildAlbumPictureNewCommentServerRequest(
                    message, albumId, pictureId, createListener()).asyncExecute();
        } else if (articleId != null) {
            // An article comment is sent as a reply to the article id.
            ServicesManager
                    .getServerRequestBuilder()
                    .buildNewReplyCompleteServerRequest(createListener(), articleId, null, message,
                            "", false, null)
                    .asyncExecute();
        } else {
            // With no target nothing is sent and the progress bar stays hidden.
            return;
        }

        // Shown only after a request is queued; the listener hides it on success or error but not
        // on cancel.
        showInderterminateProgressBar();
    }

    private IServerRequest.ServerRequestListener<Boolean> createListener() {
        return new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean response) {
                hideInderterminateProgressBar();
                // Refresh the comment list
                commentSuccessComplete();
            }

            @Override
            public void onServerRequestError(AppError errors) {
                // Every error entry is checked against the known keys, so several can match and
                // each one shows its dialog; the generic error dialog appears only when none
                // matched.
                hideInderterminateProgressBar();
                boolean errorProcessed = false;
                for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {
                    if (error.getKey().equals("postfloodcheck")) {
                        hideModalCircleDialog();
                        showDialog(R.string.pm_wait_try_again);
                        errorProcessed = true;
                    }
                    if (error.getKey().equals("tooshort")) {
                        hideModalCircleDialog();
                        int minCharacter = -1;
                        if (error.getValue() != null) {
                            // A non-numeric value for "tooshort" makes parseInt throw here.
                            minCharacter = Integer.parseInt(error.getValue());
                        }
                        showDialog(getString(R.string.comment_too_short));
                        errorProcessed = true;
                    }
                    // Both keys map to the same too-long message.
                    if (error.getKey().equals("toolong")
                            || error.getKey().equals("maxchars_exceeded_x_y")) {
                        hideModalCircleDialog();
                        showDialog(getString(R.string.comment_too_long));
                        errorProcessed = true;
                    }
                }
                if (!errorProcessed) {
                    showDialog(errors);
                }
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }

    /**
     * Enable a flag on the shared preferences to signal that a refresh of the comment list should
     * be launched.
     */
    protected void commentSuccessComplete() {
        // When the comment publish success is achieved flag that the comment list must be
        // refreshed
        SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", true);
        SharedPreferencesHelper
                .setPreference(getApplicationContext(), "articleListDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
        // Returns the launching intent itself as the result data.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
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

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false for every menu item; the click and action-mode callbacks around it do
        // nothing.
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean showMainMenu() {
        return false;
    }
}
