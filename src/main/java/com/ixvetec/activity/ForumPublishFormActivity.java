/*
 * Runs the screen for writing forum content in one of four modes, chosen by the intent action: new
 * thread, reply, quote or edit. onCreate fills the form from serialized extras and starts a server
 * request for limits (title length, body minimum, prefix groups, tag options). setParentForum
 * makes that request for a new thread and setPostCharsLimits makes it for the other modes. The
 * Send item appears only after that request succeeds, through canSend or toolbarMenu.
 * onClickSubmit checks the input against those limits, then sends the matching complete request
 * and turns server error keys into dialogs. A missing-password error opens a password dialog; the
 * password is stored under forumID and the limits are fetched again.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.beans.ThreadPrefixOptionGroup;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnSubmitOptionDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most limit fields are filled later, from asynchronous server callbacks, so their defaults apply
 * until a response or error arrives.
 */
public class ForumPublishFormActivity extends PublishFormActivity implements
        View.OnClickListener {
    /**
     * Every mode-dependent method branches on these actions. Under any other action, onCreate
     * starts no request, so Send stays hidden.
     */
    public static final String INTENT_ACTION_EDIT_POST = "com.ixvetec.activity.PublishFormActivity.EDIT_POST";
    public static final String INTENT_ACTION_NEW_THREAD = "com.ixvetec.activity.PublishFormActivity.NEW_THREAD";
    public static final String INTENT_ACTION_REPLY_THREAD = "com.ixvetec.activity.PublishFormActivity.REPLY_THREAD";
    public static final String INTENT_ACTION_QUOTE_POST = "com.ixvetec.activity.PublishFormActivity.QUOTE_POST";


    /**
     * Extra whose non-empty value becomes forumID, the key for passwords stored in
     * ForumPasswordHelper.Passwords.
     */
    public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.PublishFormActivity.forumpass";
    /**
     * Serialized Forum for a new thread; the thread and post extras below carry the Thread and
     * Post for reply, quote and edit.
     */
    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
    public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.PublishFormActivity.thread";
    public static final String INTENT_EXTRA_POST = "com.ixvetec.activity.PublishFormActivity.post";

    public static final String PUBLISH_IN = "PUBLISH_IN";

    /**
     * Set from each limits response. When true, flattenPrefixGroups leaves out "No prefix" and a
     * new-thread submit needs a non-null prefixID.
     */
    protected boolean prefixRequired;
    private Forum parentForum;
    private Thread originalThread;
    private String action;
    /**
     * The permissive defaults let every tag pass the local checks until a tag_too_short_min_x or
     * tag_too_long_max_x error supplies a real bound.
     */
    private int tagMinLength = 0;
    private int tagMaxLength = Integer.MAX_VALUE;
    /**
     * Replaced by the server's maximum tag count once setParentForum succeeds.
     */
    private int tagsMax = 25;
    /**
     * thread* limits come from setParentForum and post* limits from setPostCharsLimits; a minimum
     * of zero turns off its local check.
     */
    private int threadTitleMaxChars;
    private int threadPostMinChars;
    private int postTitleMaxChars;
    private int postPostMinChars;
    /**
     * Stays zero until a "tooshort" server error gives a number, so later submits are then checked
     * locally.
     */
    private int messageMinLength = 0;
    /**
     * Null until a limits response arrives; onClick opens the prefix picker only when this list is
     * non-empty.
     */
    private List<ThreadPrefixOptionGroup> prefixOptionGroups;
    private Post originalPost;
    /**
     * Null unless the password extra is non-empty; every request looks up its password with this
     * key.
     */
    private String forumID;
    /**
     * The last option picked. It is sent back to the picker as the current choice, while prefixID
     * holds its value and null means no prefix.
     */
    private ThreadPrefixOptionGroupOption threadPrefixOption;
    private String prefixID = null;
    /** Whether the latest limits request succeeded; onCreateOptionsMenu shows send from it. */
    private boolean canSend;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent in = getIntent();
        // Stored in the field because callbacks, onError and onClick branch on it after onCreate
        // returns.
        action = in.getAction();

        // StringUtils.isEmpty decides here, so an extra it treats as empty leaves the key null.
        this.forumID = (!StringUtils.isEmpty(in.getStringExtra(INTENT_EXTRA_FORUMPASS)) ? in.getStringExtra(INTENT_EXTRA_FORUMPASS) : null);

        // setParentForum starts the new-thread limits request; publishIn stays clickable so
        // another forum can be chosen.
        if (INTENT_ACTION_NEW_THREAD.equals(action)) {
            Forum f = (Forum) in.getSerializableExtra(INTENT_EXTRA_FORUM);
            setParentForum(f);
            publishIn.setValue(f.getTitle_clean());
            toolbar.setTitle(getResources().getString(R.string.publish_title_new_thread));
            publishIn.setVisibility(View.VISIBLE);
            publishTags.setVisibility(View.VISIBLE);
            prefixContainer.setVisibility(View.VISIBLE);
            publishIn.setOnClickListener(this);
        } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
            editorTags.setVisibility(View.GONE);
            Thread t = (Thread) in.getSerializableExtra(INTENT_EXTRA_THREAD);
            // setThread must run before setPostCharsLimits because the reply request reads
            // originalThread's id.
            setThread(t);
            setPostCharsLimits();
            publishIn.setValue(t.getThreadtitle());
            publishTags.setVisibility(View.GONE);
            editorSubject.setEnabled(false);
            editorBody.requestFocus();
            toolbar.setTitle(getResources().getString(R.string.publish_post_reply));
            publishIn.setVisibility(View.GONE);
        } else if (INTENT_ACTION_EDIT_POST.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
            editorTags.setVisibility(View.GONE);
            Thread t = (Thread) in.getSerializableExtra(INTENT_EXTRA_THREAD);
            setThread(t);
            Post p = (Post) in.getSerializableExtra(INTENT_EXTRA_POST);
            publishTags.setVisibility(View.GONE);
            prefixContainer.setVisibility(View.GONE);
            // setPost must run before setPostCharsLimits because an edit request reads
            // originalPost's id; setPost also sets the subject to the post title.
            setPost(p);
            setPostCharsLimits();
            publishIn.setVisibility(View.GONE);
            publishIn.setValue(t.getThreadtitle());
            // Overwrites the post title that setPost put in the subject, so the subject field
            // shows the thread title.
            editorSubject.setText(t.getThreadtitle());

            if (p.isRootPost()) { // if post is OP(= root post)
                editorSubject.requestFocus();
            } else {
                // For a non-root post the subject is locked and focus goes to the body.
                editorSubject.setEnabled(false);
                editorBody.requestFocus();
            }

            if (INTENT_ACTION_QUOTE_POST.equals(action)) {
                toolbar.setTitle(getResources().getString(R.string.publish_post_quote));
            } else {
                toolbar.setTitle(getResources().getString(R.string.publish_post_edit));

            }
        }
        publishIn.setTitle(getResources().getString(R.string.publish_thread_in));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    /**
     * Called with the password entered in the dialog. It marks the post and thread lists dirty,
     * stores the password under forumID and repeats the limits request for the current mode.
     */
    protected void resubmitWithPassword(String string) {
        SharedPreferencesHelper.setPreference(getApplicationContext(), "postListDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
        ForumPasswordHelper.Passwords.put(forumID, string);
        Intent in = getIntent();
        action = in.getAction();
        if (INTENT_ACTION_NEW_THREAD.equals(action)) {
            Forum f = (Forum) in.getSerializableExtra(INTENT_EXTRA_FORUM);
            setParentForum(f);
        } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
            // The reply branch calls setThread, which resets the subject to the thread title; the
            // edit and quote branch sets the fields directly, so text already typed is kept.
            editorTags.setVisibility(View.GONE);
            Thread t = (Thread) in.getSerializableExtra(INTENT_EXTRA_THREAD);
            setThread(t);
            setPostCharsLimits();
        } else if (INTENT_ACTION_EDIT_POST.equals(action) || INTENT_ACTION_QUOTE_POST.equals(action)) {
            editorTags.setVisibility(View.GONE);
            originalThread = (Thread) in.getSerializableExtra(INTENT_EXTRA_THREAD);
            originalPost = (Post) in.getSerializableExtra(INTENT_EXTRA_POST);
            setPostCharsLimits();
        }
        // Send is hidden until the repeated limits request succeeds and shows it again.
        toolbarMenu.findItem(R.id.action_send).setVisible(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The forum picker started from publishIn. The chosen forum comes back as
            // JSON.
            case SimpleListOption.GET_FORUM_PUBLISH_IN_CODE: {
                if (resultCode == RESULT_OK) {
                    // A new forum means new limits, so setParentForum fetches them again for the
                    // chosen forum.
                    Forum f = new Gson().fromJson(data.getExtras().getString("GET_FORUM_PUBLISH_IN"), Forum.class);
                    setParentForum(f);
                    publishIn.setValue(f.getTitle_clean());
                }
                break;
            }
            // The prefix picker started from prefixContainer.
            case SimpleListOption.FORUM_REFIX_CODE:
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null) {
                        // The pick comes back as JSON. Its value becomes prefixID, which the
                        // new-thread and edit submits send.
                        ThreadPrefixOptionGroupOption prefixOption = new Gson().fromJson(data.getExtras().get("FORUM_REFIX").toString(), ThreadPrefixOptionGroupOption.class);
                        this.threadPrefixOption = prefixOption;
                        prefixText.setText(prefixOption.getTitle());
                        prefixImageArrow.setVisibility(View.VISIBLE);
                        prefixText.setTextColor(getResources().getColor(R.color.background_button));
                        prefixID = prefixOption.getValue();
                    }
                }

                break;
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Stores the target forum and requests its new-thread limits. On success it fills the thread
     * limits, prefix groups and tag settings. A missing-password error opens the password dialog,
     * and other errors go to onError.
     */
    private void setParentForum(final Forum f) {

        this.parentForum = f;
        IServerRequest.ServerRequestListener<HashInfo> listener = new IServerRequest.ServerRequestListener<HashInfo>() {

            @Override
            public void onServerRequestSuccess(HashInfo response) {
                boolean tagOption = response.isTagOption();
                // These thread limits are read only by the new-thread branch of onClickSubmit.
                threadTitleMaxChars = response.getTitleMaxChars();
                threadPostMinChars = response.getPostMinChars();
                prefixOptionGroups = response.getPrefixOptionGroups();
                prefixRequired = response.isPrefixRequired();
                tagsMax = response.getMaxTags();

                if (tagOption) {
                    editorTags.setVisibility(View.VISIBLE);
                    tagsWarning.setVisibility(View.VISIBLE);
                    String publishTagWarning = getString(R.string.publish_tag_warning);
                    // Each "25" in the warning text is replaced by the server maximum: with
                    // tagsMax 10 the text shows 10 instead of 25.
                    tagsWarning.setText(publishTagWarning.replace("25", String.valueOf(tagsMax)));
                } else {
                    editorTags.setVisibility(View.GONE);
                    tagsWarning.setVisibility(View.GONE);
                }
                // The request can finish before the options menu exists, which then applies canSend.
                canSend = true;
                if (toolbarMenu != null) {
                    toolbarMenu.findItem(R.id.action_send).setVisible(true);
                }
            }

            @Override
            public void onServerRequestCanceled() {
            }

            @Override
            public void onServerRequestError(AppError error) {
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                    enterForumPassword();
                } else {
                    onError(error);
                }

            }
        };

        // The password is looked up under forumID from the intent, not under f's id.
        ServicesManager.getServerRequestBuilder().
                buildNewThreadServerRequest(
                        listener,
                        f.getForumid(),
                        ForumPasswordHelper.Passwords.get(forumID)).
                asyncExecute();
    }


    /**
     * Accepting resubmits with the typed password; declining leaves the form and Send as they are.
     */
    private void enterForumPassword() {
        DialogHelper.buildForumPasswordDialog(this,
                new OnSubmitOptionDialogListener() {
                    @Override
                    public void onAccept(Object selectedOption) {
                        resubmitWithPassword((String) selectedOption);
                    }

                    @Override
                    public void onDecline() {
                    }
                });
    }

    /**
     * Handles errors from the limits requests. Permission, closed and invalid-id codes hide Send
     * and close the screen after a mode-specific toast. An unsupported-prefix code also closes the
     * screen. Any other code shows the error in a dialog and keeps the screen open.
     */
    protected void onError(AppError error) {

        // The tag field is hidden whatever the error, since tag options come only from a
        // successful response.
        editorTags.setVisibility(View.GONE);

        if (error.getCode().equals(
                ErrorCodes.INVALIDID_ERROR_CODE)
                || error.getCode().equals(
                ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE)
                || error.getCode().equals(
                ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE)
                || error.getCode().equals("threadclosed")
                || error.getCode().equals(ErrorCodes.FORUMCLOSED_ERROR_CODE)) {
            // Before the menu exists, Send is hidden anyway (canSend stays false).
            if (toolbarMenu != null) {
                toolbarMenu.findItem(R.id.action_send).
                        setVisible(false);
            }
            // A quote has no message of its own and falls through to the generic text.
            String message;
            if (INTENT_ACTION_NEW_THREAD.equals(action)) {
                message = getString(R.string.forums_no_permission_create_thread);
            } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
                message = getString(R.string.forums_no_permission_reply_thread);
            } else if (INTENT_ACTION_EDIT_POST.equals(action)) {
                message = getString(R.string.forums_no_permission_edit_post);
            } else {
                message = getString(R.string.forums_no_permission_generic);
            }
            // finish runs in the toast callback, so the screen closes after the message.
            showToast(message, () -> {
                finish();
            });
        } else if (error.getCode().equals("prefixes_not_supported_on_android")) {
            showToast(getString(R.string.prefixes_not_supported), () -> {
                finish();
            });
        } else {
            showDialog(error);
        }
    }

    /**
     * Fills the body with the post's BBCode and the subject with its title; the caller may
     * overwrite the subject afterwards.
     */
    private void setPost(Post p) {
        originalPost = p;
        editorBody.setText(p.getMessage_bbcode());
        editorSubject.setText(p.getTitle());
    }

    private void setThread(Thread t) {
        originalThread = t;
        editorSubject.setText(t.getThreadtitle());
    }

    /**
     * Requests the post limits. An edit asks by originalPost's id, while reply and quote ask by
     * originalThread's id, so the matching field must be set first. On success it also sets the
     * prefix groups and shows Send.
     */
    private void setPostCharsLimits() {

        IServerRequest.ServerRequestListener<HashInfo> listener = new IServerRequest.ServerRequestListener<HashInfo>() {

            @Override
            public void onServerRequestSuccess(HashInfo response) {
                postTitleMaxChars = response.getTitleMaxChars();
                postPostMinChars = response.getPostMinChars();
                prefixOptionGroups = response.getPrefixOptionGroups();
                prefixRequired = response.isPrefixRequired();
                canSend = true;
                if (toolbarMenu != null) {
                    toolbarMenu.findItem(R.id.action_send).setVisible(true);
                }
            }

            @Override
            public void onServerRequestCanceled() {
            }

            @Override
            public void onServerRequestError(AppError error) {
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                    enterForumPassword();
                } else {
                    onError(error);
                }
            }
        };

        if (INTENT_ACTION_EDIT_POST.equals(action)) {
            ServicesManager.getServerRequestBuilder().
                    buildEditPostServerRequest(listener,
                            originalPost.getPostid(),
                            ForumPasswordHelper.Passwords.get(forumID)).
                    asyncExecute();
        } else {
            ServicesManager.getServerRequestBuilder().
                    buildNewReplyServerRequest(listener, originalThread.getThreadid(),
                            ForumPasswordHelper.Passwords.get(forumID)).
                    asyncExecute();
        }

    }

    /**
     * Builds the flat list shown by the prefix picker. Example: prefixRequired false and one group
     * labelled "A" with two options gives four entries: "No prefix", header "A", option 1, option
     * 2. The "No prefix" entry and the headers have a null value.
     */
    private List<ThreadPrefixOptionGroupOption> flattenPrefixGroups(
            List<ThreadPrefixOptionGroup> prefixOptionGroups) {

        List<ThreadPrefixOptionGroupOption> prefixesAndHeaders = new ArrayList<ThreadPrefixOptionGroupOption>();
        ThreadPrefixOptionGroupOption noPrefix = new ThreadPrefixOptionGroupOption();
        if (!prefixRequired) {
            noPrefix.setValue(null);
            noPrefix.setTitle("No prefix");
            prefixesAndHeaders.add(noPrefix);
        }

        for (ThreadPrefixOptionGroup g : prefixOptionGroups) {
            ThreadPrefixOptionGroupOption headerStub = new ThreadPrefixOptionGroupOption();
            if (!StringUtils.isEmpty(g.getLabel())) {
                // HTML in the label is reduced to plain text; groups with an empty label get no
                // header entry.
                String label = Html.fromHtml(g.getLabel()).toString();
                headerStub.setValue(null);
                headerStub.setTitle(label);
                prefixesAndHeaders.add(headerStub);
            }

            for (ThreadPrefixOptionGroupOption o : g.getOptions()) {
                // Option titles are decoded and written back to the option objects, which are the
                // objects held in prefixOptionGroups.
                String title = Html.fromHtml(o.getTitle()).toString();
                o.setTitle(title);
                prefixesAndHeaders.add(o);

            }
        }

        return prefixesAndHeaders;
    }

    /**
     * Checks the form locally, then shows the progress dialog and sends the complete request for
     * the mode. The result arrives in the listener below. The View argument is not read.
     */
    @Override
    public void onClickSubmit(View v) {

        Intent in = getIntent();
        // Read again from the intent and made final so the listener's lambdas can use it.
        final String action = in.getAction();

        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                hideModalCircleDialog();
                SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
                SharedPreferencesHelper.setPreference(getApplicationContext(), "postListDirty", true);
                // Only an edit returns RESULT_OK to the caller. A quote closes without a toast.
                if (INTENT_ACTION_EDIT_POST.equals(action)) {
                    showToast(R.string.edit_post_success, () -> {
                        setResult(RESULT_OK);
                        finish();
                    });
                } else if (INTENT_ACTION_NEW_THREAD.equals(action)) {
                    showToast(R.string.new_thread_success, () -> {
                        finish();
                    });
                } else if (INTENT_ACTION_REPLY_THREAD.equals(action)) {
                    showToast(R.string.reply_thread_success, () -> {
                        finish();
                    });
                } else {
                    finish();
                }

            }

            @Override
            public void onServerRequestCanceled() {

            }

            @Override
            public void onServerRequestError(AppError errors) {
                // Password, prefix and flood errors are matched by code; any other error is
                // examined key by key below.
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(errors.getCode())) {
                    hideModalCircleDialog();
                    enterForumPassword();
                } else if ("thread_prefix_required".equals(errors.getCode())) {
                    hideModalCircleDialog();
                    showDialog(getString(R.string.thread_prefix_required));
                } else if ("postfloodcheck".equals(errors.getCode())) {
                    hideModalCircleDialog();
                    showDialog(getString(R.string.pm_wait_try_again));
                } else {
                    // Set to false once any known key has shown its own dialog; otherwise the
                    // whole error is shown as one dialog.
                    boolean showall = true;
                    for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {
                        if (error.getKey().equals("tag_too_short_min_x")) {
                            hideModalCircleDialog();
                            try {
                                // A value that is not a number keeps the previous bound.
                                tagMinLength = Integer.parseInt(error.getValue());
                            } catch (NumberFormatException e) {

                            }
                            showDialog(getString(R.string.new_thread_tag_too_short));
                            showall = false;
                        } else if (error.getKey().equals("tag_too_long_max_x")) {
                            hideModalCircleDialog();
                            try {
                                tagMaxLength = Integer.parseInt(error.getValue());
                            } catch (NumberFormatException e) {

                            }
                            showDialog(getString(R.string.new_thread_tag_too_long));
                            showall = false;
                        } else if (error.getKey().equals("tooshort")) {
                            hideModalCircleDialog();
                            try {
                                messageMinLength = Integer.parseInt(error.getValue());
                            } catch (NumberFormatException e) {

                            }
                            showDialog(getString(R.string.new_thread_message_too_short));
                            showall = false;
                        } else if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y")) {
                            hideModalCircleDialog();
                            showDialog(getString(R.string.new_thread_message_too_long));
                            showall = false;
                        } else if (error.getKey().equals("nosubject")) {
                            hideModalCircleDialog();
                            showDialog(getString(R.string.new_thread_subject_missing));
                            showall = false;
                        } else if (error.getKey().equals("number_tags_add_exceeded_x")) {
                            hideModalCircleDialog();
                            showDialog(getString(R.string.new_thread_tags_too_many));
                            showall = false;
                        } else if (error.getKey().equals("tag_x_not_be_common_words")) {
                            hideModalCircleDialog();
                            showDialog(getString(R.string.new_thread_tag_common));
                            showall = false;
                        }
                    }
                    if (showall) {
                        hideModalCircleDialog();
                        showDialog(errors);
                    }
                }
            }
        };

        // Each failing check shows its own dialog, so several may appear. Only the tag loop stops
        // at the first bad tag, and the request goes out only when no check failed.
        boolean validationError = false;

        final String subject = editorSubject.getText().toString().trim();
        String message = editorBody.getText().toString().trim();

        if (INTENT_ACTION_NEW_THREAD.equals(action)) {
            String forumId = parentForum.getForumid();
            String taglist = editorTags.getText().toString();
            // An empty tag field gives no tags. Trailing
            // empty pieces are dropped, so "a,b," gives two tags.
            String[] tags = taglist.trim().isEmpty() ? new String[0] : taglist.split(",");
            for ( String s : tags) {
                // Each piece is trimmed before the check: with tagMinLength 3, " ab" has length 2
                // and fails.
                if (s.trim().length() < tagMinLength) {
                    showDialog(getString(R.string.new_thread_tag_too_short));
                    validationError = true;
                    break;
                } else if (s.trim().length() > tagMaxLength) {
                    showDialog(getString(R.string.new_thread_tag_too_long));
                    validationError = true;
                    break;
                }
            }
            // The subject is checked against the title maximum from setParentForum.
            if (subject.length() > threadTitleMaxChars) {
                showDialog(getString(R.string.forum_post_title_exceeds_max));
                validationError = true;
            }
            if (message.length() < messageMinLength) {
                showDialog(getString(R.string.new_thread_message_too_short));
                validationError = true;
            }
            if (tags.length > tagsMax) {
                showDialog(getString(R.string.new_thread_tags_too_many));
                validationError = true;
            }
            // Example: threadPostMinChars 10 and a 7-character body fail; a minimum of 0 skips the
            // check.
            if (threadPostMinChars > 0 && message.length() < threadPostMinChars) {
                showDialog(getString(R.string.forum_post_content_less_than_min));
                validationError = true;
            }
            // A null prefixID is the "No prefix" choice, so this check fails until a prefix with a
            // value is picked.
            if (prefixRequired && prefixID == null) {
                showDialog(getString(R.string.thread_prefix_required));
                validationError = true;
            }

            if (!validationError) {
                showModalCircleDialog();

                // The tag text is sent as typed, not as the split array.
                request = ServicesManager.
                        getServerRequestBuilder().
                        buildNewThreadCompleteServerRequest(
                                listener,
                                forumId,
                                ForumPasswordHelper.Passwords.get(forumID),
                                message,
                                subject,
                                prefixID, taglist, attachments);
                request.asyncExecute();
            }
        } else {    // either post reply, post edit, post quote
            if (message.length() < messageMinLength) {
                showDialog(getString(R.string.new_thread_message_too_short));
                validationError = true;
            }
            // Only a quote strips quote blocks before the minimum check. Example:
            // "[QUOTE]abc[/QUOTE]hi" leaves "hi", length 2, which fails when postPostMinChars is
            // 5.
            String messageNoQuote = message;
            if (INTENT_ACTION_QUOTE_POST.equals(action)) {
                messageNoQuote = messageNoQuote.replaceAll("\\[QUOTE\\].*\\[\\/QUOTE\\]", "").replaceAll("\\[quote\\].*\\[\\/quote\\]", "");
            }
            if (postPostMinChars > 0 && messageNoQuote.length() < postPostMinChars) {
                showDialog(getString(R.string.forum_post_content_less_than_min));
                validationError = true;
            }
            if (!validationError) {


                // The user id is passed only to the edit request.
                String loggedInUser = ServicesManager.getAuthenticator().getUserId();

                if (INTENT_ACTION_REPLY_THREAD.equals(action)
                        || INTENT_ACTION_QUOTE_POST.equals(action)) {
                    // Replies and quotes post to the thread and pass on its subscription state.
                    String threadId = originalThread.getThreadid();
                    showModalCircleDialog();
                    request = ServicesManager.
                            getServerRequestBuilder().
                            buildNewReplyCompleteServerRequest(
                                    listener,
                                    threadId,
                                    ForumPasswordHelper.Passwords.get(forumID),
                                    message,
                                    subject,
                                    originalThread.isSubscribed(),
                                    attachments);
                    request.asyncExecute();

                } else if (INTENT_ACTION_EDIT_POST.equals(action)) {
                    String postId = originalPost.getPostid();
                    showModalCircleDialog();

                    request = ServicesManager.
                            getServerRequestBuilder().
                            buildEditPostCompleteServerRequest(
                                    loggedInUser,
                                    postId,
                                    originalPost.isRootPost() ? subject : null,
                                    prefixID,
                                    message,
                                    ForumPasswordHelper.Passwords.get(forumID),
                                    attachments,
                                    listener);
                    request.asyncExecute();
                }
            }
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

    /**
     * Send builds a throwaway View whose id is NO_ID, which onClickSubmit never reads. Attach
     * calls onClickInsertImage with null.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_send) {
            View v = new View(this);
            onClickSubmit(v);
        } else if (id == R.id.action_attach) {
            onClickInsertImage(null);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.publish_generic_menu, menu);
        // Colours the first two menu items by position.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
        // Applies a limits response that may have arrived before the menu existed.
        menu.findItem(R.id.action_send).setVisible(canSend);
        menu.findItem(R.id.action_attach).setVisible(true);
        // Kept so the asynchronous callbacks can show or hide Send later.
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // A click from a view with no id closes the screen.
        if (view.getId() == View.NO_ID) {
            finish();
        } else if (view == prefixContainer) {
            // The prefix picker opens only when prefix groups are loaded and the mode is a new
            // thread, or an edit of a post that isOP reports true.
            if (prefixOptionGroups != null && prefixOptionGroups.size() > 0 && (INTENT_ACTION_NEW_THREAD.equals(action) || (INTENT_ACTION_EDIT_POST.equals(action) && originalPost.isOP()))) {
                Intent intent = new Intent(this, SimpleListOption.class);
                intent.setAction("FORUM_REFIX");
                // Passes the current pick and the flattened list as JSON; the result returns to
                // onActivityResult under FORUM_REFIX_CODE.
                intent.putExtra("FORUM_REFIX", new Gson().toJson(threadPrefixOption));
                intent.putExtra("FORUM_REFIX_ARR", new Gson().toJson(flattenPrefixGroups(prefixOptionGroups)));
                startActivityForResult(intent, SimpleListOption.FORUM_REFIX_CODE);
            }
        } else if (view == publishIn) {
            // Sends the current forum as JSON so the picker can show it; the chosen forum returns
            // under GET_FORUM_PUBLISH_IN_CODE.
            Intent getForumList = new Intent(this, SimpleListOption.class);
            getForumList.setAction("GET_FORUM_PUBLISH_IN");
            getForumList.putExtra("GET_FORUM_PUBLISH_IN",
                    new Gson().toJson(parentForum));
            startActivityForResult(getForumList, SimpleListOption.GET_FORUM_PUBLISH_IN_CODE);
        }
    }
}
