/*
 * Adapter that presents a server-paged list as one ListView, showing a run of consecutive loaded
 * pages from a wrapped UpdatableArrayAdapter. Between pages it adds separator rows, and at either
 * end it adds loading rows that fetch the adjacent page. Responses pass through addPageToCache
 * into a per-page cache (pagesCache), and addActivePage or setActivePage turn cached pages into
 * the active window. The active window is firstActivePage plus the per-page counts in
 * activePagesItemsCount. getCompoundPosition maps each list position back to a page and a wrapped
 * position, and getView uses that result to pick the row type, trigger loads and track the current
 * page.
 */
package com.ixvetec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Pagable List adapter. 
 * 
 *  1. Show Inderminate progress bar in BaseListActivity when execute server request
 * 	2. Cache precache pages
 * 	3. Providing compacity with standard ListAdapter (with few exceptions).
 * 	4. Support paginable view in ListView.
 * 	5. Support updates in ListView.
 * 	6. Support iterators showed in ListView. 
 * 
 *
 * @param <E> item type
 * @param <T> server response payload type
 */
public class PaginableListAdapter<E, T> implements WrapperListAdapter, AdapterView.OnItemClickListener {

	/**
	 * Status values for PageData.status: LOADING is set when a request is issued, LOADED only in
	 * addPageToCache, and NOT_LOADED on creation or after a failed or cancelled request.
	 */
	private static final int PAGE_LOADING = 2;
	private static final int PAGE_LOADED = 1;
	private static final int PAGE_NOT_LOADED = 0;

	/**
	 * UNDEFINED_INDEX also serves as the inPagePosition marker for a page separator row;
	 * getItemViewType relies on this.
	 */
	private static final int UNDEFINED_ID = -1;
	private static final int UNDEFINED_INDEX = -1;
	private static final boolean PRECACHE = true;
	/**
	 * Own view types are numbered after the wrapped ones. For example, with one wrapped type the
	 * loading row is type 1, the separator is type 2, and getViewTypeCount returns 3.
	 */
	private static final int OWN_VIEW_TYPE_COUNT = 2;
	private static final int OWN_PAGE_SEPARATOR_VIEW_TYPE = 1;
	private static final int OWN_LOADING_VIEW_TYPE = 0;
	/**
	 * Marker placed in CompoundPosition.inPagePosition for a loading row, so it can be told apart
	 * from the separator marker of -1.
	 */
	private static final int LOADING_INDEX = -2;
	
	
	/**
	 * When the first active page is not page 1, a loading row for the previous page sits at
	 * position 0 and the first page's separator sits at position 1.
	 */
	private static final int PAGE_LEADING_VIEW_COUNT = 2;
	/**
	 * A single loading row for the page after the last active page.
	 */
	private static final int PAGE_TRAILING_VIEW_COUNT = 1;
	
	private static final int FIRST_PAGE_LEADING_VIEW_COUNT = 0;
	private static final int LAST_PAGE_TRAILING_VIEW_COUNT = 0;
	
	/**
	 * Page numbers are 1-based; a page is stored in pagesCache at index page - 1.
	 */
	private static final int FIRST_PAGE_INDEX = 1;
	
	private static final String TAG = PaginableListAdapter.class.getSimpleName();

	
	//
	// ivar
	//
	// current showed page
	private int currentPage = UNDEFINED_ID;
	/**
	 * Items per page as derived in addPageToCache; getView uses it to decide when a page becomes
	 * current.
	 */
	private int perPage;
	
	//Fields for check thet page on bounds of number pages
	private int totalPages = 0;
	/**
	 * Taken from the most recent response; totalPages also bounds which pages getCachePageData
	 * will return.
	 */
	private int totalItems = 0;
	
	//List adapter wrapped by paginator capabilities
	private UpdatableArrayAdapter<E> wrappedAdapter;
	
	//All pages data management
	private Vector<PageData<E>> pagesCache;
	
	//Integer array for saving number of items in each pade
	//need for getItem(int) method
	private int[] activePagesItemsCount;
	/**
	 * Page number of activePagesItemsCount[0]; set to UNDEFINED_INDEX whenever there are no active
	 * pages.
	 */
	private int firstActivePage = 0;
	
	
	private ViewAdapter<Integer> pageSeparatorViewAdapter;
	private ViewAdapter<Integer> loadingPageViewAdapter;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * posted nav updates and page loads run on that thread.
	 */
	private Handler uiHandler = new Handler();
	private int wrappedViewTypeCount;
	private PaginableServerRequest<T> serverRequest;
	/**
	 * Receives callbacks only from PaginableServerRequestListener; precache requests never reach
	 * it.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener;
	private ListExtractor<E, T> listExtractor;
	private PaginableListView paginableListView;
	private OnPageChangedListener onPageChangedListener;
	/**
	 * Set only by the BaseListActivity constructor; without it the progress bar calls do nothing.
	 */
	private BaseListActivity baseListActivity;
	private BaseListFragment baseListFragment;
	
