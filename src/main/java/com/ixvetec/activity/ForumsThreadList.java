/*
 * Shows the thread list of one forum, passed in the launching intent, as a paged pull-to-refresh
 * list, and lets a moderator act on selected threads. onCreate builds a forum display request and
 * a ModeratePaginableListAdpater that wraps a ThreadListAdapter, and both share one listener. That
 * listener's success path feeds onDataChanged, which sets the toolbar moderate and subscribe
 * items; its password-missing error path asks for a password and rebuilds request and adapter
 * through resubmitWithPassword. In moderate mode a bottom bar appears, redrawModerateForumButtons
 * stores the selected threads' states as Boolean view tags, and the click handlers read those tags
 * to choose between paired requests such as close or open. Each moderation action runs as confirm
 * dialog, modal progress, server request, then on success a local flag flip followed by a full
 * reload.
 */
package com.ixvetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.helper.ForumDisplayListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ForumDisplayServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.util.listener.OnSubmitOptionDialogListener;
import com.ixvetec.view.ModeratePaginableListAdpater;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.ThreadListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This activity is intended for displaying the forum thread current List. A
 * {@link com.ixvetec.view.ThreadListAdapter} would be
 * created. Server connections and general UI behavior is controlled in this
 * class. Moderate operation also in this class.
 */
@SuppressWarnings({"ConstantConditions", "JavaDoc"})
public class ForumsThreadList extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener {

    // Action the launching intent must carry; onCreate throws UnsupportedOperationException for
    // any other action, a null action included, because equals on the constant returns false for
    // null.
    public final static String FORUM_DISPLAY_ACTION = "FORUM_DISPLAY_ACTION";

    // Extra key holding the Serializable Forum to display; every request built here uses that
    // forum's id.
    public final static String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
    // Request code for the forum picker started by executeCopyMoveAction; onActivityResult only
    // acts on this code together with RESULT_OK.
    private final static int MOVE_THREAD = 10005;

    // Built lazily on the first subscribe or unsubscribe with the password stored at that moment,
    // then reused for every later toggle of the same kind.
    private DoAddSubscriptionServerRequest addSubscriptionRequest;
    private RemoveSubscriptionServerRequest removeSubscriptionRequest;

    // Paged forum display request; resubmitWithPassword replaces it, and onRefresh runs whatever
    // instance this field holds at that time.
    private ForumDisplayServerRequest forumDisplayServerRequest;

    // Adds paging and moderate selection around the ThreadListAdapter; its getModerateItems is the
    // source that getSelectedThreads filters. The whole adapter is replaced when a password is
    // resubmitted.
    private ModeratePaginableListAdpater<Object, ForumDisplayResponse> listAdapter;

    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    // Supplies the content view, support action bar and menu inflater for this activity; the
    // AppCompatCallback methods further down answer its action mode callbacks.
    private AppCompatDelegate delegate;

    // Null until onCreateOptionsMenu runs; onDataChanged defers while it is null, whereas
    // refreshSubcribeBtn and setModerateMode use it directly and so need the menu to exist.
    private Menu toolbarMenu;
    /** A page that arrived before the options menu existed; applied once it does. */
    private ForumDisplayResponse pendingForumDisplayResponse;

