/*
 * Shows one private message fetched from the server and lets the user reply, forward, delete, move
 * it to another folder or report it. onCreate reads the message id and folder id from the
 * launching intent and builds one show-message request, which refreshData runs. The success
 * listener stores the result in privateShowPMResponse and fills the header views and content
 * panel. Delete, move and report do nothing while that field is null, so they only act once the
 * fetch has finished. A successful delete or move sets cached message-list preferences to dirty,
 * then finishes or opens the target folder.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.menu.IconContextMenu;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateManagePMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMovePMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PrivateMessageViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PrivateMessageActivity extends BaseActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener, QuickReplyBox.ActionListener {

    /**
     * Key for the message id, passed as a String; onCreate feeds it to Integer.parseInt, so a
     * missing or non-numeric value throws NumberFormatException before any request is built.
     */
    public static final String INTENT_EXTRA_PM_ID = "INTENT_EXTRA_PM_ID";

    public static final String INTENT_EXTRA_PM_TITLE = "INTENT_EXTRA_PM_TITLE";
    public static final String INTENT_EXTRA_PM_PARTICIPANTS = "INTENT_EXTRA_PM_PARTICIPANTS";

    /**
     * Key for the int folder id of the message; it reads as 0 when absent. A value of -1 hides the
     * move action, and 0 is the id the move menu uses for "Inbox".
     */
    public static final String INTENT_EXTRA_PM_FOLDERID = "INTENT_EXTRA_PM_FOLDERID";
    public static final String SHOW_PM_ACTION = "SHOW_PM_ACTION";
    /**
     * Returned by getMenuEntryClass, so this screen is tied to the private-messages tab entry.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;
    @BindView(R.id.pm_date_text)
    TextView date;
    @BindView(R.id.pm_username_text)
    TextView pmUsername;
    @BindView(R.id.post_title_text)
    TextView postTitleText;
    @BindView(R.id.pm_title_text)
    TextView title;
    @BindView(R.id.avatar)
    CircleImageView avatarImage;
    @BindView(R.id.content_panel)
    View contentView;
    private Button replyButton;
    private Button forwardButton;
    private Button deleteButton;
    Button moveButton;
    private Button reportButton;
    private String pmId;
    private int folderId;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    private AppCompatDelegate delegate;
    private Menu toolbarMenu;
    private ImageViewDownloadImageListener avatarDownloadImageListener;
    private PrivateMessageViewAdapter pmViewAdapter;
    private ServerRequest<?> serverRequest;
    private IServerRequest.ServerRequestListener<PrivateShowPMResponse> serverRequestListener;
    /**
     * Holds the last loaded message. It stays null until the show request succeeds and is reset to
     * null by refreshData, and every action that sends a request checks it first.
     */
    private PrivateShowPMResponse privateShowPMResponse;
    /**
     * The folder picker from the move flow, kept so onDeleteButtonClick can dismiss it before it
     * opens the delete prompt.
     */
    private Dialog moveMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The delegate gets this activity as both the activity and the AppCompatCallback. The
        // layout must be set through it before ButterKnife.bind runs, or the bound views would not
        // be found.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.private_message);
        ButterKnife.bind(this);
        bindCircleProgress();
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(getResources().getString(R.string.main_menu_forums));
        delegate.invalidateOptionsMenu();
        // Replaces the string title set two lines above, so the title passed in the intent is the
        // one shown; if the extra is missing the title is set to null.
        toolbar.setTitle(getIntent().getStringExtra(INTENT_EXTRA_PM_TITLE));

        showCircleProgress();
        pmId = getPMIdFromIntent();
        folderId = getFolderIdFromIntent();
        // Keeps the move button in line with onCreateOptionsMenu, which also hides the move action
        // for folder -1; the null check covers the case where no button has been assigned.
        if (folderId == -1 && moveButton != null) {
            moveButton.setVisibility(View.GONE);
        }
        serverRequestListener = createShowPMServerRequestListener();
        // Built once and kept, so each refreshData call runs this same request for the same
        // message id.
        this.serverRequest = ServicesManager.getServerRequestBuilder().buildPrivateShowPMServerRequest(Integer.parseInt(this.pmId), this.serverRequestListener);

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        // The adapter gets its own image listener with the same default and loading drawables,
        // separate from the one used for the header avatar.
        pmViewAdapter = new PrivateMessageViewAdapter(this, new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading));
        this.refreshData();
    }

    private String getPMIdFromIntent() {
        String pmId = getIntent().getStringExtra(INTENT_EXTRA_PM_ID);
        return pmId;
    }

    private int getFolderIdFromIntent() {
        // Defaults to 0 when the extra is absent, and 0 is the folder the move menu treats as
        // "Inbox".
        int folderId = getIntent().getIntExtra(INTENT_EXTRA_PM_FOLDERID, 0);
        return folderId;
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case R.string.pm_delete_prompt:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(id);
                builder.setPositiveButton(R.string.dialog_yes, (dialogInterface, whichButton) -> {
                    // The prompt can be confirmed before the message has loaded; with no response
                    // there is no pmid to send, so nothing happens.
                    if (privateShowPMResponse == null) {
                        return;
                    }
                    ArrayList<Integer> ids = new ArrayList<Integer>();
                    ids.add(Integer.valueOf(privateShowPMResponse.getPmid()));
                    // Sends a "delete" action for this single message id with -2 as the folder
                    // argument. The modal spinner is shown before the request starts, and each of
                    // the three callbacks hides it.
                    PrivateManagePMServerRequest req = ServicesManager.getServerRequestBuilder().buildPrivateManagePMServerRequest("delete", ids, -2, new IServerRequest.ServerRequestListener<PrivateManagePMResponse>() {
                        @Override
                        public void onServerRequestSuccess(PrivateManagePMResponse response) {
                            hideModalCircleDialog();
                            // A delete can affect inbox, sent and folder views, so all three
                            // list-dirty flags are set. The activity finishes only after the toast
                            // has been shown.
                            SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", true);
                            SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", true);
                            SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", true);
                            showToast(R.string.privatemessages_delete_success, () -> finish());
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
                    });
                    showModalCircleDialog();
                    req.asyncExecute();
                });
                builder.setNegativeButton(R.string.dialog_no, (dialogInterface, whichButton) -> {
                });
                dialog = builder.create();
                break;
            case R.string.pm_move_prompt:
                // Fetches the folder list each time the move prompt is requested; the picker is
                // built in the success callback, not returned as a managed dialog.
                showModalCircleDialog();
                ServicesManager.getServerRequestBuilder().buildPrivateEditFoldersServerRequest(new IServerRequest.ServerRequestListener<PrivateEditFoldersResponse>() {
                    @Override
                    public void onServerRequestSuccess(PrivateEditFoldersResponse res) {
                        hideModalCircleDialog();
                        Resources r = getResources();
                        IconContextMenu iconContextMenu = new IconContextMenu(PrivateMessageActivity.this);
                        // A message outside the inbox (folderId not 0) can always go back there,
                        // so "Inbox" with id 0 is offered first. A message already in the inbox
                        // with no custom folders has nowhere to go, so a toast is shown and no
                        // menu is built.
                        if (folderId != 0) {
                            iconContextMenu.addItem(r, "Inbox", R.drawable.blank, 0);
                        } else if (res.getEditfoldersitem().isEmpty()) {
                            String content = getApplicationContext().getString(R.string.pm_move_no_folders);
                            Toast.makeText(PrivateMessageActivity.this, content, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (PrivateEditFoldersItem f : res.getEditfoldersitem()) {
                            // Leaves out the current folder. For example, with folderId 3 and
                            // server folders 3 and 5, the menu shows Inbox (0) and folder 5.
                            if (f.getFolderid() != folderId) {
                                iconContextMenu.addItem(r, f.getFoldername(), R.drawable.blank, f.getFolderid());
                            }
                        }
                        // The id of the chosen item is the destination folder id that
                        // onMoveMenuItemClick passes on.
                        iconContextMenu.setOnClickListener(menuId -> onMoveMenuItemClick(menuId));
                        moveMenu = iconContextMenu.createMenu(getString(R.string.pm_move_prompt));
                        moveMenu.show();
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
                // Returning null keeps Android from caching a dialog for this id, so the next tap
                // on move fetches the folders again.
                dialog = null;
                break;
            default:
                dialog = DialogHelper.onCreateDialog(this, id);
        }
        return dialog;
    }

    /**
     * Starts a two-step move: a "move" manage request with the chosen folder id, whose success
     * listener then sends the actual move request. The indeterminate bar stays up across both
     * requests.
     */
    protected void onMoveMenuItemClick(int menuId) {
        if (privateShowPMResponse == null) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(Integer.valueOf(privateShowPMResponse.getPmid()));
        PrivateManagePMServerRequest req = ServicesManager.getServerRequestBuilder().buildPrivateManagePMServerRequest("move", ids, menuId, createManagePMMoveServerRequestListener(menuId));
        showInderterminateProgressBar();

        req.asyncExecute();
    }


    /**
     * Clears the stored response before the request runs, so actions that check it do nothing
     * until new data arrives.
     */
    private void refreshData() {
        this.showInderterminateProgressBar();

        disableButtons();
        this.privateShowPMResponse = null;
        serverRequest.asyncExecute();
    }

    private void disableButtons() {
    }

    private void enabledButtons() {
    }

    /**
     * The response is stored even when it has no body, but the header, avatar and content panel
     * are filled only when a body is present.
     */
    private void onDataChanged(PrivateShowPMResponse response) {
        this.privateShowPMResponse = response;
        Post post = response.getBody();
        if (post != null) {
            // Tapping the avatar opens the profile of the message's sender, using the user id from
            // this post.
            View.OnClickListener listen = v -> onHeaderClicked(post.getUserid());
            pmUsername.setText(post.getUsername());
            title.setText(getString(R.string.pm_to_username_sent_on_tag, response.getRecipients()));
            date.setText(getString(R.string.pm_sent_on_tag, post.getFormattedPostDate()));
            avatarImage.setOnClickListener(listen);
            postTitleText.setText(post.getTitle());
            ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), avatarDownloadImageListener, avatarImage);
            // The adapter writes the post into the existing content panel rather than returning a
            // new view.
            pmViewAdapter.getView(post, contentView, null);
            enabledButtons();
        }
    }

    private void onHeaderClicked(String userId) {
        NavigationActivityHelper.startProfile(this, userId);
    }

    /**
     * On success it chains a second request, using the message ids returned by the server and the
     * same folder id. Only errors or a cancel hide the progress bar here, because on success the
     * second request's listener hides it.
     */
    private IServerRequest.ServerRequestListener<PrivateManagePMResponse> createManagePMMoveServerRequestListener(final int menuId) {
        return new IServerRequest.ServerRequestListener<PrivateManagePMResponse>() {
            @Override
            public void onServerRequestSuccess(PrivateManagePMResponse response) {
                PrivateMovePMServerRequest req = ServicesManager.getServerRequestBuilder().buildPrivateMovePMServerRequest(response.getMessageids(), menuId, createMovePMServerRequestListener(menuId));
                req.asyncExecute();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };

    }

    /**
     * Final step of a move. Only the inbox and folder-list flags are set here, unlike delete,
     * which also sets the sent flag; after that the success toast and navigation follow.
     */
    private IServerRequest.ServerRequestListener<Boolean> createMovePMServerRequestListener(final int menuId) {
        return new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean response) {
                SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", true);
                SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", true);
                hideInderterminateProgressBar();
                onMovePMSuccess(menuId);
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };
    }

    /**
     * Navigation to the destination folder waits until the toast callback runs, so the
     * confirmation is shown first.
     */
    protected void onMovePMSuccess(final int menuId) {
        showToast(R.string.privatemessages_move_success, new Runnable() {
            @Override
            public void run() {
                afterMoveToastDone(menuId);
            }
        });
    }

    private void afterMoveToastDone(int menuId) {
        NavigationActivityHelper.startFolderAfterMoveActivity(this, menuId);
    }

    private IServerRequest.ServerRequestListener<PrivateShowPMResponse> createShowPMServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PrivateShowPMResponse>() {
            @Override
            public void onServerRequestSuccess(PrivateShowPMResponse response) {
                onDataChanged(response);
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

    public void onReplyButtonClick() {
        NavigationActivityHelper.startPMReplyMessageForm(this, privateShowPMResponse);
    }

    public void onForwardButtonClick() {
        NavigationActivityHelper.startPMForwardMessageForm(this, privateShowPMResponse);
    }

    /**
     * Dismisses an open folder picker so it is not left on screen under the delete prompt.
     */
    public void onDeleteButtonClick() {
        if (moveMenu != null && moveMenu.isShowing()) {
            moveMenu.dismiss();
        }
        showDialog(R.string.pm_delete_prompt);
    }

    public void onMoveButtonClick() {
        showDialog(R.string.pm_move_prompt);
    }

    /**
     * Asks for free text first. The report is sent with the message id only after the user enters
     * text and the message has loaded.
     */
    public void onReportButtonClick() {
        DialogHelper.buildInputTextDialog(PrivateMessageActivity.this, content -> {
            if (privateShowPMResponse == null) {
                return;
            }
            showInderterminateProgressBar();
            ServicesManager.getServerRequestBuilder().buildPrivateSendemailServerRequest(privateShowPMResponse.getPmid(), content, new IServerRequest.ServerRequestListener<Boolean>() {

                @Override
                public void onServerRequestSuccess(Boolean response) {
                    Toast.makeText(PrivateMessageActivity.this, "Report success", Toast.LENGTH_SHORT).show();
                    hideInderterminateProgressBar();
                }

                @Override
                public void onServerRequestError(AppError error) {
                    hideInderterminateProgressBar();
                    // The email-disabled error code is matched case-insensitively and gets its own
                    // message; any other error uses the general error dialog.
                    if (ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())) {
                        showDialog(R.string.report_email_disabled_dialog_message);
                    } else {
                        showDialog(error);
                    }
                }

                @Override
                public void onServerRequestCanceled() {
                    hideInderterminateProgressBar();
                }
            }).asyncExecute();
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_report) {
            onReportButtonClick();
        } else if (id == R.id.action_reply) {
            onReplyButtonClick();
        } else if (id == R.id.action_delete) {
            onDeleteButtonClick();
        } else if (id == R.id.action_forward) {
            onForwardButtonClick();
        } else if (id == R.id.action_move) {
            onMoveButtonClick();
        }
        // Returns false for every item, including unknown ids, so the click is reported as not
        // consumed.
        return false;

    }

    @Override
    public void onClick(View view) {
        // This listener is set only on the toolbar navigation button (see onCreate), which has
        // View.NO_ID. When launched with the INBOX_REFRESH action, the launching intent is
        // returned as RESULT_OK before finishing.
        if (view.getId() == View.NO_ID) {
            if (getIntent() != null && "INBOX_REFRESH".equals(getIntent().getAction())) {
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates through the delegate's menu inflater and keeps the menu in toolbarMenu. The
        // move item is shown for any folder id except -1, the same case in which onCreate hides
        // the move button.
        delegate.getMenuInflater().inflate(R.menu.private_message_menu, menu);
        if (folderId != -1) {
            menu.findItem(R.id.action_move).setVisible(true);
        } else {
            menu.findItem(R.id.action_move).setVisible(false);
        }
        toolbarMenu = menu;

        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDone(String s) {
    }

    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

}
