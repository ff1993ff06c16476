/*
 * Supplies the blog-specific pieces to the generic search list: a BlogListAdapter for the rows, a
 * search request built for each query that reports to the inherited searchRequestlistener, and the
 * title string.
 */
package com.ixvetec.activity;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Searches the blog entries and lists the entries found.
 */
public class SearchBlogList extends SearchContentList<Blog> {

    @Override
    protected UpdatableArrayAdapter<Blog> getListAdapter(DownloadImageListener avatarDownloadListener, DownloadImageListener attachDownloadListener) {
        // Both image listeners are passed on, unlike the article search, which passes only the
        // avatar one.
        return new BlogListAdapter(this, avatarDownloadListener, attachDownloadListener);
    }

    @Override
    protected SearchCompleteServerRequest<List<Blog>> getServerRequest(String query) {
        return ServicesManager.getServerRequestBuilder().buildSearchBlogCompleteServerRequest(query, searchRequestlistener);
    }

    @Override
    protected CharSequence getSearchTitle() {
        return getString(R.string.search_blogs_title);
    }
}