	/**
	 * Context variant: the indeterminate progress bar is never shown. The adapter registers itself
	 * with the list view before any page exists.
	 */
	public PaginableListAdapter(Context context, PaginableListView paginableListView, UpdatableArrayAdapter<E> wrappedAdapter, 
			PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor, IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
		this.serverRequest = serverRequest;
		this.paginableListView = paginableListView;
		this.listExtractor = listExtractor;
		
		//
		// Initialize page loading components
 		pageSeparatorViewAdapter = new PageSeparatorViewAdapter(context);
		loadingPageViewAdapter = new LoadingPageViewAdapter(context);
		this.wrappedAdapter = wrappedAdapter;
		// Read once, so own view type numbers stay fixed even if the wrapped adapter later reports
		// a different count.
		wrappedViewTypeCount = this.wrappedAdapter.getViewTypeCount();
		this.externServerRequestListener = externServerRequestListener;
		
		paginableListView.setPaginableListAdapter(this);
		
		// Initialize Handler in main thread
		uiHandler = new Handler();
	}
	
	/**
	 * Same setup as the Context constructor, but it keeps the activity so that loads show and hide
	 * its progress bar.
	 */
	public PaginableListAdapter(BaseListActivity context, PaginableListView paginableListView, UpdatableArrayAdapter<E> wrappedAdapter, 
			PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor, IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
		this.baseListActivity = context;
		this.serverRequest = serverRequest;
		this.paginableListView = paginableListView;
		this.listExtractor = listExtractor;
		
		//
		// Initialize page loading components
 		pageSeparatorViewAdapter = new PageSeparatorViewAdapter(baseListActivity);
		loadingPageViewAdapter = new LoadingPageViewAdapter(baseListActivity);
		this.wrappedAdapter = wrappedAdapter;
		
		wrappedViewTypeCount = this.wrappedAdapter.getViewTypeCount();
		this.externServerRequestListener = externServerRequestListener;
		
		paginableListView.setPaginableListAdapter(this);
		
		// Initialize Handler in main thread
		uiHandler = new Handler();
	}

	public PaginableListView getListView() {
		return paginableListView;
	}
	
	/**
	 * Stores one response's items and navigation in the cache, then tries to show that page. A
	 * missing PageNav is replaced by an empty one.
	 */
	public void addPageToCache(PaginableServerResponse<T> paginableResponse) {
		PageNav pageNav = paginableResponse.getPageNav();
		if (pageNav == null) {
			pageNav = new PageNav();
		}
		int page = pageNav.getPagenumber();
		int totalPages = pageNav.getTotalpages(),
			totalItems = pageNav.getTotal();
		Log.d(TAG, 
				"addPageToCache pageNumber=" + page + " totalPages="
						+ totalPages + " totalItems=" + totalItems);
		
		// A smaller page count than before drops the active window, because its positions may no
		// longer match the server's paging.
		if ( this.totalPages > totalPages && this.totalPages > 0 ) {
			// Fewer pages than before: the active pages are stale
			cleanActivePages();
			Log.d(TAG, "Page cache invalid, the number of pages or items was changed");
		}
		
		this.totalPages = totalPages;
		this.totalItems = totalItems;

		// For example, 95 items over 10 pages gives ceil(9.5) = 10. With both totals 0, the double
		// division yields NaN, which casts to 0.
		perPage = (int) Math.ceil(this.totalItems / (this.totalPages * 1.0));

		// The cache must first be grown to totalPages, or getCachePageData would return null for
		// this page.
		expandPagesCache(totalPages);
		PageData<E> pageData = getCachePageData(page);
		pageData.status = PAGE_LOADED;
		pageData.items = listExtractor.getList(paginableResponse);
		pageData.nav = pageNav;
		// The page only joins the visible window if nothing is active or it is adjacent to the
		// current window.
		addActivePage(page);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows tagged with a PageNav.NavButton jump to that button's page. A null tag or a page
		// number of 0 or less is ignored.
		PageNav.NavButton pageNavButton = (PageNav.NavButton) view.getTag();
		if ( pageNavButton != null && pageNavButton.getCurpage() > 0 )
			selectPage( pageNavButton.getCurpage() );
	}
	
	/**
	 * Precache page data for some page
	 * 
	 * @param page
	 */
	public void preCachePage(int page) {
		preCachePage(page, null);
	}
	
	private void showInderterminateProgressBar() {
		if (baseListActivity != null) {
			baseListActivity.showInderterminateProgressBar();
		}
	}

	private void hideInderterminateProgressBar() {
		if (baseListActivity != null) {
			baseListActivity.hideInderterminateProgressBar();	
		} 
	}
	
