package com.ixvetec.activity;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PostListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Searches the posts of one thread (INTENT_EXTRA_THREAD, a Thread) and lists the posts found.
 */
public class SearchPostList extends SearchContentList<Post> {

    public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.SearchPostList.thread";

    private Thread getThread() {
        return (Thread) getIntent().getSerializableExtra(INTENT_EXTRA_THREAD);
    }

    @Override
    protected UpdatableArrayAdapter<Post> getListAdapter(DownloadImageListener avatarDownloadListener, DownloadImageListener attachDownloadListener) {
        return new PostListAdapter(this, getThread(), avatarDownloadListener, null, null);
    }

    @Override
    protected SearchCompleteServerRequest<List<Post>> getServerRequest(String query) {
        Thread thread = getThread();
        return ServicesManager.getServerRequestBuilder().buildSearchPostCompleteServerRequest(
                thread != null ? thread.getThreadid() : null, query, searchRequestlistener);
    }

    @Override
    protected CharSequence getSearchTitle() {
        Thread thread = getThread();
        return getString(R.string.search_posts_title, thread != null ? thread.getThreadtitle() : "");
    }
}
