/*
 * Comment editor that either adds a sub-comment to a post or edits an existing one, chosen by the
 * intent action. onCreate reads the post id for both actions and, for an edit, prefills the editor
 * with the passed text; submitting, from the button or the send menu item, checks the same action
 * again to pick the request. Both paths trim the text, reject it when empty, and otherwise send an
 * async server request whose callbacks hide the progress indicator. A successful edit returns the
 * new text to the caller under CONTENT; a successful add just closes.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;

public class SubCommenPublishFormActivity extends PublishFormActivity {

    public static final String ACTION_NEW_POST = "ACTION_NEW_POST";

    public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";
    public static final String	ACTION_UPDATE_POST	= "ACTION_UPDATE_POST";

    /**
     * Extra key used in both directions: it carries the current text into an edit and the saved
     * text back out in the result.
     */
    public static final String CONTENT = "content";
    private String postId;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getAction().equals(ACTION_NEW_POST)) {
            postId = getIntent().getExtras().getString(INTENT_EXTRA_POST_ID);
            toolbar.setTitle(getString(R.string.new_comment_button));
        }else if (getIntent().getAction().equals(ACTION_UPDATE_POST)) {
            postId = getIntent().getExtras().getString(INTENT_EXTRA_POST_ID);
            content = getIntent().getExtras().getString(CONTENT);
            editorBody.setText(content);
            toolbar.setTitle(getString(R.string.edit_comment));
        }
    }

    @Override
    public void onClickSubmit(View v) {
        // The indicator is shown before the action check, so each branch below is responsible for
        // hiding it again on every outcome.
        showInderterminateProgressBar();
        if (getIntent().getAction().equals(ACTION_NEW_POST)) {
            createNewPost();
        }else if (getIntent().getAction().equals(ACTION_UPDATE_POST)) {
            updatePost();
        }

    }

    public void updatePost() {
        final String message  = editorBody.getText().toString().trim();
        // Trimming first means input of only spaces or line breaks counts as empty and gets the
        // too-short dialog without contacting the server.
        if (message.length() == 0) {
            hideInderterminateProgressBar();
            showDialog(R.string.new_thread_message_too_short);
        } else {
            // The edit request sends a fixed 0 and empty strings for the other fields, with only
            // the post id, message and current attachments varying. message is final because the
            // success callback reads it after the request completes.
            ServicesManager.getServerRequestBuilder()
                    .buildEditPostCompleteServerRequest(String.valueOf(0), postId, "", "", message,
                            "", attachments, new IServerRequest.ServerRequestListener<Boolean>() {
                                @Override
                                public void onServerRequestSuccess(Boolean response) {
                                    hideInderterminateProgressBar();
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra(CONTENT, message);
                                    setResult(RESULT_OK, resultIntent);
                                    finish();
                                }

                                @Override
                                public void onServerRequestError(AppError error) {
                                    // Errors and cancels only hide the indicator; the screen stays
                                    // open with the text intact so the user can submit again.
                                    hideInderterminateProgressBar();
                                }

                                @Override
                                public void onServerRequestCanceled() {
                                    hideInderterminateProgressBar();
                                }
                            }).asyncExecute();
        }
    }
    /**
     * Unlike updatePost, a successful add finishes without calling setResult, so a caller waiting
     * for a result gets the default canceled code.
     */
    public void createNewPost() {
        String message = editorBody.getText().toString().trim();
        if (message.length() == 0) {
            hideInderterminateProgressBar();
            showDialog(R.string.new_thread_message_too_short);
        } else {
            ServicesManager.getServerRequestBuilder()
                    .buildAddSubCommentServerRequest(postId, message,
                            new IServerRequest.ServerRequestListener<Integer>() {
                                @Override
                                public void onServerRequestSuccess(Integer response) {
                                    hideInderterminateProgressBar();
                                    finish();

                                }
                                @Override
                                public void onServerRequestError(AppError error) {
                                    hideInderterminateProgressBar();
                                }

                                @Override
                                public void onServerRequestCanceled() {
                                    hideInderterminateProgressBar();

                                }
                            }).asyncExecute();
        }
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
        if (item.getItemId() == R.id.action_send) {
            // onClickSubmit does not read its argument here, so any View can be passed.
            onClickSubmit(new View(this));
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated through the inherited delegate's inflater; the first two items are tinted, send
        // is shown, attach is hidden, and the menu is kept in the inherited toolbarMenu field.
        delegate.getMenuInflater().inflate(R.menu.publish_generic_menu, menu);

        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);

        MenuItem menuItem = menu.findItem(R.id.action_send);
        menuItem.setVisible(true);
        MenuItem menuItem1 = menu.findItem(R.id.action_attach);
        menuItem1.setVisible(false);
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onClick(View view) {
        // A view without an id is the toolbar navigation button, which closes the editor.
        if (view.getId() == View.NO_ID) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