	/**
	 * Starts a background load for a page unless it is already LOADED, and shows the progress bar.
	 * The optional after runnable runs at once when the page is cached, or after a successful
	 * load.
	 */
	private void preCachePage(int page, Runnable after) {
		PageData<E> pd = getCachePageData(page);
		// check if data is present 
		if ( pd == null || !pd.isLoaded() ) {
			showInderterminateProgressBar();
			
			serverRequest.asyncExecuteForPage(page, new PreCachePaginableServerRequestListener(page, after));
			// Before the first response pagesCache is null, so this status change is silently
			// skipped for that request.
			setCachePageStatus(page, PAGE_LOADING);
		} else if(after != null){
			after.run();
		}
	}
	
	/**
	 * Set active page for show, load if needed
	 * 
	 * @param page
	 */
	public void selectPage(int page) {
		selectPage(page, null);
	}
	
	/**
	 * Will select page, load it is unavailable, select element intended.
	 *
	 * 1. If no page was set, the current page is the first one, or the selected
	 *    page does not follow the current one, it is set as the only active page
	 * 2. Otherwise the page is appended using getConsecutivePage
	 */
	public void selectPage(int page, final PaginableListItemSelector<E> select) {
		// This path replaces the window with the single selected page. It is used when nothing was
		// selected yet, when the current page is 1, or when the target does not directly follow
		// the current page.
		if (currentPage == UNDEFINED_ID
				|| currentPage == FIRST_PAGE_INDEX
				|| page != currentPage + 1) {
			setCurrentPage(page);
			final PageData<E> pd = getCachePageData(page);
			// check if data is present 
			if (pd != null && pd.isLoaded() ) {
				// For the last page, the previous page is precached first. Its load goes through
				// addPageToCache and addActivePage, which prepend it and shift list positions, so
				// the jump waits until that is done.
				if (page == totalPages && page != 1) {
					// last page: jump only after the previous page is precached
					setActivePage(page);
					selectPagePreCache(page, new Runnable() {
						@Override
						public void run() {
							if (select != null) {
								jumpToItem(page, select);
							}
						}
					});
				} else {
					// regular action
					setActivePage(page);
					if (select != null) {
						jumpToItem(page, select);
					}
					selectPagePreCache(page);
				}
			} else {

				// Paired with onRefreshComplete, which runs in the runnable below or in the
				// listener's error and cancel paths.
				paginableListView.preppareToRefresh();
				
				// On success the listener first caches the page, which may add it to the current
				// window; then this runnable calls setActivePage, which resets the window to just
				// this page.
				serverRequest.asyncExecuteForPage(page,
						new PaginableServerRequestListener(page, () -> {

							if (page == totalPages && page != 1) {
								// last page: jump only after the previous page is precached
								setActivePage(page);
								selectPagePreCache(page, () -> {
									if (select != null) {
										jumpToItem(page, select);
									}
								});
							} else {
								// regular action
								setActivePage(page);
								if (select != null) {
									jumpToItem(page, select);
								}
								selectPagePreCache(page);
							}

							paginableListView.onRefreshComplete();
						}));

				setCachePageStatus(page, PAGE_LOADING);
			}
		} else {
			// try to get consecutive page
			getConsecutivePage(page);
			// Consecutive case: the next page is appended to the existing window instead of
			// replacing it. If that page is not cached yet, the append happens when its response
			// arrives.
			setCurrentPage(page);
			notifyDataSetChanged();
			if (select != null) {
				jumpToItem(page, select);
			} else {
				// Without a selector, the list scrolls to the first item row of the selected page.
				paginableListView.getListView().setSelection(getFirstPositionForActivePage(page));
			}
		}
	}

	/**
	 * Converts the item's wrapped-adapter index to a list position by adding the leading rows plus
	 * one per separator (length - 1). For example, with one active page and two leading rows,
	 * index 4 maps to position 6.
	 */
	public void jumpToItem(int page, E obj) {
		int index = wrappedAdapter.getPosition(obj);
		
		int padding = activePagesItemsCount.length - 1 + getLeadingViewsCount();

		paginableListView.getListView().setSelection(
				index
						+ padding);
	}
	
	public void jumpToItem(int page, PaginableListItemSelector<E> select) {
		jumpToItem(page, select.getItem(wrappedAdapter));
	}
	
	/**
	 * Precaches neighbours of the selected page: page 2 after page 1, page totalPages - 1 before
	 * the last page, otherwise both sides. Nothing is done when there is only one page.
	 */
	private void selectPagePreCache(int page, Runnable after) {
		if ( totalPages > 1 ) {
			if ( page == 1 ) {
				// prechache next page
				preCachePage(page + 1, after);
			} else if ( page == totalPages ) {
				// precache previous
				preCachePage(page - 1, after);
			} else {
				// precache both
				preCachePage(page + 1, after);
				// The same after runnable is handed to both neighbour loads.
				preCachePage(page - 1, after);
			}
		}
	}
	
