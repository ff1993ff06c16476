/*
 * Runs one form screen in three modes, chosen by the launching intent's action: writing a new
 * article, editing an existing one, or commenting on one. The `options` object holds the form's
 * shared state. onCreate fills it from intent extras, the picker screens started from onClick send
 * back changes through onActivityResult, and onClickSubmit copies the text fields into it before
 * checking them. A submit that passes the checks sends one of three server requests. The add and
 * edit requests go through a listener that marks cached article lists dirty in shared preferences
 * and shows a success dialog. A comment reply goes through its own listener, which returns
 * RESULT_OK and closes the screen.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnOptionSubmitListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CmsPublishFormActivity extends PublishFormActivity {

    /**
     * Intent action values that pick the mode. Each branch below compares against them with
     * equals, so an intent with any other action gets none of the mode-specific setup.
     */
    public static final String INTENT_ACTION_NEW_ARTICLE = "INTENT_ACTION_NEW_ARTICLE";
    public static final String INTENT_ACTION_EDIT_ARTICLE = "INTENT_ACTION_EDIT_ARTICLE";
    public static final String INTENT_COMMENT_ARTICLE = "INTENT_COMMENT_ARTICLE";
    /**
     * Extra keys. The section extra is read only in new-article mode; the edit-data extra carries
     * the CmsViewResponse used by the edit and comment modes.
     */
    public static final String INTENT_SECTION_DATA = "INTENT_SECTION_DATA";
    public static final String INTENT_EDIT_DATA = "INTENT_EDIT_DATA";
    /**
     * Request code for the options screen. onActivityResult replaces `options` wholesale when that
     * screen returns a non-null result.
     */
    public static final int ACTIVITY_ARTICLE_OPTIONS = 1002;
    /**
     * Single source of truth for what gets submitted. Pickers, displayOptions and onClickSubmit
     * all read and write this object.
     */
    private ArticlePublishOptions options;
    /**
     * Starts as the edit-data extra and is replaced by the server response in onSendSuccess, so
     * the success dialog can use the new content id.
     */
    private CmsViewResponse response;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        // The action is stored before super.onCreate, so the field is already set for any override
        // that the superclass's setup may call.
        action = in.getAction();
        super.onCreate(savedInstanceState);
        // Only the comment and edit modes dereference this, so a new-article intent may leave the
        // extra out.
        response = (CmsViewResponse) getIntent().getSerializableExtra(INTENT_EDIT_DATA);
        options = new ArticlePublishOptions();
        prefixContainer.setVisibility(View.GONE);
        if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
            // A new article starts in mode 1, published, and the status row shows the matching
            // label.
            options.setPublishMode(1);
            publishStaus.setValue(SimpleListOption.updatePublishStatus(1));
            updateArticleSection((CmsSection) in.getSerializableExtra(INTENT_SECTION_DATA));
            initLayoutForArticle();
        } else if (INTENT_COMMENT_ARTICLE.equals(action)) {
            // For a comment, the article title fills the subject and is locked; the user types
            // only the body.
            Article content = response.getContent();
            editorSubject.setText(content.getTitle());
            editorSubject.setEnabled(false);
            editorBody.requestFocus();
        } else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
            Article content = response.getContent();
            editorSubject.setText(content.getTitle());
            editorSubject.setEnabled(true);
            editorSubject.requestFocus();
            // The BBCode body is preferred, and the plain message is used only when that is empty,
            // so the editor shows markup the server can take back.
            String cmsBody = content.getMessage_bbcode();
            if (StringUtils.isEmpty(cmsBody)) {
                cmsBody = content.getMessage();
            }
            editorBody.setText(cmsBody);
            options.setAuthorid(content.getAuthorid());
            options.setAuthorname(content.getAuthorname());
            options.setAvatarurl(content.getAvatarurl());
            options.setCanEdit(content.canEdit());
            options.setComment(content.isCommentsEnabled());
            options.setCommentsEnabled(content.isCommentsEnabled());
            options.setCommentsTotal(content.getCommentsTotal());
            options.setEnableComments(content.isCommentsEnabled());
            options.setMessage(cmsBody);
            options.setNodeId(content.getNodeId());
            options.setContentId(response.getContentId());
            options.setTitle(content.getTitle());
            options.setPreviewimage(content.getPreviewimageUrl());
            options.setPublishDate(content.getPublishDate());
            options.setPublished(content.isPublished());
            // 1 = published, 2 = scheduled, 3 = draft
            if (options.getPublishDate() == null) {
                options.setPublishMode(3);

            } else if (options.isPublished()) {
                options.setPublishMode(1);
            } else {
                // Unpublished with a date. For example, a date one hour ahead gives mode 2
                // (scheduled), while a date already past is treated as mode 1.
                if (options.getPublishDate().getTime() > System.currentTimeMillis()) {
                    options.setPublishMode(2);
                } else {
                    options.setPublishMode(1);
                }
            }
            // Section and categories are copied only when the content object is also an
            // ArticlePublishOptions. Otherwise the cast throws, they stay unset, and the section
            // check in onClickSubmit asks the user to pick one.
            try {
                ArticlePublishOptions articlePublishOptions = (ArticlePublishOptions) content;
                options.setSection(articlePublishOptions.getSection());
                options.setCategories(articlePublishOptions.getCategories());
            } catch (ClassCastException e) {
            }
            displayOptions();
            // The result body is not applied to `options`; the listener only shows the section row
            // when the server answers and hides it on error or cancel.
            ServicesManager.getServerRequestBuilder().buildCmsEditArticleGetOptionsServerRequest(updateArticleServerRequestLister(), options).asyncExecute();

        }
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setOnClickListener(this);
        if(INTENT_COMMENT_ARTICLE.equals(action)){
            toolbar.setTitle(R.string.comment_title);
        }
        else if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
            toolbar.setTitle(R.string.cms_new_article);
        } else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
            toolbar.setTitle(R.string.cms_edit_article);
        }


    }

    /**
     * Picks the picker rows by server API version. Below 500 (e.g. 499) both a section row and a
     * category row are shown; at 500 or above the category row is hidden and the section row is
     * labelled "category".
     */
    private void initLayoutForArticle() {
        if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
            publishCategory.setVisibility(View.VISIBLE);
            publishSection.setTitle(getString(R.string.section));
        } else {
            publishCategory.setVisibility(View.GONE);
            publishSection.setTitle(getString(R.string.category));
        }
        publishStaus.setVisibility(View.VISIBLE);
        publishSection.setVisibility(View.VISIBLE);
        publishComment.setVisibility(View.VISIBLE);
        publishStaus.setOnClickListener(this);
        publishSection.setOnClickListener(this);
        publishCategory.setOnClickListener(this);
    }

    /**
     * Copies the checkbox and the trimmed text fields into `options` first, so the checks see
     * trimmed values: a subject of only spaces becomes "" and fails the title check.
     */
    @Override
    public void onClickSubmit(View v) {
        options.setEnableComments(checkBoxEnableComment.isChecked());
        options.setComment(checkBoxEnableComment.isChecked());
        options.setTitle(editorSubject.getText().toString().trim());
        options.setMessage(editorBody.getText().toString().trim());
        // Checks run in a fixed order: title, message, publish status, then section (the last two
        // not for a comment, which has neither). Only the first failure is shown.
        if (StringUtils.isEmpty(options.getTitle())) {
            showDialog(getString(R.string.cms_publish_title_empty));
        } else if (StringUtils.isEmpty(options.getMessage())) {
            showDialog(getString(R.string.cms_publish_message_empty));
        } else if (options.getPublishMode() == -1 && !INTENT_COMMENT_ARTICLE.equals(action)) {
            showDialog(getString(R.string.cms_publish_choose_a_status));
        } else if (!INTENT_COMMENT_ARTICLE.equals(action) && (options.getSection() == null || (StringUtils.isEmpty(options.getSection().getId()) && INTENT_ACTION_EDIT_ARTICLE.equals(action)))) {
            if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
                showDialog(getString(R.string.cms_publish_choose_a_section));
            } else {
                showDialog(getString(R.string.cms_publish_choose_a_category));
            }
        } else {
            // Each branch shows the modal progress dialog before sending; the error and success
            // handlers hide it again.
            if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
                showModalCircleDialog();
                ServicesManager.getServerRequestBuilder().buildCmsAddServerRequest(createCmsAddServerRequestListener(), options, attachments).asyncExecute();
            } else if (INTENT_COMMENT_ARTICLE.equals(action)) {
                showModalCircleDialog();
                // A comment does not use `options`: it is posted as a reply to the article's
                // thread, with the trimmed body sent directly.
                ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(createListener(), response.getThreadId(), null, editorBody.getText().toString().trim(), "", false, attachments).asyncExecute();
            } else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
                showModalCircleDialog();
                ServicesManager.getServerRequestBuilder().buildCmsEditServerRequest(createCmsAddServerRequestListener(), options, attachments).asyncExecute();
            }

        }
    }

    /**
     * Shared by the add and edit requests. Success and error are handed to onSendSuccess and
     * onSendError; a cancel does nothing.
     */
    private IServerRequest.ServerRequestListener<CmsViewResponse> createCmsAddServerRequestListener() {
        return new IServerRequest.ServerRequestListener<CmsViewResponse>() {


            @Override
            public void onServerRequestSuccess(CmsViewResponse response) {
                onSendSuccess(response);
            }

            @Override
            public void onServerRequestError(AppError error) {
                onSendError(error);
            }

            @Override
            public void onServerRequestCanceled() {

            }
        };
    }


    /**
     * Answers the edit-options request started in onCreate by toggling the section row's
     * visibility only.
     */
    private IServerRequest.ServerRequestListener<ArticlePublishOptions> updateArticleServerRequestLister() {
        return new IServerRequest.ServerRequestListener<ArticlePublishOptions>() {


            @Override
            public void onServerRequestSuccess(ArticlePublishOptions response) {
                publishSection.setVisibility(View.VISIBLE);
            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
                publishSection.setVisibility(View.GONE);
            }

            @Override
            public void onServerRequestCanceled() {
                publishSection.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Listener for a comment reply. Success returns RESULT_OK to the caller and closes the screen.
     */
    private IServerRequest.ServerRequestListener<Boolean> createListener() {
        return new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onServerRequestError(AppError errors) {
                // Every error key is checked, and each recognised key shows its own dialog, so two
                // recognised keys give two dialogs. The generic error dialog appears only when no
                // key was recognised.
                boolean found = false;
                for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {
                    if (error.getKey().equals("postfloodcheck")) {
                        hideModalCircleDialog();
                        showDialog(getString(R.string.pm_wait_try_again));
                        found = true;
                    }
                    if (error.getKey().equals("tooshort")) {
                        hideModalCircleDialog();
                        if (error.getValue() != null) {
                            Integer.parseInt(error.getValue());
                        }
                        showDialog(getString(R.string.comment_too_short));
                        found = true;
                    }
                    if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y")) {
                        hideModalCircleDialog();
                        showDialog(getString(R.string.comment_too_long));
                        found = true;
                    }

                }
                if (!found) {
                    hideModalCircleDialog();
                    showDialog(errors);
                }
            }

            @Override
            public void onServerRequestCanceled() {

            }
        };
    }

    /**
     * Hides the progress dialog before showing the error, so the form can be used again for
     * another try.
     */
    private void onSendError(AppError error) {
        hideModalCircleDialog();
        showDialog(error);
    }

    /**
     * Success dialog with two choices. Accept returns RESULT_OK and closes the screen. Decline
     * opens the CMS screen on the new article's content id in new mode, or flags the article as
     * dirty in edit mode.
     */
    private void publishDialogSuccess(int content) {
        DialogHelper.buildOptionDialog(this, getString(R.string.dialog_success_title), getString(content),
                getString(R.string.dialog_options_viewarticle),
                getString(R.string.dialog_options_gohome),
                new OnOptionSubmitListener() {
                    @Override
                    public void onAccept() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onDecline() {
                        if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
                            // This uses the field that onSendSuccess has just replaced, so it
                            // points at the article the server returned.
                            NavigationActivityHelper.startCmsActivity(CmsPublishFormActivity.this, response.getContentId());
                            finish();
                        } else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
                            SharedPreferencesHelper.setPreference(getApplicationContext(), "articleDirty", true);
                            finish();
                        }
                    }
                });
    }

    /**
     * Flags the article, category and section lists as dirty so screens that cache them can
     * reload.
     */
    private void onSendSuccess(CmsViewResponse response) {
        hideModalCircleDialog();
        SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "articleCategoriesListDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "articleSectionListDirty", true);
        // Keeps the server's response so publishDialogSuccess can read the content id.
        this.response = response;
        if (INTENT_ACTION_NEW_ARTICLE.equals(action)) {
            publishDialogSuccess(R.string.cms_publish_success_dialog);
        } else if (INTENT_ACTION_EDIT_ARTICLE.equals(action)) {
            publishDialogSuccess(R.string.cms_edit_success_dialog);
        } else {
            publishDialogSuccess(R.string.cms_publish_success_dialog);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker returns its choice as a JSON string in the extras, which is parsed back with
        // Gson. A non-OK result code leaves `options` unchanged.
        switch (requestCode) {
            case ACTIVITY_ARTICLE_OPTIONS:
                if (resultCode == RESULT_OK) {
                    ArticlePublishOptions temp = (ArticlePublishOptions) data.getSerializableExtra("INTENT_CMS_OPTION_DATA");
                    if (temp != null) {
                        this.options = temp;
                        displayOptions();
                    }

                }
                break;
            case SimpleListOption.GET_ARTICLE_SECTION_CODE:
                if (resultCode == RESULT_OK) {
                    Gson gson = new Gson();
                    CmsSection cmsSection = gson.fromJson(data.getExtras().getString("GET_ARTICLE_SECTION"), CmsSection.class);
                    updateArticleSection(cmsSection);
                }
                break;
            case SimpleListOption.GET_ARTICLE_CATEGORY_CODE:
                if (resultCode == RESULT_OK) {
                    Gson gson = new Gson();
                    TypeToken<List<CmsCategory>> token = new TypeToken<List<CmsCategory>>() {
                    };
                    List<CmsCategory> categories = gson.fromJson(data.getExtras().getString("GET_ARTICLE_CATEGORY"), token.getType());
                    updateArticleCategory(categories);
                }
                break;
            case SimpleListOption.GET_PUBLISH_STATUS_CODE:
                if (resultCode == RESULT_OK) {
                    // The PUBLISH_ON action means the user picked a date. The Calendar is parsed,
                    // shown in the row, stored, and the mode is forced to 2 (scheduled).
                    if (data.getAction() != null && data.getAction().equals(PublishDatePicker.PUBLISH_ON)) {
                        Gson gson = new Gson();
                        Calendar publishStatusOn = gson.fromJson(data.getExtras().getString(PublishDatePicker.DATE), Calendar.class);
                        publishStaus.setValue(publishStatusOn.getTime().toLocaleString());
                        options.setPublishDate(publishStatusOn.getTime());
                        options.setPublishMode(2);
                    } else {
                        Gson gson = new Gson();
                        // Any other status comes back as a label, which is mapped to its mode
                        // number and also shown as-is in the row.
                        String publishStatus = gson.fromJson(data.getExtras().getString("GET_PUBLIC_STATUS"), String.class);
                        options.setPublishMode(SimpleListOption.updatePublishStatus(publishStatus));
                        publishStaus.setValue(publishStatus);
                    }
                }
                break;


            default:
                // Request codes not handled here, such as image insertion, go to the parent form.
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * A null or empty list leaves both `options` and the row untouched. For categories titled A, B
     * and C the row shows "A, B, C".
     */
    private void updateArticleCategory(List<CmsCategory> categories) {
        if (categories != null && categories.size() > 0) {
            options.setCategories(categories);
            String cmsCategories = categories.get(0).getTitle();
            if (categories.size() > 0) {
                for (int i = 1; i < categories.size(); i++) {
                    cmsCategories += ", " + categories.get(i).getTitle();
                }
            }
            publishCategory.setValue(cmsCategories);
        }
    }

    /**
     * A null section keeps whatever section was set before.
     */
    private void updateArticleSection(CmsSection cmsSection) {
        if (cmsSection != null) {
            options.setSection(cmsSection);
            publishSection.setValue(cmsSection.getTitle());
        }
    }

    /**
     * Redraws every picker row and the comment checkbox from `options`. It is called after loading
     * an article to edit and after the options screen returns.
     */
    private void displayOptions() {
        initLayoutForArticle();
        updateArticleSection(options.getSection());
        publishStaus.setValue(SimpleListOption.updatePublishStatus(options.getPublishMode()));
        updateArticleCategory(options.getCategories());
        checkBoxEnableComment.setChecked(options.isEnableComments());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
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
     * The send action calls onClickSubmit with a throwaway View, because onClickSubmit never reads
     * its argument.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_send) {
            onClickSubmit(new View(this));
        } else if (id == R.id.action_attach) {
            onClickInsertImage(null);
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 0 and 1 of the inflated menu are tinted. The attach item is hidden only in comment
        // mode, and the menu is kept in toolbarMenu.
        delegate.getMenuInflater().inflate(R.menu.publish_generic_menu, menu);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
        menu.findItem(R.id.action_send).setVisible(true);
        if (INTENT_COMMENT_ARTICLE.equals(action)) {
            menu.findItem(R.id.action_attach).setVisible(false);
        }
        toolbarMenu = menu;
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // One picker intent is built up front. Each row below sets its own action, the current
        // value as an extra, and its own request code, so onActivityResult can tell the results
        // apart.
        Intent intent = new Intent(this, SimpleListOption.class);
        // A view with no id (View.NO_ID) closes the screen. The toolbar was registered as a
        // click target in onCreate.
        if (view.getId() == View.NO_ID) {
            finish();
        } else if (view == publishStaus) {
            intent.setAction("GET_PUBLIC_STATUS");
            intent.setType("TYPE_ARTICLE");
            intent.putExtra("GET_PUBLIC_STATUS", options.getPublishMode());
            // Only in scheduled mode does the picker also receive the current publish date, as
            // JSON.
            if (options.getPublishMode() == 2) {
                intent.putExtra("PUBLISH_DATE", new Gson().toJson(options.getPublishDate()));
            }
            startActivityForResult(intent, SimpleListOption.GET_PUBLISH_STATUS_CODE);
        } else if (view == publishSection) {
            intent.setAction("GET_ARTICLE_SECTION");
            intent.putExtra("GET_ARTICLE_SECTION", new Gson().toJson(options.getSection()));
            startActivityForResult(intent, SimpleListOption.GET_ARTICLE_SECTION_CODE);
        } else if (view == publishCategory) {
            intent.setAction("GET_ARTICLE_CATEGORY");
            intent.putExtra("GET_ARTICLE_CATEGORY", new Gson().toJson(options.getCategories()));
            startActivityForResult(intent, SimpleListOption.GET_ARTICLE_CATEGORY_CODE);
        }
    }

    @Override
    public boolean showMainMenu() {
        // Returns false for the main menu on this screen.
        return false;
    }
}
