/*
 * Shows one paginated list of the member's private messages, chosen by the launching intent's
 * action. onCreate builds a paginated server request for that action. It wraps a
 * PrivateMessagesListAdapter in a PaginableListAdapter together with that request, a
 * PrivateMessagesListExtractor and a listener, then starts the first load through refreshData.
 * onResume reloads again when a stored dirty flag for the inbox or sent list is set, and clears
 * that flag. A server error with code pm_adminoff closes the screen with a toast; other errors
 * open a dialog.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesListAdapter;

/**
 * List with the current member's Private Messages
 */
public class PrivateMessagesInboxEntriesList extends BaseListActivity {

    private static final String TAG = PrivateMessagesInboxEntriesList.class.getSimpleName();
    /**
     * Handed to the base class through getMenuEntryClass.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

    /**
     * Extra key declared for callers; nothing in this class reads it.
     */
    public static final String INTENT_EXTRA_LIST_PM_INVALID = "com.ixvetec.activity.PrivateMessagesInboxEntriesList.invalid";

    /**
     * Intent actions that choose which list loads. Inbox and folders build the request with 0,
     * sent builds it with -1.
     */
    public static final String LIST_PM_INBOX_ACTION = "LIST_PM_INBOX_ACTION";
    public static final String LIST_PM_SENT_ACTION  = "LIST_PM_SENT_ACTION";
    public static final String LIST_PM_FOLDERS_ACTION  = "LIST_PM_FOLDERS_ACTION";

    IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> serverRequestListener;
    private PaginableServerRequest<PrivateMessageListResponse> privateMessageListServerRequest;

    private PrivateMessagesListAdapter privateMessagesListAdapter;
    private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"onCreate() called");

        setContentView(R.layout.privatemessages_list);

        ImageView topbar_button = (ImageView)findViewById(R.id.topbar_button);
        topbar_button.setVisibility(View.VISIBLE);

        String  action = getIntent().getAction();

        // An action matching none of the three leaves privateMessageListServerRequest null, and
        // that null is passed on to the PaginableListAdapter below.
        if( LIST_PM_INBOX_ACTION.equals(action)){
            /** Build server request */
            this.privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(0,serverRequestListener);
        }
        else if( LIST_PM_SENT_ACTION.equals(action)){
            /** Build server request */
            this.privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(-1,serverRequestListener);
        }
        else if( LIST_PM_FOLDERS_ACTION.equals(action)){
            /** Build server request */
            this.privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(0,serverRequestListener);
        }

        /** create server request listener */
        this.serverRequestListener = createPrivateMessagesListServerRequestListener();

        /** Initialize adapters */
        this.privateMessagesListAdapter = new PrivateMessagesListAdapter(this);

        // One object ties paging together: the list view from the layout, the row adapter, the
        // request, the extractor that pulls rows out of each response, and the listener.
        this.listAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> (
                this,
                (PaginableListView) findViewById(R.id.list_paginble),
                this.privateMessagesListAdapter,
                this.privateMessageListServerRequest,
                new PrivateMessagesListExtractor(),
                this.serverRequestListener);

        /** banner ads */
        addFooterWhirlAds();
        getListView().setAdapter(listAdapter);

        // First load; refreshData only asks listAdapter to refresh, so listAdapter must already
        // exist here.
        refreshData();

    }

    @Override
   protected void onResume(){

        super.onResume();

        Log.d(TAG,"onResume() called");

        // The flag defaults to true when it was never stored. On such a first launch, this branch
        // refreshes again right after the refresh in onCreate and then stores false.
        boolean pmListInboxisDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "pmListInboxDirty", true);
        // Each flag is read and cleared only by the screen whose action matches, so a sent screen
        // leaves the inbox flag set for a later inbox screen. The folders action checks neither
        // flag.
        if( pmListInboxisDirty && LIST_PM_INBOX_ACTION.equals(getIntent().getAction())) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", false);
        }

        boolean pmListSentisDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "pmListSentDirty", true);
        if( pmListSentisDirty && LIST_PM_SENT_ACTION.equals(getIntent().getAction())) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", false);
        }

    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    /**
     * Body is empty, so a successful page load does nothing in this class beyond what listAdapter
     * does itself.
     */
    private void onDataChanged(PaginableServerResponse<PrivateMessageListResponse> paginableRepsonse) {
    }

    /**
     * Opens the new private message form.
     */
    public void onClickTopBarButton(View target){

        NavigationActivityHelper.startPMNewMessageForm(this);

    }

    private void refreshData() {
        this.listAdapter.refresh();
    }

    /**
     * Success goes to onDataChanged and cancellation is ignored. Errors either close the activity
     * or show a dialog.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createPrivateMessagesListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> paginableRepsonse) {
                onDataChanged(paginableRepsonse);
            }
            @Override
            public void onServerRequestCanceled() {
            }

            @Override
            public void onServerRequestError(AppError error) {
                // The pm_adminoff code shows the pms_disabled toast and finishes the activity; any
                // other code is shown through showDialog.
                if( error.getCode().equals("pm_adminoff"))
                {
                    showToast(R.string.pms_disabled);
                    finish();

                }
                else{
                    showDialog(error);
                }
            }
        };
    }
}