	private void selectPagePreCache(int page) {
		selectPagePreCache(page, null);
	}
	
	/**
	 * Adding new page but only in case to next page
	 * 
	 * @param page
	 */
	public void getConsecutivePage(int page) {
		// If the page is cached it is added to the window at once; otherwise it is added when the
		// PaginableServerRequestListener success path calls addPageToCache.
		PageData<E> pd = getCachePageData(page);
		
		// check if data is present 
		if ( pd != null && pd.isLoaded() ) {
			addActivePage(page);
		}
		else {
			showInderterminateProgressBar();
			serverRequest.asyncExecuteForPage(page, new PaginableServerRequestListener(page) );
			setCachePageStatus(page, PAGE_LOADING);
		}
	}

	/**
	 * Return all items
	 * 
	 * @return
	 */
	public List<E> getItems() {
		// Collects items from every loaded cached page in page order, whether or not it is active.
		// Pages never loaded contribute nothing.
		ArrayList<E> items = new ArrayList<E>();
		
		if ( pagesCache != null ) {
			for ( PageData<E> pd : pagesCache ) {
				if ( pd != null && pd.items != null ) {
					items.addAll( pd.items );
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Clear all loaded data
	 */
	public void clean() {
		// Drops the window, totals and cache, so getCachePageData returns null for every page
		// until the next response.
		cleanActivePages();
		totalPages = 0; totalItems = 0;
		pagesCache = null;
	}
	
	/**
	 * Clear all and reload data from current point
	 * 
	 */
	public void refresh() {
		// After clean, the cache is empty, so selectPage always takes its load path for the
		// current page or page 1.
		clean();
		if ( currentPage != UNDEFINED_ID ) {
			selectPage(currentPage);
		} else {
			selectPage(FIRST_PAGE_INDEX);
		}
	}
	
	//
	// Wrapped differecies
	//
	@Override
	public boolean areAllItemsEnabled() {
		// Separator and loading rows are never enabled, so not all items are.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only rows backed by the wrapped adapter can be enabled; separator and loading rows are
		// always disabled.
		CompoundPosition cp = getCompoundPosition(position);
		
		return (cp.wrappedAdapterPosition != UNDEFINED_INDEX) ? 
				wrappedAdapter.isEnabled(cp.wrappedAdapterPosition) : false;
	}

	@Override
	public int getCount() {
		// Example: pages 3 and 4 active with 10 items each out of 5 pages gives 2 leading + 20 + 1
		// separator + 1 trailing = 24 rows. With no active pages the count is 0.
		return activePagesItemsCount != null ? 
				  getLeadingViewsCount()
				+ wrappedAdapter.getCount()
				+ getPageSeparatorsViewsCount()
				+ getTrailingViewsCount() : 0;
	}


	@Override
	public Object getItem(int position) {
		// Separator and loading rows have no item and return null.
		CompoundPosition cp = getCompoundPosition(position);
		
		return (cp.wrappedAdapterPosition != UNDEFINED_INDEX) ? 
				wrappedAdapter.getItem(cp.wrappedAdapterPosition) : null;
	}

	@Override
	public long getItemId(int position) {
		CompoundPosition cp = getCompoundPosition(position);
		if (cp.wrappedAdapterPosition != UNDEFINED_INDEX) {
			return wrappedAdapter.getItemId(cp.wrappedAdapterPosition);
		} else {
			return UNDEFINED_ID;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return getItemViewType(getCompoundPosition(position));
	}

	private int previousPage = 0;
	private int previousPosition = Integer.MIN_VALUE;
	private volatile boolean up = true;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// up is true while positions increase. previousPosition starts at Integer.MIN_VALUE, so
		// the first call counts as moving up.
		up = previousPosition <= position;
		previousPosition = position;

		View view = null;
		CompoundPosition cp = getCompoundPosition(position);
		int viewType = getItemViewType(cp);
		
		int pageNumber = cp.page;

		// View types at or above wrappedViewTypeCount are the adapter's own separator and loading
		// rows.
		if (viewType >= wrappedViewTypeCount) {
			switch (viewType - wrappedViewTypeCount) {
			case OWN_LOADING_VIEW_TYPE:
				view = loadingPageViewAdapter.getView(pageNumber, convertView,
						parent);
				// Loading the page is posted rather than run inline, so the window and the wrapped
				// data change after this getView call returns.
				uiHandler.post(() -> getConsecutivePage(pageNumber));
				if (PRECACHE) {
					preCache(pageNumber);
				}
				break;

			case OWN_PAGE_SEPARATOR_VIEW_TYPE:
				view = pageSeparatorViewAdapter.getView(pageNumber, convertView,
						parent);
				if (PRECACHE) {
					preCache(pageNumber);
				}

				break;
			default:
				break;
			}
		} else {
			view = wrappedAdapter.getView(cp.wrappedAdapterPosition,
					convertView, parent);

			// The current page is updated at three in-page offsets. For perPage 10 these are 5, 2
			// and 6, because perPage / 4 * 3 is integer (10/4)*3.
			if (perPage > 0 && cp.inPagePosition == perPage / 2) {
				setCurrentPage(pageNumber);
			} else if (perPage > 0 && cp.inPagePosition == perPage / 4) {
				setCurrentPage(pageNumber);
			} else if (perPage > 0 && cp.inPagePosition == perPage / 4 * 3) {
				setCurrentPage(pageNumber);
			}

			// Reaching the final row marks the last page as current even if its offsets were
			// skipped.
			if (position == getCount() - 1) {
				setCurrentPage(totalPages);
			}
		}

		return view;
}

	/**
	 * Precache pages.
	 * 
	 * Base on the direction of scrolling preload the next one.
	 * */
	private void preCache(int pageNumber) {
		// Runs once per page change. Moving up precaches the next page; moving down precaches
		// pageNumber - 2, but only when pageNumber - 1 is above page 1.
		if(previousPage != pageNumber){
			if (up && pageNumber < totalPages) {
				preCachePage(pageNumber + 1);
				previousPage = pageNumber;
			} else if (!up && pageNumber - 1 > FIRST_PAGE_INDEX) {
				preCachePage(pageNumber - 2);
				previousPage = pageNumber - 1;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return wrappedViewTypeCount + OWN_VIEW_TYPE_COUNT;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		// Reports the wrapped adapter's emptiness, ignoring separator and loading rows.
		return wrappedAdapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers sit on the wrapped adapter, so its notifyDataSetChanged is what refreshes the
		// ListView.
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

	//
	// Actions may need overrided in sequence
	//
	/**
	 * Removes the item from the cached pages only; the wrapped adapter is not updated.
	 * 
	 * @param item 
	 */
	public void remove(E item) {
		// The per-page counts in activePagesItemsCount stay as they were until
		// notifyDataSetChanged recounts them from the cache.
		if ( pagesCache != null ) {
			for ( PageData<E> pd : pagesCache ) {
				if ( pd != null && pd.items != null ) {
					pd.items.remove(item);
				}
			}
		}
	}
	
	public void notifyDataSetChanged() {
		// Recounts each active page from its cached items before notifying, so later position
		// mapping matches the current cache.
		if ( activePagesItemsCount != null ) {
			for( int i = 0; i < activePagesItemsCount.length; i++ ) {
				PageData<E> pd = getCachePageData(firstActivePage + i);
				activePagesItemsCount[i] = pd.itemsCount();
			}
		}
		
		// and notify data clear for wrapped adapter
		wrappedAdapter.notifyDataSetChanged();
	}
	
	public void setNotifyOnChange(boolean notifyOnChange) {
		wrappedAdapter.setNotifyOnChange(notifyOnChange);
	}

	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}
	
	//
	// private parts
	//
	private int getLeadingViewsCount() {
		// Two leading rows whenever a window exists and does not start at page 1.
		return activePagesItemsCount != null
				// if not the first page view leading
				&& firstActivePage != FIRST_PAGE_INDEX ? PAGE_LEADING_VIEW_COUNT
				: FIRST_PAGE_LEADING_VIEW_COUNT;
	}
	
	private int getTrailingViewsCount() {
		// One trailing row while the last active page is below totalPages. For example, pages 3
		// and 4 of 5 give 3 + 2 < 6, so one row.
		return activePagesItemsCount != null 
				&& ( firstActivePage + activePagesItemsCount.length ) < ( totalPages + 1 ) ? 
						  PAGE_TRAILING_VIEW_COUNT : LAST_PAGE_TRAILING_VIEW_COUNT;
	}
	
	/**
	 * One separator between each pair of adjacent active pages.
	 */
	private int getPageSeparatorsViewsCount() {
		return ( activePagesItemsCount != null && activePagesItemsCount.length > 0 )  
				?
						activePagesItemsCount.length - 1 : 0;
	}
	
	/**
	 * 
	 * @param position
	 * @return if position wrong returns undefined invalid (UNDEFINED_INDEX * 3)
	 */
	private CompoundPosition getCompoundPosition(int position) {
		// Trace with pages 3 and 4 active (10 items each, 2 leading rows): position 0 is the
		// loading row of page 2, 1 the separator of page 3, 2 to 11 are wrapped items 0 to 9, 12
		// the separator of page 4, 13 to 22 are items 10 to 19, and 23 the loading row of page 5.
		int page = UNDEFINED_ID,
			inPagePosition = UNDEFINED_INDEX,
			wrappedAdapterPosition = UNDEFINED_INDEX;
		
		if (activePagesItemsCount != null) {
			
			int leadingViewsCount = getLeadingViewsCount();
				
			// FIRST_PAGE_LEADING_VIEW_COUNT is 0 here, so only row 0 of a window with leading rows
			// skips this branch.
			if (leadingViewsCount <= 0 
					|| position != FIRST_PAGE_LEADING_VIEW_COUNT)  {
				inPagePosition = position;
				// substract leading count
				inPagePosition -= leadingViewsCount;
				// Wrapped positions start at 0; the constant is used as that zero.
				wrappedAdapterPosition = FIRST_PAGE_LEADING_VIEW_COUNT;
				// indexes of page start items
				// cross pages can exists when called one more time
				// iterator.next() on last page item
				// or at any another position between two adjacent pages
				int i = 0;
				// Each skipped page consumes its items plus one separator row. A remainder of -1
				// then lands on the next page's separator.
				for( int max = activePagesItemsCount.length; i < max
						// crros pages item in position with page start index
						&& inPagePosition > 0 
						// inPagePosition >= page size (collision found)
						&& inPagePosition >= activePagesItemsCount[i]; i++) {
					
					int pi = activePagesItemsCount[i];
					inPagePosition -= pi + 1;
					wrappedAdapterPosition += pi; 
				}
				
				page = firstActivePage + i;
				
				// if in right bounds
				if ( inPagePosition >= 0 && i < activePagesItemsCount.length ) {
					wrappedAdapterPosition += inPagePosition;
				} 
				else { 
					wrappedAdapterPosition = UNDEFINED_INDEX;
					// search for loading item
					if ( i == activePagesItemsCount.length ) {
						inPagePosition = LOADING_INDEX;
					}
				}
				
			} else {
				// Row 0 with leading rows is the loading row for the page before the window.
				page = firstActivePage - 1;
				inPagePosition = LOADING_INDEX;
			}
		}
		
		return new CompoundPosition(page, inPagePosition, wrappedAdapterPosition);
	}
	
	/**
	 * Returns position of first active page
	 * WARNING: Only for active pages
	 * 
	 * @param page
	 * @return
	 */
	private int getFirstPositionForActivePage(int page) {
		// Adds the leading rows plus, for each earlier active page, its items and one separator.
		// For pages 3 and 4 with 10 items each, page 4 gives 2 + 11 = 13. Pages outside the window
		// give 0.
		int pos = 0; 
		if ( page >= firstActivePage && activePagesItemsCount != null ) {
			int max = activePagesItemsCount.length;
			if ( page <= ( firstActivePage + max ) ) {
				int curPage = page - firstActivePage;
				pos += getLeadingViewsCount();
				for (int i = 0; i < curPage && i < max; i++) {
					pos += 1/* page separator */+ activePagesItemsCount[i];
				}
			}
		}
		
		return pos;
	}
	
	private int getItemViewType(CompoundPosition cp) {
		// Item rows use the wrapped type, inPagePosition -1 gives the separator type, and any
		// other non-item row (LOADING_INDEX) gives the loading type.
		return (cp.wrappedAdapterPosition != UNDEFINED_INDEX) ? 
				wrappedAdapter.getItemViewType(cp.wrappedAdapterPosition) :
					( ( cp.inPagePosition == UNDEFINED_INDEX ) ? 
						//CompoundPosition position
						(wrappedViewTypeCount + OWN_PAGE_SEPARATOR_VIEW_TYPE) :
							((wrappedViewTypeCount + OWN_LOADING_VIEW_TYPE )) );
	}
	
	/**
	 * Cache init part
	 * 
	 * @param page
	 * @return
	 */
	private PageData<E> getCachePageData(int page) {
		// Creates entries lazily. It returns null when the cache is absent or page is outside 1 to
		// totalPages, even if the Vector is longer.
		PageData<E> pd = null;
		
		if ( pagesCache != null ) {
			int i = page - 1;
			if ( i >= 0 && i < totalPages ) {
				pd = pagesCache.get(i);
				if ( pd == null ) {
					pd = new PageData<E>(page);
					pagesCache.set(i, pd);
				}
			}
		}
		
		return pd;
	}
	
	private void setCachePageStatus(int page, int status) {
		PageData<E> pd = getCachePageData(page);
		
		if ( pd != null ) {
			pd.status = status;
		}
	}
	
	private void expandPagesCache(int newTotalPages) {
		// Only grows the cache, padding it with nulls; a smaller total keeps old entries but
		// getCachePageData stops returning them.
		if ( pagesCache == null ) {
			pagesCache = new Vector<PaginableListAdapter.PageData<E>>();
		}
		int i = newTotalPages - pagesCache.size();
		for ( int j = 0; j < i; j++ ) {
			pagesCache.add(null);
		}
	}
	
	private void cleanActivePages() {
		// Clearing the wrapped data as well keeps getCount at 0 in step with the null window.
		activePagesItemsCount = null;
		firstActivePage = UNDEFINED_INDEX;
		wrappedAdapter.onDataChanged(null);
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	private void setActivePage(int page) {
		// A loaded page becomes the only active page and the list scrolls to its first item; an
		// unloaded one empties the window.
		PageData<E> pd = getCachePageData( page );
		
		setCurrentPage(page);
		if ( pd != null && pd.isLoaded() ) {
			firstActivePage = page;
			activePagesItemsCount = new int[1];
			activePagesItemsCount[0] = pd.itemsCount();
			wrappedAdapter.onDataChanged(pd.items);
			
			paginableListView.getListView().setSelection(getFirstPositionForActivePage(page));
		} else {
			firstActivePage = UNDEFINED_INDEX;
			activePagesItemsCount = null;
			wrappedAdapter.onDataChanged(null);
		}
	}
	
	private void addActivePage(int page) {
		// Only a page directly before or after the window is merged in. A page already inside the
		// window just triggers a recount, and any other page is ignored.
		PageData<E> pd = getCachePageData( page );

		if ( pd != null && pd.isLoaded() ) {
			if ( activePagesItemsCount == null ) {
				setActivePage(page);
			} else {
				int pos = UNDEFINED_INDEX;
				int size = activePagesItemsCount.length;
				
				if ( page == firstActivePage - 1 ) {
					pos = 0; // to leading
				} else if ( page == firstActivePage + size) {
					pos = size; // to trailing
				}
				
				if ( pos != UNDEFINED_INDEX ) {
					CompoundPosition firstVisibleCompoundPosition = null;
						
						// Prepending shifts every row down, so the first visible row is captured
						// as page and offset before the change in order to restore it afterwards.
						if (pos == 0) {
							int firstVisiblePosition = paginableListView
									.getListView().getFirstVisiblePosition();
							firstVisibleCompoundPosition = getCompoundPosition(firstVisiblePosition);

							Log.d(TAG,
									"firstVisiblePosition = "
											+ firstVisiblePosition
											+ "  firstVisibleCompoundPosition = "
											+ firstVisibleCompoundPosition);
							// set first element as current
							firstActivePage = page;
						}
					
					// set size based page
					int[] newActivePagesItemsCount =  new int[size + 1];
					//copy startpos 0,length size for leading 1 because otherwise
					System.arraycopy(activePagesItemsCount, 0, newActivePagesItemsCount, pos == 0 ? 1 : 0, size);
					// When prepending, the old counts are copied one slot to the right so index 0
					// is free for the new page.
					newActivePagesItemsCount[pos] = pd.itemsCount();
					activePagesItemsCount = newActivePagesItemsCount;
					
					if ( pos == 0 )
						firstActivePage = page;
					
					//accessess pages to set to wrapped data
					ArrayList<E> items = new ArrayList<E>();
					// The wrapped adapter receives the concatenated items of all active pages in
					// page order.
					size += 1;
					for( int i = 0; i < size; i++ ) {
						pd = getCachePageData(firstActivePage + i);
						if ( pd.items != null )
							items.addAll(pd.items);
					}

					wrappedAdapter.onDataChanged(items);
					
					// Example: if item 3 of page 5 was visible and page 4 with 10 items is
					// prepended, the selection becomes 2 + 11 + 3 = 16.
					if (firstVisibleCompoundPosition != null) {

						Log.d(TAG,
								"getFirstPositionForActivePage = "
										+ getFirstPositionForActivePage(firstVisibleCompoundPosition.page));
						int selectPage = firstVisibleCompoundPosition.page;

						int selectPagePosition = firstVisibleCompoundPosition.inPagePosition;

						// A captured separator or loading row of the new first page is moved to
						// the following page.
						if (selectPagePosition < 0
								&& selectPage == firstActivePage) {
							selectPage = selectPage + 1;
						}

						paginableListView
								.getListView()
								.setSelection(
										getFirstPositionForActivePage(selectPage)
												+ selectPagePosition);
					}
				} else if ( page >= firstActivePage 
				&& page < ( firstActivePage + size) ) {
					// cache reloaded, just update for no change
					notifyDataSetChanged();
				}
			}
		}
	}
	
	public void setOnPageChangedListener(
			OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	private void setCurrentPage(int pageNumber) {
		// Also called from getView while scrolling, so the listener may fire repeatedly for the
		// same page. The nav update is posted to the handler.
		this.currentPage = pageNumber;
		final PageData<E> data = getCachePageData( pageNumber );
		if ( data != null && data.nav != null ) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					paginableListView.setPageNav(data.nav);
				}
			});
		}
		
		if (onPageChangedListener != null)
			onPageChangedListener.onPageChanged(pageNumber);
	}
	
	
	/**
	 * This is a non-static inner class, so an instance can only be created through an adapter
	 * instance.
	 */
	public abstract class OnPageChangedListener {
		public abstract void onPageChanged(int pageNumber);
	}
	
	//
	// internal classes
	//
	/**
	 * Class to compound position of item and it location position
	 *
	 */
	private static class CompoundPosition {
		/**
		 * inPagePosition holds -1 for a separator and LOADING_INDEX for a loading row;
		 * wrappedAdapterPosition is -1 for any non-item row.
		 */
		protected int page, inPagePosition, wrappedAdapterPosition;

		public CompoundPosition(int page, int inPagePosition,
				int wrappedAdapterPosition) {
			super();
			this.page = page;
			this.inPagePosition = inPagePosition;
			this.wrappedAdapterPosition = wrappedAdapterPosition;
		}

		@Override
		public String toString() {
			return "CompoundPosition [page=" + page + ", inPagePosition="
					+ inPagePosition + ", wrappedAdapterPosition="
					+ wrappedAdapterPosition + "]";
		}
	}
	
	/**
	 * Cached data of a single page: items, navigation and load status
	 * 
	 * @param <E>
	 */
	private static class PageData<E> {
		/**
		 * status holds one of the PAGE_ constants; items stays null until a response fills it, and
		 * itemsCount then returns 0.
		 */
		protected int status;
		protected int page;
		protected List<E> items;
		protected PageNav nav;
		
		public PageData(int page, List<E> items, int status) {
			super();
			this.page = page;
			this.items = items;
			this.status = status;
		}
		
		public PageData(int page) {
			this.page = page;
			this.status = PAGE_NOT_LOADED;
		}
		
		protected boolean isLoaded() {
			return status == PAGE_LOADED;
		}
		
		protected boolean isLoading() {
			return status == PAGE_LOADING;
		}
		
		protected int itemsCount() {
			return items == null ? 0 : items.size();
		}
	}
	
	
	/**
	 * Request listner for just caching
	 * 
	 * Allows to cache some responses for future reference in {@link PageData}
	 */
	protected class PreCachePaginableServerRequestListener implements
			IServerRequest.ServerRequestListener<PaginableServerResponse<T>> {
		
		/**
		 * after is null when built with the single-argument constructor.
		 */
		private int page;
		private Runnable after;

		public PreCachePaginableServerRequestListener(int page) {
			this.page = page;
		}
		
		public PreCachePaginableServerRequestListener(int page, Runnable after) {
			this.page = page;
			this.after = after;
		}

		@Override
		public void onServerRequestSuccess(
				PaginableServerResponse<T> response) {
			// after runs only on success; on error or cancel the status goes back to NOT_LOADED,
			// so a later precache retries.
			hideInderterminateProgressBar();
			addPageToCache(response);
			//Performing additional action after request loading. 
			if (after != null) {
				after.run();
			}
		}

		@Override
		public void onServerRequestError(AppError error) {
			hideInderterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
		}

		@Override
		public void onServerRequestCanceled() {
			hideInderterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
		}
	}
	
	
	/**
	 * Handling lifecycle of internal wrapper for handling server responses.
	 */
	protected class PaginableServerRequestListener implements IServerRequest.ServerRequestListener<PaginableServerResponse<T>> {

		/**
		 * A non-null after marks a request from selectPage, which called preppareToRefresh.
		 */
		private int page;
		private Runnable after;
		
		public PaginableServerRequestListener(int page) {
			this.page = page;
		}
		
		public PaginableServerRequestListener(int page, Runnable after) {
			this.page = page;
			this.after = after;
		}
		
		@Override
		public void onServerRequestSuccess(PaginableServerResponse<T> response) {
			hideInderterminateProgressBar();
			// The page is cached before the external listener and after run, so both see it in the
			// cache.
			addPageToCache(response);
			if (externServerRequestListener != null) {
				externServerRequestListener.onServerRequestSuccess(response);
			}
			if (after != null) {
				after.run();
			}
		}

		@Override
		public void onServerRequestError(AppError error) {
			hideInderterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
			// Only requests with after started a refresh, so only they end it here.
			if (after != null) {
				paginableListView.onRefreshComplete();
			}
			if (externServerRequestListener != null) {
				externServerRequestListener.onServerRequestError(error);
			}
		}

		@Override
		public void onServerRequestCanceled() {
			hideInderterminateProgressBar();
			setCachePageStatus(page, PAGE_NOT_LOADED);
			if (after != null) {
				paginableListView.onRefreshComplete();
			}
			if (externServerRequestListener != null) {
				externServerRequestListener.onServerRequestCanceled();
			}
		}
		
	}
}
