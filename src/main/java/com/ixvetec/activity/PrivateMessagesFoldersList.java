/*
 * Shows the user's private message folders and, once one is picked, that folder's messages in the
 * same list view, switching adapter and title between the two modes. onCreate requests the
 * folders; the response fills the folders adapter or shows the empty view, and it opens a folder
 * at once when SHOW_FOLDER_ACTION named one. Picking a folder cancels any running message request,
 * clears the old messages and builds a new paginated request and adapter for it. Back returns from
 * messages to folders, and onResume reloads the messages once when pmFolderListDirty is set, as
 * the compose form does after sending.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesFoldersListAdapter;
import com.ixvetec.view.PrivateMessagesListAdapter;

import java.util.List;

public class PrivateMessagesFoldersList extends BaseListActivity {

    public static final String SHOW_FOLDER_ACTION = "com.ixvetec.activity.PrivateMessagesFoldersList.showfolder";
    public static final String INTENT_EXTRA_FOLDER_FOLDERID = "INTENT_EXTRA_FOLDER_FOLDERID";
    private static final String TAG = PrivateMessagesFoldersList.class.getSimpleName();
    /**
     * getMenuEntryClass reports this as the screen's entry in the main menu.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;
    /**
     * Paginating adapter for the open folder; it is null until a folder is first opened and is
     * replaced on every folder change.
     */
    private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;
    private TextView titleText;
    private String foldersTitle;
    private PaginableServerRequest<PrivateMessageListResponse> messagesListServerRequest;
    private PrivateMessagesFoldersListAdapter foldersListAdapter;
    private PrivateMessagesListAdapter messagesListAdapter;
    /**
     * True while folders are shown; list clicks, the Back key and onResume each act on this flag.
     */
    private boolean foldersListMode;
    /**
     * Folder id to open once the folders arrive, where -2 means none.
     */
    private int movedToFolder = -2;
    private ServerRequest<?> privateEditFoldersServerRequest;
    /**
     * Set when a folder's messages are opened, and checked before cancelling requests made with
     * the shared listener.
     */
    private boolean messagesListRequestInProcess;
    private List<PrivateEditFoldersItem> folders = null;
    // called on request response
    IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> messagesListServerRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");

        setContentView(R.layout.privatemessages_list);
        titleText = (TextView) findViewById(R.id.title_text);
        ((ImageView) findViewById(R.id.topbar_button)).setVisibility(View.VISIBLE);

        foldersTitle = getString(R.string.privatemessages_title);

        // The folders request is built once here and only re-executed by refreshData.
        messagesListServerRequestListener = createMessagesListServerRequestListener();
        privateEditFoldersServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateEditFoldersServerRequest(createPrivateEditFoldersServerRequestListener());
        this.messagesListAdapter = new PrivateMessagesListAdapter(this);

        addFooterWhirlAds();

        this.getListView().setAdapter(this.messagesListAdapter);

        this.foldersListAdapter = new PrivateMessagesFoldersListAdapter(this);

        String action = getIntent().getAction();
        // Only this action opens a folder on its own; if the intent lacks
        // INTENT_EXTRA_FOLDER_FOLDERID, the folder with id 1 is chosen.
        if (SHOW_FOLDER_ACTION.equals(action)) {
            movedToFolder = getIntent().getIntExtra(INTENT_EXTRA_FOLDER_FOLDERID, 1);
        }

        changeToFoldersList();
        refreshData();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    public void onClickTopBarButton(View v) {

        NavigationActivityHelper.startPMNewMessageForm(PrivateMessagesFoldersList.this);
    }

    /**
     * Gives the paginable list a new PageNav before the folders adapter is attached, so a folder's
     * paging state does not carry over.
     */
    private void changeToFoldersList() {
        this.foldersListMode = true;

        ((PaginableListView) this.findViewById(R.id.list_paginble)).setPageNav(new PageNav());

        this.getListView().setAdapter(this.foldersListAdapter);
        titleText.setText(" " + this.foldersTitle + " ");
    }

    /**
     * listAdapter must already be built by refreshPMList; it is attached and then refreshed, and
     * the title shows the folder name padded with spaces.
     */
    private void changeToMessagesList(PrivateEditFoldersItem folder) {
        this.foldersListMode = false;
        this.getListView().setAdapter(this.listAdapter);
        this.listAdapter.refresh();
        this.messagesListRequestInProcess = true;
        titleText.setText(" " + folder.getFoldername() + " ");
    }

    /**
     * Shows the progress bar, which success, error and cancel of the folders request each hide.
     */
    private void refreshData() {
        showInderterminateProgressBar();
        this.privateEditFoldersServerRequest.asyncExecute();
    }

    /**
     * The order matters: the old request is cancelled and the old messages cleared before the new
     * request and adapter replace the fields, and the mode switch then attaches the adapter.
     */
    private void refreshPMList(PrivateEditFoldersItem folder) {
        cancelMessagesListRequestInProcess();
        clearPMList();
        this.messagesListServerRequest = ServicesManager.getServerRequestBuilder()
                .buildPrivateMessageListServerRequest(folder.getFolderid(),
                        messagesListServerRequestListener);
        this.listAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse>(
                PrivateMessagesFoldersList.this,
                ((PaginableListView) this.findViewById(R.id.list_paginble)), this.messagesListAdapter,
                this.messagesListServerRequest, new PrivateMessagesListExtractor(),
                messagesListServerRequestListener);
        changeToMessagesList(folder);
    }

    /**
     * Keeps the server's folder list, and a null or empty list hides the list and shows the
     * no-data view instead. When movedToFolder is set, each folder with that id is opened: with 1,
     * folder 1 opens; with -2, no search is made.
     */
    protected void onDataChanged(PrivateEditFoldersResponse folders) {
        this.folders = folders.getEditfoldersitem();

        if (this.folders != null && this.folders.size() > 0) {
            this.foldersListAdapter.onDataChanged(this.folders);
            if (this.movedToFolder > -2) {
                for (PrivateEditFoldersItem i : this.folders) {
                    if (i.getFolderid() == movedToFolder) {
                        refreshPMList(i);
                    }
                }
            }
        } else {
            changeToNoFolders();
        }
    }

    private void changeToNoFolders() {
        this.findViewById(R.id.list_paginble).setVisibility(View.GONE);
        this.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
    }

    private void onDataChanged(PaginableServerResponse<PrivateMessageListResponse> response) {
    }

    private void clearPMList() {
        messagesListAdapter.onDataChanged(null);
    }

    /**
     * Cancels by listener, and since one listener serves every folder, this stops whichever
     * folder's request is still running.
     */
    private void cancelMessagesListRequestInProcess() {
        if (messagesListRequestInProcess) {
            ServerRequest.cancelRequestsForListener(messagesListServerRequestListener);
        }
    }

    /**
     * One listener instance serves every folder's request and adapter; errors show a dialog and
     * cancels are ignored.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createMessagesListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> response) {
                onDataChanged(response);
            }

            @Override
            public void onServerRequestError(AppError dialogMsg) {
                showDialog(dialogMsg);
            }

            @Override
            public void onServerRequestCanceled() {
                // do nothing
            }
        };
    }

    /**
     * On success the folders go to onDataChanged before the progress bar is hidden; error and
     * cancel hide it too, and error also shows a dialog.
     */
    private IServerRequest.ServerRequestListener<PrivateEditFoldersResponse> createPrivateEditFoldersServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PrivateEditFoldersResponse>() {

            @Override
            public void onServerRequestSuccess(PrivateEditFoldersResponse response) {
                onDataChanged(response);
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError dialogMsg) {
                hideInderterminateProgressBar();
                showDialog(dialogMsg);
            }
        };
    }

    /**
     * Clicks open a folder only in folders mode; in messages mode this method does nothing with
     * them.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (foldersListMode) {
            PrivateEditFoldersItem folder = (PrivateEditFoldersItem) l.getItemAtPosition(position);
            refreshPMList(folder);
        }
    }

    /**
     * Back from a message list returns to the folders and consumes the key; from the folder list
     * it gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!foldersListMode) {
                changeToFoldersList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() ---------------------------");
        // Stops any running message request before the base teardown.
        cancelMessagesListRequestInProcess();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // Works only in messages mode. Because the flag defaults to true when unset, the first
        // resume with an adapter refreshes; the flag is then cleared until something sets it
        // again, as the compose form does after a send.
        if (!this.foldersListMode) {
            boolean pmListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                    "pmFolderListDirty", true);
            // Refresh the message list once when it was marked dirty
            if (pmListDirty && this.listAdapter != null) {
                this.listAdapter.refresh();
                SharedPreferencesHelper.setPreference(getApplicationContext(),
                        "pmFolderListDirty", false);
            }
        }
    }
}
