/*
 * Form that creates an album from a subject, a body and a publish status. It reuses the form from
 * PublishFormActivity, hides its prefix row and shows a publish-status row that starts at the
 * first entry of R.array.new_album_types. Tapping that row opens SimpleListOption, and the chosen
 * status comes back through onActivityResult into previousString. The send menu item checks both
 * text fields and sends an album update request with the current status. On success it marks the
 * album list dirty and closes the form after a toast.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUpdateAlbumServerRequest;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class NewAlbumFormActivity extends PublishFormActivity{
    /**
     * The selected publish status: it is sent with the request and passed to the picker as the
     * current selection.
     */
    private String previousString="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefixContainer.setVisibility(View.GONE);
        toolbar.setTitle(R.string.new_album_title);
        publishStaus.setTitle(getString(R.string.publish_status));
        publishStaus.setOnClickListener(this);
        publishStaus.setVisibility(View.VISIBLE);
        String[] album_publish_status = getResources().getStringArray(R.array.new_album_types);
        // Expects the array to have at least one entry, which stays the status until the user
        // picks another.
        previousString=album_publish_status[0];
        publishStaus.setValue(previousString);
    }



    @Override
    public void onClickSubmit(View v) {
        // The subject is checked before the body, so when both are empty only the subject message
        // appears and nothing is sent.
        if (editorSubject.getText().toString().length() == 0) {
            this.showDialog(getString(R.string.album_publish_title_empty));
        } else if (editorBody.getText().toString().length() == 0) {
            this.showDialog(getString(R.string.album_publish_message_empty));
        } else {
            // The modal progress dialog stays up until one of the three listener callbacks hides
            // it.
            this.showModalCircleDialog();
            AlbumUpdateAlbumServerRequest req = ServicesManager.getServerRequestBuilder().buildAlbumUpdateAlbumServerRequest(
                    editorSubject.getText().toString(),editorBody.getText().toString(),previousString,
                                                new IServerRequest.ServerRequestListener<Boolean>() {
                                                    @Override
                                                    public void onServerRequestSuccess(Boolean response) {
                                                        NewAlbumFormActivity.this.onSendSuccess();
                                                    }

                                                    @Override
                                                    public void onServerRequestError(AppError error) {
                                                        NewAlbumFormActivity.this.onSendError(error);
                                                    }

                                                    @Override
                                                    public void onServerRequestCanceled() {
                                                        NewAlbumFormActivity.this.hideModalCircleDialog();
                                                    }
                                                });
            // Runs asynchronously, and the outcome arrives through the listener above.
            req.asyncExecute();
        }
    }


    protected void onSendError(AppError error) {
        this.hideModalCircleDialog();
        this.showDialog(error);
    }

    protected void onSendSuccess() {
        this.hideModalCircleDialog();
        // Sets albumListDirty to true after a successful create. finish is passed to showToast as
        // a callback rather than called here.
        SharedPreferencesHelper.setPreference(this.getApplicationContext(), "albumListDirty",true);
        showToast(R.string.new_album_created, ()->finish());
    }

    /**
     * Only a RESULT_OK reply to the publish-status request is handled, and any other result leaves
     * previousString as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extra holds a JSON string, which Gson decodes back to a plain String.
        if(resultCode== Activity.RESULT_OK && requestCode ==SimpleListOption.GET_ALBUM_PUBLISH_STATUS_CODE){
            // Without this extra, both the stored status and the value shown in the row stay
            // unchanged.
            if(data.hasExtra("GET_ALBUM_PUBLISH_STATUS")){
                Gson gson = new Gson();
                previousString = gson.fromJson(data.getExtras().getString("GET_ALBUM_PUBLISH_STATUS"), String.class);
                publishStaus.setValue(previousString);
            }
        }

    }
    @Override
    public void onSupportActionModeStarted(android.support.v7.view.ActionMode actionMode) {

    }

    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode actionMode) {

    }

    @Nullable
    @Override
    public android.support.v7.view.ActionMode onWindowStartingSupportActionMode(android.support.v7.view.ActionMode.Callback callback) {
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item){
        if (item.getItemId() == R.id.action_send) {
            // onClickSubmit never reads its View argument, so any newly made View works here.
            onClickSubmit(new View(this));
        }
        return false;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return (super.onPrepareOptionsMenu(menu));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the inherited delegate's inflater. The two getItem calls expect the menu resource
        // to hold at least two items, and the menu is kept in toolbarMenu.
        delegate.getMenuInflater().inflate(R.menu.publish_generic_menu, menu);
        LayoutHelper.setColor(getBaseContext(),menu.getItem(0),R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(),menu.getItem(1),R.color.text_notification);
        menu.findItem(R.id.action_send).setVisible(true);
        menu.findItem(R.id.action_attach).setVisible(false);
        this.toolbarMenu = menu;
        return true;
    }
    /**
     * The two checks are separate ifs, so both run for every click.
     */
    @Override
    public void onClick(View view) {
        // The navigation button has no id, View.NO_ID.
        if (view.getId() == View.NO_ID) {
            super.onBackPressed1();
        }
        if(view==publishStaus){
            // The action names the list to show and the extra gives its current selection. The
            // reply returns to onActivityResult under the same request code.
            Intent intent = new Intent(this, SimpleListOption.class);
            intent.setAction("GET_ALBUM_PUBLISH_STATUS");
            intent.putExtra("GET_ALBUM_PUBLISH_SELECTED", previousString);
            startActivityForResult(intent, SimpleListOption.GET_ALBUM_PUBLISH_STATUS_CODE);
        }
    }


}
