/*
 * Displays one comment passed in the launching intent and lets the user open the author's profile,
 * edit it, delete it or report it from the toolbar. onCreate connects an AppCompatDelegate to the
 * toolbar, reads the comment (rejecting any other intent action) and calls onDataChanged, which
 * fills the header, the avatar and the content panel through CommentViewAdapter. The options menu
 * shows the delete, edit and report items according to the comment's canDelete, canEdit and
 * canReport flags, and onMenuItemClick sends each item to its button method. Delete and report run
 * server requests that keep a modal dialog up until they end, while edited text comes back through
 * onActivityResult and triggers a redraw.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CommentViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single comment.
 * <p/>
 * The comment can be edited, deleted or reported from this activity.
 */
public class CommentActivity extends BaseActivity implements
        AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Intent action that getCommentFromIntent requires; with any other action onCreate throws
     * before any view is filled.
     */
    public static final String SHOW_COMMENT_ACTION = "SHOW_COMMENT_ACTION";

    /**
     * Extra key under which the launching intent carries the Serializable Comment to show.
     */
    public static final String INTENT_EXTRA_COMMENT = "INTENT_EXTRA_COMMENT";

    /**
     * Request code that onActivityResult must see before it accepts edited content.
     */
    public static final int CALLBACK_UPDATE_POST_CODE = 1;

    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CommentActivity.class;

    @BindView(R.id.username_text)
    TextView username;

    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.content_panel)
    View contentView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.avatar)
    CircleImageView avatarImage;

    /**
     * Created in onCreate with this activity as both the context and the AppCompatCallback; it
     * owns the content view, the support action bar and the menu inflater.
     */
    private AppCompatDelegate delegate;

    /**
     * Shared by every button handler and by onCreateOptionsMenu; it is set once in onCreate and
     * then changed in place by onDataChanged and onActivityResult.
     */
    private Comment comment;

    private Menu toolbarMenu;

    private CommentViewAdapter contentViewAdapter;

    /**
     * Listener for images inside the comment body; it has no placeholders and is handed to
     * CommentViewAdapter.
     */
    private ImageViewDownloadImageListener downloadImageListener;

    /**
     * Avatar listener that shows the default avatar and a loading drawable while the download is
     * pending.
     */
    private ImageViewDownloadImageListener avatarDownloadImageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate must exist and receive onCreate before setContentView, and ButterKnife.bind
        // must come after it so that the bound views exist.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.comment);
        ButterKnife.bind(this);

        // toolbar is only non-null after bind, so the action bar setup has to follow it.
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        // Asks for the menu to be rebuilt so that onCreateOptionsMenu inflates the action items.
        delegate.invalidateOptionsMenu();
        toolbar.setTitle("");
        // Throws UnsupportedOperationException on a wrong action, which ends creation here.
        comment = getCommentFromIntent();

        // Create image handlers
        avatarDownloadImageListener = new ImageViewDownloadImageListener(
                R.drawable.default_avatar_medium, R.drawable.loading);
        downloadImageListener = new ImageViewDownloadImageListener();

        contentViewAdapter = new CommentViewAdapter(this, downloadImageListener);

        // Both image listeners and the adapter must exist before this first fill, because
        // onDataChanged uses them.
        onDataChanged(comment);
    }

    private Comment getCommentFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (!SHOW_COMMENT_ACTION.equals(action)) {
            throw new UnsupportedOperationException(
                    "The action '" + action + "' is not supported by " + CommentActivity.class.getSimpleName());
        }
        // getSerializableExtra returns null when the extra is absent, and onDataChanged would then
        // fail on comment.isDeleted().
        return (Comment) intent.getSerializableExtra(INTENT_EXTRA_COMMENT);
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    /**
     * Redraws the whole screen from the given comment and is called from onCreate and after an
     * edit. A deleted comment has its plain message overwritten with the localized placeholder
     * first, so the adapter displays that text instead.
     */
    private void onDataChanged(Comment comment) {
        if (comment.isDeleted()) {
            comment.setMessage_plain(getResources().getString(R.string.post_deleted));
        }

        String username = comment.getUsername();
        this.username.setText(username);

        dateText.setText(comment.getFormattedDate());
        // The avatar downloads asynchronously, and the listener fills avatarImage when the
        // download completes.
        ServicesManager
                .getImageCache()
                .asyncDownloadImage(comment.getAvatarurl(), avatarDownloadImageListener, avatarImage);

        // Passes the existing panel as the convert view so the adapter fills it in place; no
        // parent is needed.
        contentViewAdapter.getView(comment, contentView, null);
        // The avatar and the username share one listener, so either one opens the author's
        // profile.
        View.OnClickListener listener = v -> onHeaderClicked(comment.getUserid());
        avatarImage.setOnClickListener(listener);
        this.username.setOnClickListener(listener);
    }

    public void onHeaderClicked(String userId) {
        NavigationActivityHelper.startProfile(this, userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hands the content panel to the adapter's swapContent.
     */
    public void onClickAttach(View v) {
        contentViewAdapter.swapContent(contentView);
    }

    /**
     * Opens the publish screen with the comment id, the current plain text and the deleted flag;
     * the edited text comes back through onActivityResult.
     */
    public void buttonEditClick() {
        NavigationActivityHelper.startSubCommentPublish(this, comment.getCommentId(), comment.getMessage_plain(),
                comment.isDeleted());
    }

    /**
     * Deletes the comment through a one-element id list. Success sets RESULT_OK and closes the
     * screen so the caller can react, an error shows its dialog and a cancel only closes the modal
     * dialog, which every outcome hides.
     */
    public void buttonDeleteClick() {
        showModalCircleDialog();
        List<String> ids = new ArrayList<>();
        ids.add(comment.getCommentId());
        ServicesManager
                .getServerRequestBuilder()
                .buildInlinemodDoDeletePostServerRequest(ids, new IServerRequest.ServerRequestListener<Boolean>() {
                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideModalCircleDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        showDialog(error);
                        hideModalCircleDialog();
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }
                })
                .asyncExecute();
    }

    public void buttonReportClick() {
        // Reports the comment id, or the blog text id when the comment id is null.
        String s = (comment.getCommentId() == null ? comment.getBlogtextid() : comment.getCommentId());
        // No request is sent until the user submits text in the input dialog; that text becomes
        // the report content.
        DialogHelper.buildInputTextDialog(this, (content) -> {
            showModalCircleDialog();
            ServicesManager
                    .getServerRequestBuilder()
                    .buildReportSendemailServerRequest(s, content, new IServerRequest.ServerRequestListener<Boolean>() {
                        @Override
                        public void onServerRequestSuccess(Boolean response) {
                            hideModalCircleDialog();
                            // Confirms the report with a message dialog that has no listener
                            // attached.
                            DialogHelper
                                    .buildMessageDialog(CommentActivity.this,
                                            CommentActivity.this.getString(R.string.pm_report),
                                            CommentActivity.this.getString(
                                                    R.string.sub_comment_reported), null);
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
                    })
                    .asyncExecute();
        });
    }

    /**
     * If the publish activity returns the edited content, refresh the shown comment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of extras are tested; the "content" string
        // replaces the plain message, and then the screen is redrawn.
        if ((requestCode == CALLBACK_UPDATE_POST_CODE) && data != null && data.getExtras() != null) {
            String content = data.getExtras().getString("content");
            comment.setMessage_plain(content);
            onDataChanged(comment);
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
        // Returning null lets AppCompat start the action mode itself; the two callbacks above do
        // nothing.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only a view whose id is Toolbar.NO_ID triggers back navigation; any other clicked view
        // is ignored.
        if (view.getId() == Toolbar.NO_ID) {
            super.onBackPressed();
        }
    }

    // Delegating toolbar menu item click
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matches the item id to its handler and returns false for every item.
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            buttonDeleteClick();
        } else if (id == R.id.action_edit) {
            buttonEditClick();
        } else if (id == R.id.action_report) {
            buttonReportClick();
        }
        return false;
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changes, so the menu is shown as onCreateOptionsMenu built it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates through the delegate and tints the first three items by position, so the menu
        // resource needs at least three items or getItem throws; each action is then shown only
        // when the comment allows it.
        delegate.getMenuInflater().inflate(R.menu.comment_activity_menu, menu);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(2), R.color.text_notification);
        menu.findItem(R.id.action_delete).setVisible(comment.canDelete());
        menu.findItem(R.id.action_edit).setVisible(comment.canEdit());
        menu.findItem(R.id.action_report).setVisible(comment.canReport());
        toolbarMenu = menu;
        return true;
    }
}
