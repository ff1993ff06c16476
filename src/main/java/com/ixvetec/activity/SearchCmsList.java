/*
 * Supplies the article-specific pieces to the generic search list: a CmsListAdapter for the rows,
 * a search request built for each query that reports to the inherited searchRequestlistener, and
 * the title string.
 */
package com.ixvetec.activity;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Searches the articles and lists the articles found.
 */
public class SearchCmsList extends SearchContentList<Article> {

    @Override
    protected UpdatableArrayAdapter<Article> getListAdapter(DownloadImageListener avatarDownloadListener, DownloadImageListener attachDownloadListener) {
        // The adapter takes only the avatar listener.
        return new CmsListAdapter(this, avatarDownloadListener);
    }

    @Override
    protected SearchCompleteServerRequest<List<Article>> getServerRequest(String query) {
        // A new request is built on each call and carries the query and the shared listener.
        return ServicesManager.getServerRequestBuilder().buildSearchCmsCompleteServerRequest(query, searchRequestlistener);
    }

    @Override
    protected CharSequence getSearchTitle() {
        return getString(R.string.search_articles_title);
    }
}
