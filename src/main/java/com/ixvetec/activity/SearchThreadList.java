package com.ixvetec.activity;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ThreadListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the threads of one forum (INTENT_EXTRA_FORUM, a Forum) and lists the threads found.
 */
public class SearchThreadList extends SearchContentList<Thread> {

    /**
     * The same key as ForumsThreadList's, so the thread rows know the forum they belong to.
     */
    public static final String INTENT_EXTRA_FORUM = ForumsThreadList.INTENT_EXTRA_FORUM;

    private Forum getForum() {
        return (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected UpdatableArrayAdapter<Thread> getListAdapter(DownloadImageListener avatarDownloadListener, DownloadImageListener attachDownloadListener) {
        // The thread list rows take any item and draw the threads among them.
        return (UpdatableArrayAdapter) new ThreadListAdapter(this, null);
    }

    @Override
    protected SearchCompleteServerRequest<List<Thread>> getServerRequest(String query) {
        List<Forum> forums = new ArrayList<Forum>();
        forums.add(getForum());
        return ServicesManager.getServerRequestBuilder().buildSearchThreadCompleteServerRequest(forums, query, searchRequestlistener);
    }

    @Override
    protected CharSequence getSearchTitle() {
        Forum forum = getForum();
        return getString(R.string.search_threads_title, forum != null ? forum.getTitle() : "");
    }
}
