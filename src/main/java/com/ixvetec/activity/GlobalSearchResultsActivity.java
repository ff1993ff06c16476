/*
 * Shows paged global search results for a search id taken from the launching intent. With an id,
 * it builds a show-results request, a BasicContentListAdapter that loads avatars and a
 * PaginableListAdapter that turns responses into items through GlobalSearchResponseListExtractor,
 * then loads the first page. Without an id, it shows a toast and closes.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.helper.GlobalSearchResponseListExtractor;
import com.ixvetec.server.requests.apimethods.SearchShowResultsServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class GlobalSearchResultsActivity extends BaseListActivity {

	private String searchId;
	private SearchShowResultsServerRequest<GlobalSearchResponse> serverRequest;

	private BasicContentListAdapter listAdapter;
	private ImageViewDownloadImageListener avatarDownloadImageListener;

	private PaginableListAdapter<BasicContentItem, GlobalSearchResponse> listPaginableAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_search_results_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.global_search_results_title);

		searchId = getIntent().getStringExtra(GlobalSearchOptionsActivity.INTENT_EXTRA_GLOBAL_SEARCHID);
		if (searchId != null) {

			// Built once for this search id and handed to the paginable adapter below.
			serverRequest =
					ServicesManager.getServerRequestBuilder().buildSearchHomeShowResultsServerRequest(searchId, null);

			addFooterWhirlAds();

			avatarDownloadImageListener =
					new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
			listAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);
			listPaginableAdapter =
					new PaginableListAdapter<BasicContentItem, GlobalSearchResponse>(this,
							(PaginableListView) findViewById(R.id.list), listAdapter, serverRequest,
							new GlobalSearchResponseListExtractor(), null);
			getListView().setAdapter(listPaginableAdapter);
			this.listPaginableAdapter.refresh();
		} else {
			// finish() is passed to showToast as a Runnable rather than called directly, so
			// showToast decides when the activity closes.
			showToast("Intent did not have a valid response object!", new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
}
