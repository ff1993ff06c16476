/*
 * Lets a user edit an existing blog entry in the shared publish form. onCreate reads the entry
 * from a serialized BlogBlogResponse extra, fills the subject and body, hides the publish options
 * panel and fetches the edit length limits asynchronously. onClickSubmit checks the trimmed fields
 * against the fetched minimum and then sends an update request, with a modal spinner shown until
 * it answers. On success it sets the blogEntryItemDirty preference, returns RESULT_OK with the
 * launching intent and closes.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class BlogEditEntryFormActivity extends PublishFormActivity {
    public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

    private Blog blog;

    private RelativeLayout PublishOptionsPanel;

    private String blogTitle;
    private String blogMessage;
    private String blogId;

    private BlogBlogResponse blogResponse;
    private Intent intent;

    /**
     * Both limits are filled only by the edit-limits request; they stay 0 until it succeeds, and
     * stay 0 if it fails, because its error callback does nothing.
     */
    private int postPostMinChars;
    private int postTitleMaxChars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        blogResponse = (BlogBlogResponse) intent.getSerializableExtra(INTENT_EXTRA_BLOG_DATA);
        blog = blogResponse.getBlog();
        blogTitle = blog.getTitle();
        // The BBCode source is preferred for editing; the plain message is used only when the
        // BBCode is null or empty.
        blogMessage = blog.getMessage_bbcode();
        if (TextUtils.isEmpty(blogMessage)) {
            blogMessage = blog.getMessage();
        }

        blogId = blog.getBlogid();

        PublishOptionsPanel = (RelativeLayout) findViewById(R.id.option_publish_comment);
        // The form is shared with publishing, but its publish options are hidden in edit mode.
        PublishOptionsPanel.setVisibility(View.GONE);

        editorSubject.setText(blogTitle);
        editorBody.setText(blogMessage);

        IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> serverRequestListener = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>() {
            @Override
            public void onServerRequestSuccess(BlogPostEditBlogResponse response) {
                postTitleMaxChars = response.getMaxTitleLength();
                postPostMinChars = response.getMinPostLength();
            }

            @Override
            public void onServerRequestError(AppError error) {
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };

        // Runs asynchronously, so submit can be pressed before the limits arrive; until then both
        // limits are 0.
        ServicesManager.getServerRequestBuilder().buildBlogPostEditBlogServerRequest(serverRequestListener, blogId).asyncExecute();
    }

    @Override
    public void onClickSubmit(View v) {
        // On success the spinner is hidden and the edit is marked complete; on error the spinner
        // is hidden and the error is shown so the user can retry.
        IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> serverRequestListener = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>() {
            @Override
            public void onServerRequestSuccess(BlogPostEditBlogResponse response) {
                hideModalCircleDialog();
                blogPostEditBlogSuccessComplete();
                finish();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };

        boolean validationError = false;

        String subject = editorSubject.getText().toString().trim();

        String message = editorBody.getText().toString().trim();

        // Both subject and message are held to the minimum post length, and a length equal to the
        // minimum also fails: with a minimum of 10, a 10-character subject is rejected and an
        // 11-character one passes. With the limit still at 0, only an empty trimmed field fails.
        if (subject.length() <= postPostMinChars || message.length() <= postPostMinChars) {
            AppError appError = new AppError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
            showDialog(appError);
            validationError = true;
        }

            if (subject.length() >= postTitleMaxChars) {
            }

        if (!validationError) {
            // Stores the update request in the request field inherited from the form base class
            // before starting it.
            request = ServicesManager.getServerRequestBuilder().buildBlogPostUpdateBlogServerRequest(subject, message, blogId, serverRequestListener);

            request.asyncExecute();
            // The spinner stays up until one of the listener callbacks above hides it.
            showModalCircleDialog();

        }
    }

    /**
     * Sets the blogEntryItemDirty preference so another screen can notice the changed entry, then
     * returns RESULT_OK with the launching intent.
     */
    protected void blogPostEditBlogSuccessComplete() {
        SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryItemDirty", true);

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
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