    /**
     * This point is the entry point for this activity ,here we would initialize
     * different UI components ,and set the onChange Listener for stateful view
     * items.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate gets onCreate before the layout is set through it, so the toolbar lives in
        // delegate-managed content and can become the support action bar.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.thread_list);

        // Binding must follow setContentView, because the BindView fields are looked up in the
        // inflated layout and initBottombar below already touches the bottom bar views.
        ButterKnife.bind(this);

        // With the toolbar as support action bar the up arrow shows; its click reaches onClick,
        // which leaves moderate mode or goes back.
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setTitle(getResources().getString(R.string.main_menu_forums));

        // The bottom bar starts with default labels and all five buttons toggled off; its
        // visibility is only changed later by setModerateMode.
        initBottombar();
        useBottomBarItems();

        // One listener instance is handed to both the request and the paging adapter, so loads
        // from either path end in onDataChanged and the password handling.
        ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener = createForumDisplayServerRequestListener();

        Intent intent = getIntent();
        String action = intent.getAction();
        if (!FORUM_DISPLAY_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by " + ForumsThreadList.class.getSimpleName());
        }
        // The password is looked up by forum id in ForumPasswordHelper.Passwords, so one entered
        // earlier for this forum is sent with the first request; parentForum keeps the same forum
        // for the copy and move picker.
        this.forum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_FORUM);
        parentForum = forum;
        forumDisplayServerRequest = ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(forum.getForumid(), ForumPasswordHelper.Passwords.get(forum.getForumid()), forumDisplayRequestlistener);

        // Every check change in a row redraws the moderate buttons, so their labels, tags and
        // enabled state follow the current selection.
        ThreadListAdapter wrappedListAdapter = new ThreadListAdapter(this, (buttonView, isChecked) -> redrawModerateForumButtons());
        wrappedListAdapter.setForumPass(forum.getForumid());
        listAdapter = new ModeratePaginableListAdpater<>(this, paginableListView, wrappedListAdapter, forumDisplayServerRequest, new ForumDisplayListExtractor(), forumDisplayRequestlistener);

        // The footer is added before setAdapter, an order older ListView versions require.
        addFooterWhirlAds();
        getListView().setAdapter(listAdapter);
        paginableListView.setDivider(R.color.page_nav_color);
        paginableListView.getListView().setOnRefreshListener(this);

        // First load; pages and errors arrive through the shared listener.
        refreshData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A missing preference counts as dirty. Example: on the first ever creation onCreate loads
        // once, then onResume finds no value, reloads again through resubmitWithPassword and
        // writes false, so later resumes reload only after the flag is set true again.
        final boolean threadListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "threadListDirty", true);
        if (threadListDirty) {
            // Reloads by rebuilding request and adapter with the stored password rather than only
            // refreshing the current adapter.
            resubmitWithPassword(ForumPasswordHelper.Passwords.get(forum.getForumid()));
            SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", false);
        }
    }

    // True while moderate mode is on; refreshSubcribeBtn skips its work and onDataChanged keeps
    // the moderate item hidden while it is set.
    private boolean isModerate;

    /**
     * Handles the forum picked as target of a copy or move, asking for
     * confirmation unless it is the current forum.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case MOVE_THREAD:
                // executeCopyMoveAction stored COPY_MOVE_COPY or COPY_MOVE_MOVE as the move
                // label's tag before starting the picker, so the choice is read back here.
                int type = (int) moderateMoveStatus.getTag();
                // The picker returns the chosen forum as JSON under the same key used to send it;
                // Gson returns null for a null string, and then nothing happens.
                String res = data.getExtras().getString("GET_FORUM_PUBLISH_IN");
                Gson gson = new Gson();
                Forum f = gson.fromJson(res, Forum.class);
                if (f != null) {
                    // Picking the forum already shown only displays a message and sends no
                    // request.
                    if (f.getForumid().equals(forum.getForumid())) {
                        showDialog(getString(R.string.forum_copy_move_thread_already_in_forum));
                    } else {
                        moveCopyThread(f, type);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    /**
     * If the back button is pressed while in moderate mode, leave moderate
     * mode and consume the back press, else allow the back press to occur.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && listAdapter.isModerateMode()) {
            setModerateMode(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * This method will start an activity which is intentd for thread searching
     * and matching.
     */
    @Override
    public boolean doSearchMethod() {
        NavigationActivityHelper.startSearchThread(this, forum);
        return true;
    }

    private Forum forum;

    // Stores pass on the forum and in the shared password map, then rebuilds the display request,
    // row adapter and paging adapter and reloads. The rebuild is needed because the builder
    // receives the password at build time; replacing the request field also makes pull-to-refresh
    // use the new request. Pages held by the old adapter are dropped with it. Called from onResume
    // with the stored password and from the password dialog with the entered text.
    private void resubmitWithPassword(String pass) {
        forum.setForumPass(pass);
        ForumPasswordHelper.Passwords.put(forum.getForumid(), pass);
        ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener = createForumDisplayServerRequestListener();
        forumDisplayServerRequest = ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(forum.getForumid(), ForumPasswordHelper.Passwords.get(forum.getForumid()), forumDisplayRequestlistener);
        ThreadListAdapter wrappedListAdapter = new ThreadListAdapter(this, (buttonView, isChecked) -> redrawModerateForumButtons());
        wrappedListAdapter.setForumPass(forum.getForumid());
        listAdapter = new ModeratePaginableListAdpater<>(this, paginableListView, wrappedListAdapter, forumDisplayServerRequest, new ForumDisplayListExtractor(), forumDisplayRequestlistener);
        getListView().setAdapter(listAdapter);
        refreshData();
    }

    // Last subscription state seen by refreshSubcribeBtn; picks the wording of the subscribe
    // confirmation dialog.
    private boolean isSubscrible = false;
    // Created on first use and shared by the add and remove requests.
    private ServerRequestListener<Boolean> subscriptionListener;

