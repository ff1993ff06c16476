/*
 * Shows one blog entry with its comments and lets the user reply, report a comment, share the
 * entry or edit it. onCreate reads the entry id from the starting Intent, builds the entry request
 * and calls refreshData. When the entry arrives, onDataChanged fills the header and hands the body
 * to contentViewAdapter, whose load callback then calls loadComment to build the paged comment
 * request and its adapters. blogBlogResponse is the shared state: it is null while a load is
 * pending, and the share, reply, edit and quick-reply paths do nothing until it is set. Results
 * from the publish form and a dirty flag in shared preferences trigger reloads.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogWithAttachmentViewAdapter;
import com.ixvetec.view.CommentItemViewAdapter;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.Map;

/**
 * Toolbar navigation, the edit button, menu items, pull-to-refresh, the quick-reply box and
 * comment flag events all reach this activity through the interfaces it implements.
 */
public class BlogActivity extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener,
        QuickReplyBox.ActionListener, CommentItemViewAdapter.OnCommentItemClickListener {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.username_text)
    TextView username;

    @BindView(R.id.blog_title_text)
    TextView blogTitleText;

    @BindView(R.id.published_on_text)
    TextView publishedOnText;

    @BindView(R.id.avatar)
    ImageView avatarImage;

    @BindView(R.id.content_panel)
    View contentView;

    @BindView(R.id.list_paginble)
    PaginableListView paginableListView;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.comment_area)
    LinearLayout commentArea;

    @BindView(R.id.button_edit)
    ImageView buttonEdit;

    /**
     * Created in onCreate rather than bound, added as the list footer, and kept hidden until a
     * comment page has loaded.
     */
    QuickReplyBox quickReplyBox;

    private BlogWithAttachmentViewAdapter contentViewAdapter;
    /**
     * Holds the entry listener first; loadComments replaces it with the comment-page listener.
     * serverRequest keeps the listener object it was given in onCreate.
     */
    private ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> serverRequestListener;
    /**
     * Null until loadComments has run; onRefresh checks for this, prepareToPrefeshArticle does
     * not.
     */
    private PaginableServerRequest<BlogBlogResponse> serverRequestComment;
    private PaginableListAdapter<com.ixvetec.model.beans.Comment, BlogBlogResponse> paginableListAdapter;

    private CommentListAdapter listAdapter;
    /**
     * Null until onCreateOptionsMenu runs, so disableButtons and enabledButtons skip the menu
     * before then.
     */
    private Menu toolbarMenu;
    private ImageViewDownloadImageListener avatarDownloadImageListener;
    private ImageViewDownloadImageListener downloadImageListener;
    private AppCompatDelegate delegate;

    /**
     * Request codes that onActivityResult uses to tell a new comment from an entry edit.
     */
    private final int COMMENT_CODE = 9991;
    private final int EDIT_BLOG_CODE = 9992;

    private String blogId;

    /**
     * Null while the entry is loading; every user action that needs the entry checks it first.
     */
    private BlogBlogResponse blogBlogResponse;
    public static final String SHOW_BLOG_ACTION = "SHOW_BLOG_ACTION";
    /**
     * ID of the {@link Blog} contained in the Intent used to start this Activity.
     */
    public static final String INTENT_EXTRA_BLOG_ID = "INTENT_EXTRA_BLOG_ID";
    /**
     * Built once in onCreate and re-run by each refreshData call.
     */
    private ServerRequest<?> serverRequest;

    /**
     * Set by prepareToPrefeshArticle and cleared by the comment listener once it has scrolled to
     * the bottom.
     */
    private boolean forceScrollEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate must be created and given onCreate before setContentView, and
        // ButterKnife.bind must follow setContentView or the required views would not be found.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.blog_post);
        ButterKnife.bind(this);
        bindCircleProgress();

        delegate.setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called with the bound
        // toolbar.
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        delegate.invalidateOptionsMenu();

        // An empty toolbar title leaves the entry title to blogTitleText.
        toolbar.setTitle("");

        blogId = getBlogIdFromIntent();
        serverRequestListener = createBlogBlogServerRequestListener();
        // Only builds the request; refreshData at the end of onCreate executes it.
        serverRequest = ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(serverRequestListener, blogId);

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        downloadImageListener = new ImageViewDownloadImageListener(R.drawable.loading, R.drawable.loading);
        contentViewAdapter = new BlogWithAttachmentViewAdapter(this, downloadImageListener);

        paginableListView.setDivider(R.color.page_nav_color);
        paginableListView.getListView().setOnRefreshListener(this);
        // The comment list stays collapsed until a page with comments arrives.
        paginableListView.getListView().setExpanded(false);

        quickReplyBox = new QuickReplyBox(this);
        // Added with no data and as not selectable, so tapping the reply box does not count as a
        // list item click.
        getListView().addFooterView(quickReplyBox, null, false);
        quickReplyBox.setVisibility(View.GONE);

        // Comments are loaded only after the body view reports it has loaded, and by then
        // onDataChanged has stored blogBlogResponse for loadComments.
        contentViewAdapter.setLoadWebViewListener(() -> {
            loadComment();
        });

        quickReplyBox.setOnButtonSendClickListener(v -> {
            submitQuickReply(quickReplyBox.getText());
        });
        quickReplyBox.setActionListener(this);

        buttonEdit.setOnClickListener(this);

        refreshData();
        addFooterWhirlAds();
    }

    private String getBlogIdFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (!SHOW_BLOG_ACTION.equals(action)) {
            // Any other action, including a null one, throws here, so the activity cannot start
            // without SHOW_BLOG_ACTION.
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
                    + BlogActivity.class.getSimpleName());
        }

        // Null if the extra is absent; the value goes to the request builder unchecked.
        String blogId = intent.getStringExtra(INTENT_EXTRA_BLOG_ID);
        return blogId;
    }

    private void refreshData() {
        showCircleProgress();

        disableButtons();

        // Cleared so share, reply, edit and quick reply stay inert until the new response arrives.
        blogBlogResponse = null;
        serverRequest.asyncExecute();
    }

    private void disableButtons() {
        if (toolbarMenu != null) {
            toolbarMenu.findItem(R.id.action_reply).setVisible(false);
            toolbarMenu.findItem(R.id.action_share).setVisible(false);
            toolbarMenu.findItem(R.id.action_favourite).setVisible(false);
        }
    }

    private void enabledButtons() {
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        if (toolbarMenu != null) {
            toolbarMenu.findItem(R.id.action_reply).setVisible(authenticator.isUserLogged());
            toolbarMenu.findItem(R.id.action_share).setVisible(authenticator.isUserLogged());

            // The favourite item is hidden in both the enabled and disabled states.
            toolbarMenu.findItem(R.id.action_favourite).setVisible(false);
        }
    }

    private void loadComment() {
        // Order matters: the list is prepared, loadComments swaps in new request and adapters,
        // then refresh runs on the new adapter. When blogBlogResponse is null, loadComments builds
        // nothing and refresh acts on the previous paginableListAdapter.
        paginableListView.preppareToRefresh();
        loadComments(blogBlogResponse);
        paginableListAdapter.refresh();
    }

    private void loadComments(BlogBlogResponse resthread) {
        if (resthread != null) {
            // Create the server requests
            serverRequestListener = createServerRequestListener();
            // Comments use the same builder method as the entry, keyed by the response's content
            // id instead of the Intent's blog id.
            serverRequestComment = ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(serverRequestListener, resthread.getContentId());

            // Also replaces the avatar listener that onDataChanged uses for the entry author's
            // avatar.
            avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
            // Create the adapters
            listAdapter = new CommentListAdapter(this, this.avatarDownloadImageListener);
            // Flagging is disabled when the server API version is below 500 or no user is logged
            // in; for example version 499 with a logged-in user still disables it.
            boolean disableFlagByFeature = ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500;
            boolean disableFlagByGuest = !ServicesManager.getAuthenticator().isUserLogged();
            listAdapter.getViewAdapter().disableFlag(disableFlagByFeature || disableFlagByGuest);
            listAdapter.setCommentItemClickListener(this);

            // The paginated adapter owns paging: it runs serverRequestComment, extracts comments
            // with CommentsListExtractor and reports to serverRequestListener.
            paginableListAdapter = new PaginableListAdapter<>(this, paginableListView, listAdapter, serverRequestComment, new CommentsListExtractor(), serverRequestListener);


            getListView().setAdapter(paginableListAdapter);
        }
    }

    private ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> createServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<BlogBlogResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<BlogBlogResponse> response) {

                // Expands only when the page's comment list is non-null and non-empty; an empty
                // page leaves the list collapsed.
                if (response.getResponseContent().getComments() != null && response.getResponseContent().getComments().size() > 0) {
                    paginableListView.getListView().setExpanded(true);
                }

                paginableListView.onRefreshComplete();
                quickReplyBox.setVisibility(View.VISIBLE);
                // After 200 ms, scrolls to the bottom only when the reply box still holds text or
                // forceScrollEnable is set, then clears both so a later load does not scroll
                // again.
                new Handler().postDelayed(() -> {
                    if(quickReplyBox.getText().toString().length() > 0 || forceScrollEnable){
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        quickReplyBox.setText("");
                        forceScrollEnable = false;
                    }
                }, 200);
            }

            @Override
            public void onServerRequestError(AppError error) {
                // On error the reply box keeps its previous visibility; only the pull indicator is
                // ended.
                showDialog(error);
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }

    /**
     * An empty string shows the too-short dialog without sending. Otherwise nothing is sent while
     * blogBlogResponse is null.
     */
    private void submitQuickReply(String content) {
        if (content.length() == 0) {
            showDialog(R.string.comment_too_short);
        } else if (blogBlogResponse != null) {
            // Every path of the send listener calls onSendComplete to match this onPreapreSend.
            quickReplyBox.onPreapreSend();
            ServicesManager.getServerRequestBuilder()
                    .buildBlogPostPostCommentsServerRequest(content, blogBlogResponse.getContentId(), createListener())
                    .asyncExecute();
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(quickReplyBox.getWindowToken(), 0);
    }

    private ServerRequestListener<Boolean> createListener() {
        return new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                // After posting, the box is hidden and the list collapsed before loadComment; the
                // comment listener shows the box again when the new page arrives.
                quickReplyBox.onSendComplete();
                hideSoftKeyboard();
                scrollView.smoothScrollTo(0, 0);
                paginableListView.getListView().setExpanded(false);
                quickReplyBox.setVisibility(View.GONE);
                loadComment();
            }

            @Override
            public void onServerRequestError(AppError errors) {

                quickReplyBox.onSendComplete();

                boolean processed = false;
                // Each error key is checked on its own, so a response with several known keys
                // shows several dialogs; only when none matches is the generic error dialog shown.
                for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {
                    if (error.getKey().equals("postfloodcheck")) {
                        hideModalCircleDialog();
                        showDialog(R.string.pm_wait_try_again);
                        processed = true;
                    }
                    if (error.getKey().equals("tooshort")) {
                        hideModalCircleDialog();
                        int n = error.getValue() != null ? Integer.parseInt(error.getValue()) : 0;
                        showDialog(R.string.comment_too_short);
                        processed = true;
                    }
                    // Both keys are treated as the same too-long case.
                    if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y")) {
                        hideModalCircleDialog();
                        showDialog(R.string.comment_too_long);
                        processed = true;
                    }
                }
                if (!processed) {
                    showDialog(errors);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                quickReplyBox.onSendComplete();
            }
        };
    }

    private void onDataChanged(BlogBlogResponse blogBlogResponse) {
        // Stored before the views are filled so the menu and the guarded actions see the new
        // entry.
        this.blogBlogResponse = blogBlogResponse;
        // Fill the root post with its data.
        Blog resthread = blogBlogResponse.getBlog();
        // When the response has no Blog, only the comment area is shown and the menu items stay
        // hidden.
        if (resthread != null) {
            if (!resthread.canPostcomment()) {
                quickReplyBox.disabaleComment(getString(R.string.blogs_post_options_comments_no));
            }

            // The edit button is shown only when the logged-in user's id equals the entry header's
            // userid; nothing here hides it again.
            if (ServicesManager.getAuthenticator().getUserId().equals(blogBlogResponse.getBlogHeader().getUserid())) {
                buttonEdit.setVisibility(View.VISIBLE);
            }

            blogTitleText.setText(resthread.getTitle());
            username.setText(getString(R.string.blog_post_by, resthread.getPostedby_username()));
            publishedOnText.setText(getString(R.string.blogs_published_on_tag, resthread.getFormattedPostDate()));

            ServicesManager.getImageCache().asyncDownloadImage(resthread.getAvatarurl(), avatarDownloadImageListener, avatarImage);
            // Fills contentView with the body; the load callback set in onCreate fires from this
            // adapter and starts the comment load.
            contentViewAdapter.getView(resthread, contentView, null);
            enabledButtons();
        }
        commentArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Another screen can set this flag; it is reset right after refreshing so each flag causes
        // one reload.
        boolean blogItemDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "blogEntryItemDirty", false);
        if (blogItemDirty) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryItemDirty", false);
        }
    }

    private ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> createBlogBlogServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<BlogBlogResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<BlogBlogResponse> serverResponse) {
                onDataChanged(serverResponse.getResponseContent());
                hideCircleProgress();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideCircleProgress();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideCircleProgress();
            }
        };
    }

    public void onClickAttach(View v) {
        contentViewAdapter.swapContent(contentView);
    }

    public void onShareButtonClick() {
        if (blogBlogResponse != null) {
            // The text is the entry message with HTML converted to plain text, a blank line, then
            // the forum URL with "/entry.php?" and the content id; for content id 42 it ends in
            // "/entry.php?42".
            NavigationActivityHelper.startEmailActivity(this, null, blogBlogResponse.getBlogHeader().getTitle(), Html.fromHtml(blogBlogResponse.getBlog().getMessage()) + "\n\n"
                    + NetworkConfig.getSafeForumURL(getApplicationContext()) + "/entry.php?" + blogBlogResponse.getContentId());
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves starting the action mode to the delegate.
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_reply) {
            onCommentsButtonClick();
        } else if (id == R.id.action_share) {
            onShareButtonClick();
        }
        // Returns false for every item, including the two it handles.
        return false;
    }

    private void onCommentsButtonClick() {
        if (blogBlogResponse != null) {
            Intent intent = new Intent();
            intent.setClass(this, BlogPublishFormActivity.class);
            intent.setAction("INTENT_COMMENT_BLOG");
            intent.putExtra("INTENT_COMMENT_BLOG", blogBlogResponse);
            // The form gets the whole response; a RESULT_OK for COMMENT_CODE reloads only the
            // comments.
            startActivityForResult(intent, COMMENT_CODE);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.blog_detail_menu, menu);
        // Items are colored by position, so the menu resource needs at least three items.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(2), R.color.text_notification);
        menu.findItem(R.id.action_reply).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.action_favourite).setVisible(false);

        // Kept so disableButtons and enabledButtons can change visibility later.
        toolbarMenu = menu;
        // The entry data may have arrived before the menu existed.
        if (blogBlogResponse != null) {
            enabledButtons();
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // The toolbar's navigation button, registered with this listener in onCreate, reports
        // View.NO_ID.
        if (v.getId() == View.NO_ID) {
            super.onBackPressed();
        } else if (R.id.button_edit == v.getId()) {
            // Opens the publish form in edit mode with the whole response; a RESULT_OK for
            // EDIT_BLOG_CODE reloads the entire entry.
            if (blogBlogResponse != null) {
                Intent intent = new Intent();
                intent.setClass(this, BlogPublishFormActivity.class);
                intent.setAction("INTENT_COMMENT_EDIT_BLOG");
                intent.putExtra("INTENT_EXTRA_BLOG_DATA", blogBlogResponse);
                startActivityForResult(intent, EDIT_BLOG_CODE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Re-runs the existing comment request and reloads the list's pages. Until loadComments
        // has built both, the pull only completes.
        if (serverRequestComment == null || paginableListAdapter == null) {
            paginableListView.onRefreshComplete();
            return;
        }
        paginableListView.preppareToRefresh();
        serverRequestComment.asyncExecute();
        paginableListAdapter.refresh();
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    // Capture activity response
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == COMMENT_CODE) {
                prepareToPrefeshArticle();
            } else if (requestCode == EDIT_BLOG_CODE) {
                refreshData();
            }
        }
    }

    /**
     * Requires loadComments to have run, since it uses serverRequestComment and
     * paginableListAdapter directly.
     */
    private void prepareToPrefeshArticle() {
        scrollView.smoothScrollTo(0, 0);
        paginableListView.getListView().setExpanded(false);
        quickReplyBox.setVisibility(View.GONE);
        // Makes the next successful comment page scroll to the bottom even though the reply box is
        // empty.
        forceScrollEnable = true;
        paginableListView.preppareToRefresh();
        serverRequestComment.asyncExecute();
        paginableListAdapter.refresh();
    }

    @Override
    public void onDone(String message) {
        // The reply box's done action goes through the same checks as the send button.
        submitQuickReply(message);
    }

    @Override
    public void onFlag(final com.ixvetec.model.beans.Comment comment) {
        // The report text is typed into a dialog first; a modal progress shows until the report
        // request succeeds, fails or is canceled.
        DialogHelper.buildInputTextDialog(this, content -> {
            showModalCircleDialog();
            // The report is keyed by the comment's blogtextid together with the typed text.
            ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(comment.getBlogtextid(), content,
                    new ServerRequestListener<Boolean>() {

                        @Override
                        public void onServerRequestSuccess(Boolean obj) {
                            hideModalCircleDialog();
                            DialogHelper.buildMessageDialog(BlogActivity.this, getString(R.string.pm_report), getString(R.string.sub_comment_reported), null);
                        }

                        @Override
                        public void onServerRequestError(AppError error) {
                            hideModalCircleDialog();
                            showDialog(error);
                        }

                        @Override
                        public void onServerRequestCanceled() {
                            hideModalCircleDialog();
                        }
                    }).asyncExecute();
        });
    }
}
