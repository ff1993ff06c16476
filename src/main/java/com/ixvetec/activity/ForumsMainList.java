/*
 * Forum picker. It fetches the forum list from the server asynchronously and flattens it one level
 * into a list view, showing a progress spinner meanwhile. When the toolbar navigation is clicked,
 * it returns the last clicked forum as JSON. onCreate sets things up in this order: the AppCompat
 * delegate, the layout, view binding, the toolbar, the server request, the adapter, then the first
 * fetch. The request listener hides the spinner on success, error and cancel. On success it passes
 * the data to onDataChanged, and on error it shows a dialog.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ForumListServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.ForumSimpleItemViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForumsMainList extends BaseListActivity implements
        AppCompatCallback, View.OnClickListener {
    /**
     * Showing the Main forum list
     */

    private UpdatableArrayAdapter<Forum> listAdapter;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Built once in onCreate and reused by every refreshData call.
     */
    private ForumListServerRequest forumListServerRequest;
    /**
     * The last forum clicked. It stays null until a click and is read by onClick to build the
     * result.
     */
    private Forum forum;
    public AppCompatDelegate delegate;
    /**
     * The lambda parameter shadows the field, hence this.forum. Each click overwrites the previous
     * one, so the last click wins.
     */
    public ForumSimpleItemViewAdapter.ItemClickListener itemClickListener = forum -> this.forum = forum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the AppCompatDelegate, add the activity as a callback, and then
        // lastly call setContentView()
        delegate = AppCompatDelegate.create(this, this);
        // Now call AppCompatDelegate.onCreate()
        delegate.onCreate(savedInstanceState);
        // The layout is inflated through the delegate before ButterKnife.bind, so the bound views
        // exist.
        delegate.setContentView(R.layout.generic_list_with_button);
        ButterKnife.bind(this);
        bindCircleProgress();
        delegate.setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar above.
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The activity handles navigation clicks itself in onClick rather than through a default
        // up action.
        toolbar.setNavigationOnClickListener(this);

        IServerRequest.ServerRequestListener<List<Forum>> forumListRequestlistener =
                createForumListServerRequestListener();
        forumListServerRequest = ServicesManager
                .getServerRequestBuilder()
                .buildForumListServerRequest(forumListRequestlistener);

        showCircleProgress();
        // Overridable, so subclasses can supply their own adapter and toolbar title.
        listAdapter = createListAdapter();
        getListView().setAdapter(listAdapter);
        // The request runs asynchronously. Results arrive through the listener built above, not as
        // a return value.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Returning null lets AppCompat start its own action mode instead of a custom one.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only a click on a view with no id (View.NO_ID, -1) is acted on. The toolbar navigation
        // click registered in onCreate reaches this method.
        if (v.getId() == Toolbar.NO_ID) {
            if (forum == null) {
                // With nothing selected, the user gets a dialog and the activity stays open.
                this.showDialog(R.string.forum_publish_in_required);
            } else {
                Intent result = new Intent();
                result.putExtra("PUBLISH_IN", new Gson().toJson(forum));
                // The caller reads the forum JSON from the "PUBLISH_IN" extra.
                setResult(RESULT_OK, result);
                // The result is set before finish, so the caller receives it.
                finish();
            }
        }
    }

    private void refreshData() {
        showCircleProgress();
        forumListServerRequest.asyncExecute();
    }

    protected UpdatableArrayAdapter<Forum> createListAdapter() {
        return new ForumListAdapter(this);
    }

    protected UpdatableArrayAdapter<Forum> getListViewAdapter() {
        return listAdapter;
    }

    /**
     * Flattening goes through the overridable getPlainedForumList, so subclasses can change the
     * list's shape without touching the adapter wiring.
     */
    protected void onDataChanged(List<Forum> forums) {
        listAdapter.onDataChanged(getPlainedForumList(forums));
    }

    /**
     * Flattens one level only: each top-level forum, followed by its direct subforums when it is a
     * category. For example [Cat{F1,F2}, F3{F4}] gives Cat, F1, F2, F3. F4 is dropped because F3
     * is not a category, and deeper levels under F1 are never added.
     */
    protected List<Forum> getPlainedForumList(List<Forum> forums) {
        ArrayList<Forum> plainedForums = new ArrayList<>();
        for (Forum forum : forums) {
            plainedForums.add(forum);
            if (forum.isCategory()) {
                List<Forum> subForums = forum.getSubforums();
                if (subForums != null) {
                    plainedForums.addAll(subForums);
                }
            }
        }
        return plainedForums;
    }

    private IServerRequest.ServerRequestListener<List<Forum>> createForumListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<Forum>>() {
            @Override
            public void onServerRequestSuccess(List<Forum> forums) {
                // The list is updated before the spinner is hidden.
                onDataChanged(forums);
                hideCircleProgress();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideCircleProgress();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                // A cancel only hides the spinner and leaves the current list unchanged.
                hideCircleProgress();

            }
        };
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }
}