    // Shows the modal progress first; every outcome of subscriptionListener hides it again. The
    // toolbar tag, written by refreshSubcribeBtn, holds the subscribed state: false sends the add
    // request, true the remove request. The unboxing cast expects that tag to have been set.
    private void executeSubscriptionAction() {
        showModalCircleDialog();
        if (subscriptionListener == null) {
            subscriptionListener = createSubscriptionListener();
        }
        if (!(boolean) toolbar.getTag()) {
            if (addSubscriptionRequest == null) {
                addSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildDoAddSubscriptionServerRequest(forum.getForumid(), null, ForumPasswordHelper.Passwords.get(forum.getForumid()), subscriptionListener);
            }
            addSubscriptionRequest.asyncExecute();
        } else {
            if (removeSubscriptionRequest == null) {
                removeSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildRemoveSubscriptionServerRequest(forum.getForumid(), null, ForumPasswordHelper.Passwords.get(forum.getForumid()), subscriptionListener);
            }
            removeSubscriptionRequest.asyncExecute();

        }
    }

    // Forum sent as JSON to the copy and move picker; onCreate sets it to the displayed forum.
    private Forum parentForum = null;

    // Does nothing in moderate mode, so the hidden favourite item stays hidden. Only a logged in,
    // non-anonymous user sees the item; then the toolbar tag and icon both encode isSubcribed,
    // e.g. true gives the filled star and tag true, so the next toggle sends remove. For other
    // users the item is hidden and the tag is left untouched, though isSubscrible is still
    // updated.
    private void refreshSubcribeBtn(boolean isSubcribed) {
        if (!isModerate) {
            isSubscrible = isSubcribed;
            MenuItem menuItem = toolbarMenu.findItem(R.id.action_favourite);

            if (ServicesManager.getAuthenticator().isUserLogged() && !ServicesManager.getAuthenticator().isAnonymous()) {
                menuItem.setVisible(true);
                if (!isSubcribed) {
                    toolbar.setTag(false);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.svg_ic_empty_start));
                } else {
                    toolbar.setTag(true);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.svg_ic_start));
                }
                LayoutHelper.setColor(this, menuItem.getIcon(), R.color.text_notification);
            } else {
                menuItem.setVisible(false);
            }
        }
    }

    // Asks the paging adapter to reload; results come back through the shared display listener.
    private void refreshData() {
        listAdapter.refresh();
    }

    // Runs after each successful page load (a page that comes before the options menu exists, once
    // it does). A null response, or null forum info, leaves the menu as it is. The moderate item
    // shows only when the server says the user can moderate and moderate mode is off.
    private void onDataChanged(ForumDisplayResponse forumDisplayResponse) {
        if (toolbarMenu == null) {
            // Only the latest early response is kept; onCreateOptionsMenu replays it and clears
            // the field.
            pendingForumDisplayResponse = forumDisplayResponse;
            return;
        }
        MenuItem menuItem = toolbarMenu.findItem(R.id.action_moderate);

        if (forumDisplayResponse != null) {
            Forum forumInfo = forumDisplayResponse.getForuminfo();
            if (forumInfo != null) {
                if (forumInfo.canModerate() && !isModerate) {
                    menuItem.setVisible(true);
                } else {
                    menuItem.setVisible(false);
                }
                // Each page carries the subscription state, so the star is redrawn on every
                // successful load.
                refreshSubcribeBtn(forumInfo.isSubscribed());
            }
            redrawModerateForumButtons();
        }
    }

    // Every outcome hides the modal progress shown by executeSubscriptionAction; a success carries
    // the new subscription state, which redraws the star and the toolbar tag.
    private ServerRequestListener<Boolean> createSubscriptionListener() {
        return new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(final Boolean response) {
                refreshSubcribeBtn(response);
                hideModalCircleDialog();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                showDialog(error);
                hideModalCircleDialog();
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }

    // Every outcome ends the pull-to-refresh indicator. Success passes the page content to
    // onDataChanged; an error whose code is FORUMPASSWORDMISSING opens the password dialog instead
    // of an error dialog, and any other error is shown.
    private ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> createForumDisplayServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>>() {

            @Override
            public void onServerRequestSuccess(final PaginableServerResponse<ForumDisplayResponse> paginableForumDisplayResponse) {
                onDataChanged(paginableForumDisplayResponse.getResponseContent());
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                paginableListView.onRefreshComplete();
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                    requireForumPassword();
                } else {
                    showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }

    // Accepting resubmits with the dialog result as the password; declining leaves the list as it
    // is and sends nothing.
    private void requireForumPassword() {
        DialogHelper.buildForumPasswordDialog(this, new OnSubmitOptionDialogListener() {

            @Override
            public void onAccept(Object objectResult) {
                resubmitWithPassword((String) objectResult);
            }

            @Override
            public void onDecline() {
            }
        });
    }

    // Chooses the prompt by comparing the button's current label with the subscribe string; any
    // other label gives the unsubscribe prompt.
    public void buttonSubscribeClick(View v) {
        Button b = (Button) v;
        if (getString(R.string.forum_subscribe).equals(b.getText())) {
            showDialog(R.string.forum_subscribe_this_forum);
        } else {
            showDialog(R.string.forum_unsubscribe_this_forum);
        }
    }

    public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    public void buttonRefreshClick(View v) {
        refreshData();
    }

    // Opens the new-thread form for the displayed forum.
    public void composeClick() {
        NavigationActivityHelper.startPublishThreadForm(this, forum, forum.getForumid());
    }

    // opt picks the request: 0 deletes as spam, 1 deletes, -1 undeletes; any other value sends
    // nothing, though the progress bar is still started. Ids are collected from the threads
    // selected when this runs, and the callers show the modal progress before calling.
    public void executeDeleteAction(int opt) {
        ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(final Boolean response) {

                // Each selected thread's deleted flag flips locally so rows redraw at once;
                // refreshData then reloads the page from the server.
                for (Thread thread : getSelectedThreads()) {
                    thread.setDeleted(!thread.isDeleted());
                }

                listAdapter.notifyDataSetChanged();
                hideModalCircleDialog();
                refreshData();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };

        List<String> ids = new ArrayList<>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }
        switch (opt) {
        case 0:
            ServicesManager.getServerRequestBuilder().buildInlinemodDeleteThreadSpamServerRequest(ids, listener).asyncExecute();
            break;
        case 1:
            ServicesManager.getServerRequestBuilder().buildInlinemodDoDeleteThreadsServerRequest(ids, listener).asyncExecute();
            break;
        case -1:
            ServicesManager.getServerRequestBuilder().buildInlinemodUndeleteThreadServerRequest(ids, listener).asyncExecute();
            break;
        default:
            break;
        }
        showInderterminateProgressBar();
    }

    // Type 0 shows the spam confirmation text and any other type the plain one; accepting passes
    // type unchanged, so 0 deletes as spam and 1 deletes.
    private void deleteThread(int type) {
        DialogHelper.buildOptionDialog(this, getString(R.string.delete_thread), type == 0 ? getString(R.string.forum_dialog_confirm_thread_delete_spam)
                : getString(R.string.forum_dialog_confirm_thread_delete), getString(R.string.dialog_cancel), getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                    @Override
                    public void onAccept() {
                        showModalCircleDialog();
                        executeDeleteAction(type);
                    }

                    @Override
                    public void onDecline() {

                    }
                });
    }



    @OnClick(R.id.moderate_ic_delete)
    public void onClickDelete(View v) {
        // A missing tag counts as not deleted. The tag holds the first selected thread's deleted
        // state, set by redrawModerateForumButtons.
        boolean deleted = moderateDelete.getTag() == null ? false : (boolean) moderateDelete.getTag();
        if (!deleted) {
            // For threads that are not deleted, onAccept leads to a plain delete (1) and onDecline
            // to a spam delete (0), each confirmed again by deleteThread.
            DialogHelper.buildOptionVerticalDialog(this, getString(R.string.delete_thread),
                    getString(R.string.moderate_dialog_delete),
                    getString(R.string.delete_spam_option),
                    getString(R.string.delete_thread_option),
                    new OnOptionSubmitListener() {

                        @Override
                        public void onAccept() {
                            deleteThread(1);
                        }

                        @Override
                        public void onDecline() {
                            deleteThread(0);
                        }
                    });
        } else {
            // Deleted threads get a single undelete confirmation that sends opt -1.
            DialogHelper.buildOptionDialog(this,
                    getString(R.string.un_delete_thread),
                    getString(R.string.moderate_dialog_undelete), getString(R.string.dialog_cancel),
                    getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                        @Override
                        public void onAccept() {
                            showModalCircleDialog();
                            executeDeleteAction(-1);
                        }

                        @Override
                        public void onDecline() {
                        }
                    });

        }

    }

    @OnClick(R.id.moderate_ic_close)
    public void onClickClose(View v) {
        // A missing tag counts as open; the tag chooses both the dialog wording and, in
        // executeOpenCloseAction, the request.
        boolean closed = moderateClose.getTag() == null ? false : (boolean) moderateClose.getTag();

        DialogHelper.buildOptionDialog(this, getString(closed ? R.string.open_thread : R.string.close_thread),
                getString(closed ? R.string.moderate_dialog_open : R.string.moderate_dialog_close),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                    @Override
                    public void onAccept() {
                        showModalCircleDialog();
                        executeOpenCloseAction();
                    }

                    @Override
                    public void onDecline() {
                    }
                });
    }

    // Tag true sends the open request; false or missing sends close. Example: one closed thread
    // selected gives tag true, so open is sent and on success its closed flag flips to false
    // before the reload.
    public void executeOpenCloseAction() {
        ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(final Boolean response) {

                for (Thread thread : getSelectedThreads()) {
                    thread.setClosed(!thread.isClosed());
                }

                listAdapter.notifyDataSetChanged();
                hideModalCircleDialog();
                refreshData();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }

        };

        List<String> ids = new ArrayList<>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        if (moderateClose.getTag() != null && (boolean) moderateClose.getTag()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodOpenServerRequest(ids, listener).asyncExecute();
        } else {
            ServicesManager.getServerRequestBuilder().buildInlinemodCloseServerRequest(ids, listener).asyncExecute();
        }
    }

    // requestCode is COPY_MOVE_COPY or COPY_MOVE_MOVE; any other value sends nothing. Copy sends
    // only the first selected id, while move sends all of them. On move success the threads leave
    // the adapter before the reload, whereas copy leaves the list as it is. The
    // IS_ALLREADY_IN_FORUM error code gets its own message.
    public void executeCopyMovePostAction(Forum f, int requestCode) {

        ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(final Boolean response) {

                if (requestCode == COPY_MOVE_MOVE) {
                    for (Thread thread : getSelectedThreads()) {
                        listAdapter.remove(thread);
                    }
                    listAdapter.notifyDataSetChanged();
                }
                hideModalCircleDialog();
                refreshData();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                hideModalCircleDialog();
                if (error.getCode().equals(IS_ALLREADY_IN_FORUM)) {
                    showDialog(getString(R.string.forum_copy_move_thread_already_in_forum));
                } else {
                    showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };

        List<String> ids = new ArrayList<>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        switch (requestCode) {
        case COPY_MOVE_COPY:
            // Copy takes a single thread id; the copy path in onClickMove stops when more than one
            // thread is selected.
            ServicesManager.getServerRequestBuilder().buildPostingCopyThreadServerRequest(ids.get(0), f.getForumid(), listener).asyncExecute();
            break;
        case COPY_MOVE_MOVE:
            ServicesManager.getServerRequestBuilder().buildInlinemodDoMoveThreadServerRequest(ids, f.getForumid(), listener).asyncExecute();
            break;
        default:
            break;
        }
    }

    // 0 means copy and any other value move. Starts the forum picker with the current forum as
    // JSON, then stores the choice in the move label's tag; the result is delivered after this
    // method returns, so onActivityResult finds the tag already set.
    public void executeCopyMoveAction(int action) {
        Intent getForumList = new Intent(this, SimpleListOption.class);
        getForumList.setAction("GET_FORUM_PUBLISH_IN");
        getForumList.putExtra("GET_FORUM_PUBLISH_IN", new Gson().toJson(parentForum));
        startActivityForResult(getForumList, MOVE_THREAD);
        moderateMoveStatus.setTag(action == 0 ? COPY_MOVE_COPY : COPY_MOVE_MOVE);
    }

    @SuppressLint("StringFormatInvalid")
    private void moveCopyThread(final Forum f, int a) {
        final int action = a;
        String content;
        if (action == COPY_MOVE_COPY) {
            content = getString(R.string.moderate_dialog_copy_description, f.getTitle());
        } else {
            content = getString(R.string.moderate_dialog_move_description, f.getTitle());
        }

        DialogHelper.buildOptionDialog(this,
                getString(action == COPY_MOVE_COPY ? R.string.coppy_thread_option : R.string.move_thread_option),
                content,
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                    @Override
                    public void onAccept() {
                        showModalCircleDialog();
                        executeCopyMovePostAction(f, action);
                    }

                    @Override
                    public void onDecline() {
                    }
                });
    }

    // Shown when copy is chosen with more than one thread selected; nothing is sent.
    private void copyMultiplePrevent() {
        DialogHelper.showDialog(this, getString(R.string.moderate_dialog_cant_copy_multiple));
    }

    @OnClick(R.id.moderate_ic_move)
    public void onClickMove(View v) {
        // onAccept takes the copy path (0) and is limited to one selected thread; onDecline takes
        // the move path (1) for any number of threads.
        DialogHelper.buildOptionVerticalDialog(this,
                getString(R.string.moderate_dialog_copy_move),
                getString(R.string.moderate_dialog_copy_move_description),
                getString(R.string.move_thread_option),
                getString(R.string.coppy_thread_option),
                new OnOptionSubmitListener() {

                    @Override
                    public void onAccept() {
                        if (getSelectedThreads().size() > 1) {
                            copyMultiplePrevent();
                        } else {
                            executeCopyMoveAction(0);
                        }
                    }

                    @Override
                    public void onDecline() {
                        executeCopyMoveAction(1);
                    }
                });
    }

    // Tag true sends unapprove; false or missing sends approve. On success the approved flags flip
    // locally before the reload.
    public void executeApproveUnapproveAction() {
        ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(final Boolean response) {

                for (Thread thread : getSelectedThreads()) {
                    thread.setApproved(!thread.isApproved());
                }

                listAdapter.notifyDataSetChanged();
                hideModalCircleDialog();
                refreshData();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }

        };

        List<String> ids = new ArrayList<>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        if (moderateApprove.getTag() != null && (boolean) moderateApprove.getTag()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUnapproveThreadServerRequest(ids, listener).asyncExecute();
        } else {
            ServicesManager.getServerRequestBuilder().buildInlinemodApproveThreadServerRequest(ids, listener).asyncExecute();
        }
    }

    @OnClick(R.id.moderate_ic_approve)
    public void onClickApprove(View v) {
        boolean approved = moderateApprove.getTag() == null ? false : (boolean) moderateApprove.getTag();

        DialogHelper.buildOptionDialog(this, getString(approved ? R.string.un_approve_thread : R.string.approve_thread),
                getString(approved ? R.string.moderate_dialog_unapprove : R.string.moderate_dialog_approve),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                    @Override
                    public void onAccept() {
                        showModalCircleDialog();
                        executeApproveUnapproveAction();
                    }

                    @Override
                    public void onDecline() {
                    }
                });
    }

    // Tag true sends unstick; false or missing sends stick. On success the sticky flags flip, but
    // the adapter is not notified here, so rows change only through the reload.
    public void executeStickyAction() {
        ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(final Boolean response) {

                for (Thread thread : getSelectedThreads()) {
                    thread.setSticky(!thread.isSticky());
                }

                hideModalCircleDialog();
                refreshData();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }

        };

        List<String> ids = new ArrayList<>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        if (moderateStick.getTag() != null && (boolean) moderateStick.getTag()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUnstickServerRequest(ids, listener).asyncExecute();

        } else {
            ServicesManager.getServerRequestBuilder().buildInlinemodStickServerRequest(ids, listener).asyncExecute();

        }
    }

    @OnClick(R.id.moderate_ic_stick)
    public void onClickStick(View v) {
        boolean sticked = moderateStick.getTag() == null ? false : (boolean) moderateStick.getTag();

        DialogHelper.buildOptionDialog(this, getString(sticked ? R.string.un_stick_thread : R.string.stick_thread),
                getString(sticked ? R.string.moderate_dialog_unstick : R.string.moderate_dialog_stick),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                    @Override
                    public void onAccept() {
                        showModalCircleDialog();
                        executeStickyAction();
                    }

                    @Override
                    public void onDecline() {

                    }
                });
    }

    // Switches on the selection size. With none, initBottombar resets labels and toggles every
    // button off. With one, each label names the inverse action of that thread's state, the tags
    // store the state for the click handlers, and all five buttons are toggled on. With more,
    // labels and tags come from the first thread and each action stays on only if all threads
    // agree; move's toggle is not changed in that case, so it keeps the state left by the previous
    // redraw.
    private void redrawModerateForumButtons() {
        List<Thread> selectedThreads = getSelectedThreads();
        switch (selectedThreads.size()) {
        case 0:
            initBottombar();
            break;
        case 1: {
            Thread item = selectedThreads.get(0);
            moderateDeleteStatus.setText(getResources().getString(item.isDeleted() ? R.string.moderate_undelete : R.string.moderate_delete));
            moderateCloseStatus.setText(getResources().getString(item.isClosed() ? R.string.moderate_open : R.string.moderate_close));
            moderateApproveStatus.setText(getResources().getString(item.isApproved() ? R.string.moderate_unapprove : R.string.moderate_approve));
            moderateStickStatus.setText(getResources().getString(item.isSticky() ? R.string.moderate_unstick : R.string.moderate_stick));

            moderateDelete.setTag(item.isDeleted());
            moderateClose.setTag(item.isClosed());
            moderateApprove.setTag(item.isApproved());
            moderateStick.setTag(item.isSticky());
            moderateMove.setTag(item.isMoved());

            LayoutHelper.toggle(this, moderateDelete, true);
            LayoutHelper.toggle(this, moderateClose, true);
            LayoutHelper.toggle(this, moderateApprove, true);
            LayoutHelper.toggle(this, moderateStick, true);
            LayoutHelper.toggle(this, moderateMove, true);

            break;
        }
        default:
            boolean deleteToogle = true;
            boolean closedToogle = true;
            boolean aprovedToogle = true;
            boolean stickyToogle = true;

            Iterator<Thread> i = selectedThreads.iterator();
            // The iterator also starts at the first element, which compares with itself and never
            // clears a flag.
            Thread firstElement = selectedThreads.get(0);

            boolean deleted = firstElement.isDeleted();
            boolean approved = firstElement.isApproved();
            boolean closed = firstElement.isClosed();
            boolean sticked = firstElement.isSticky();

            moderateDeleteStatus.setText(getResources().getString(deleted ? R.string.moderate_undelete : R.string.moderate_delete));
            moderateCloseStatus.setText(getResources().getString(closed ? R.string.moderate_open : R.string.moderate_close));
            moderateApproveStatus.setText(getResources().getString(approved ? R.string.moderate_unapprove : R.string.moderate_approve));
            moderateStickStatus.setText(getResources().getString(sticked ? R.string.moderate_unstick : R.string.moderate_stick));

            moderateDelete.setTag(firstElement.isDeleted());
            moderateClose.setTag(firstElement.isClosed());
            moderateApprove.setTag(firstElement.isApproved());
            moderateStick.setTag(firstElement.isSticky());
            moderateMove.setTag(firstElement.isMoved());

            // An action stays enabled only while all selected threads share the same state
            while (i.hasNext()) {
                Thread iteratedThread = i.next();
                // Example: two threads, the first deleted and the second not, leave deleteToogle
                // false, so delete is toggled off while actions the threads agree on stay on.
                deleteToogle = deleteToogle && (deleted == iteratedThread.isDeleted());
                aprovedToogle = aprovedToogle && (approved == iteratedThread.isApproved());
                closedToogle = closedToogle && (closed == iteratedThread.isClosed());
                stickyToogle = stickyToogle && (sticked == iteratedThread.isSticky());
            }

            LayoutHelper.toggle(this, moderateDelete, deleteToogle);
            LayoutHelper.toggle(this, moderateClose, closedToogle);
            LayoutHelper.toggle(this, moderateApprove, aprovedToogle);
            LayoutHelper.toggle(this, moderateStick, stickyToogle);
            break;
        }
    }

    // Both branches redraw the buttons first. Entering hides the compose, favourite and moderate
    // items, shows the bottom bar and retitles the toolbar; leaving shows all three items and
    // hides the bar. The adapter is told last, and its isModerateMode is what onKeyDown and
    // onClick read.
    private void setModerateMode(boolean b) {
        isModerate = b;
        if (b) {
            redrawModerateForumButtons();
            toolbarMenu.findItem(R.id.action_compose).setVisible(false);
            toolbarMenu.findItem(R.id.action_favourite).setVisible(false);
            toolbarMenu.findItem(R.id.action_moderate).setVisible(false);
            moderationBottomBar.setVisibility(View.VISIBLE);
            toolbar.setTitle(getResources().getString(R.string.forum_moderate));
        } else {
            redrawModerateForumButtons();
            toolbarMenu.findItem(R.id.action_compose).setVisible(true);
            toolbarMenu.findItem(R.id.action_favourite).setVisible(true);
            toolbarMenu.findItem(R.id.action_moderate).setVisible(true);
            moderationBottomBar.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.forums_title_text));
        }

        listAdapter.setModerateMode(b);
    }

    // Builds a new list on every call from the adapter's moderate items, keeping only Thread
    // instances in adapter order; it is empty when nothing is selected. The execute methods read
    // it when sending and again in their success callbacks, so the flags flipped are those
    // selected when the answer arrives.
    private List<Thread> getSelectedThreads() {
        ArrayList<Thread> threads = new ArrayList<>();
        List<Object> items = listAdapter.getModerateItems();
        for (Object item : items) {
            if (item instanceof Thread) {
                threads.add((Thread) item);
            }
        }
        return threads;
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    // Action mode callbacks from the delegate are ignored, and returning null from
    // onWindowStartingSupportActionMode lets AppCompat start its own action mode.
    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback mode) {
        return null;
    }

    // Toolbar navigation click: in moderate mode it leaves moderate mode, the same as the back
    // key, and otherwise performs a normal back press.
    @Override
    public void onClick(View v) {
        if (listAdapter.isModerateMode()) {
            setModerateMode(false);
        } else {
            super.onBackPressed();
        }
    }

    // Compose and favourite report the click as handled; moderate enters moderate mode but still
    // returns false, as does any other item.
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.action_compose) {
            composeClick();
            result = true;
        } else if (item.getItemId() == R.id.action_favourite) {
            DialogHelper.buildOptionDialog(this, getString(R.string.forum_subscription),
                    getString(isSubscrible ? R.string.forum_unsubscribe_this_forum : R.string.forum_subscribe_this_forum),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {

                        @Override
                        public void onAccept() {
                            executeSubscriptionAction();
                        }

                        @Override
                        public void onDecline() {
                        }
                    });
            result = true;
        } else if (item.getItemId() == R.id.action_moderate) {
            setModerateMode(true);
        }
        return result;
    }

    // Keeps the menu so other methods can reach its items. Compose shows only for a logged in
    // user, and moderate stays hidden until a loaded page says the user can moderate.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.forum_thread_list_menu, menu);

        toolbarMenu = menu;

        if (ServicesManager.getAuthenticator().isUserLogged()) {
            menu.findItem(R.id.action_compose).setVisible(true);
        } else {
            menu.findItem(R.id.action_compose).setVisible(false);
        }

        menu.findItem(R.id.action_moderate).setVisible(false);

        // Only the first menu item gets the notification colour.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        // A page that loaded before the menu existed is applied now, after toolbarMenu is set, so
        // onDataChanged does not defer it again.
        if (pendingForumDisplayResponse != null) {
            onDataChanged(pendingForumDisplayResponse);
            pendingForumDisplayResponse = null;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always allows the menu to show, with no changes made per display.
        return true;
    }

    // Resets all five buttons to the button background colour and default labels, then toggles
    // them off; runs at creation and whenever the selection becomes empty.
    private void initBottombar() {
        LayoutHelper.setColor(this, moderateMove, R.color.background_button);
        LayoutHelper.setColor(this, moderateClose, R.color.background_button);
        LayoutHelper.setColor(this, moderateApprove, R.color.background_button);
        LayoutHelper.setColor(this, moderateStick, R.color.background_button);
        LayoutHelper.setColor(this, moderateDelete, R.color.background_button);

        moderateDeleteStatus.setText(getResources().getString(R.string.moderate_delete));
        moderateCloseStatus.setText(getResources().getString(R.string.moderate_close));
        moderateApproveStatus.setText(getResources().getString(R.string.moderate_approve));
        moderateStickStatus.setText(getResources().getString(R.string.moderate_stick));
        moderateMoveStatus.setText(getResources().getString(R.string.moderate_move));

        LayoutHelper.toggleOff(this, new View[]{moderateDelete, moderateClose, moderateApprove, moderateStick, moderateMove});
    }

    // Each button's parent must be a LinearLayout; any other parent type makes the cast throw
    // ClassCastException.
    private void useBottomBarItems() {
        ((LinearLayout) moderateDelete.getParent()).setVisibility(View.VISIBLE);
        ((LinearLayout) moderateClose.getParent()).setVisibility(View.VISIBLE);
        ((LinearLayout) moderateApprove.getParent()).setVisibility(View.VISIBLE);
        ((LinearLayout) moderateStick.getParent()).setVisibility(View.VISIBLE);
        ((LinearLayout) moderateMove.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the current request directly instead of going through the
        // adapter; the shared listener ends the indicator.
        forumDisplayServerRequest.asyncExecute();
    }

    // Copy and move markers stored in the move label's tag and passed through moveCopyThread to
    // executeCopyMovePostAction.
    public static final int COPY_MOVE_COPY = 2001;
    public static final int COPY_MOVE_MOVE = 2002;
    // Compared with AppError.getCode() in the copy and move error path to show the dedicated
    // message.
    private static final String IS_ALLREADY_IN_FORUM = "thread_is_already_in_the_forum";

    // Made visible by setModerateMode(true) and hidden by setModerateMode(false).
    @BindView(R.id.moderate_bottom_buttons)
    View moderationBottomBar;

    // Each moderate button's tag holds the Boolean state of the first selected thread, which its
    // click handler reads to pick a request.
    @BindView(R.id.moderate_ic_delete)
    ImageView moderateDelete;

    @BindView(R.id.moderate_delete_status)
    VBTextView moderateDeleteStatus;

    @BindView(R.id.moderate_ic_close)
    ImageView moderateClose;

    @BindView(R.id.moderate_close_status)
    VBTextView moderateCloseStatus;

    @BindView(R.id.moderate_ic_approve)
    ImageView moderateApprove;

    @BindView(R.id.moderate_approve_status)
    VBTextView moderateApproveStatus;

    @BindView(R.id.moderate_ic_stick)
    ImageView moderateStick;

    @BindView(R.id.moderate_stick_status)
    VBTextView moderateStickStatus;

    @BindView(R.id.moderate_ic_move)
    ImageView moderateMove;

    // Besides its label, the tag of this view carries the pending copy or move choice between
    // executeCopyMoveAction and onActivityResult.
    @BindView(R.id.moderate_move_status)
    VBTextView moderateMoveStatus;
}
