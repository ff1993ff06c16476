/*
 * Wraps a pull-to-refresh list with a bottom bar that holds a horizontal Gallery of page labels
 * and previous/next arrows. Callers pass a PageNav to setPageNav, which builds or refreshes a
 * PageNavAdapter that turns the nav's buttons into numbered labels with gaps marked. The bar
 * appears only when there is more than one page. Page changes are carried out by the
 * PaginableListAdapter: the arrows ask it for the neighbouring page, and it also receives clicks
 * on the labels. The pageCount and nav fields are shared by the view, the arrow handlers and the
 * inner adapters.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.custom.view.EmptyList;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.PageNav.NavButton;
import com.ixvetec.util.Screen;

import java.util.ArrayList;
import java.util.List;

public class PaginableListView extends LinearLayout {
    private static final String TAG = PaginableListView.class
            .getSimpleName();
    private Gallery pages;
    private PageNavAdapter pageNavAdapter;
    /**
     * Total number of pages. It is written by setPageNav, the PageNavAdapter constructor and
     * setPageCount, and read as the upper bound by onLastButtonClick, the arrow listener and
     * setSelectedPage.
     */
    private int pageCount;
    private GestureDetector gestures;
    private static final int SWIPE_MIN_DISTANCE = 60;
    private static final int SWIPE_MAX_OFF_PATH = 300;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    protected long lastleftswipe = 0L;
    protected long lastrightswipe = 0L;
    /**
     * Zero-based Gallery position of the selected page on the deprecated path, which PagesAdapter
     * highlights. It starts at 0, which matches page 1.
     */
    private int currentSelectPosition;
    /**
     * These hold color resource IDs, not color values, and both adapters resolve them with
     * getColor on each draw. They are static and not final, so reassigning one changes every
     * instance on its next redraw.
     */
    public static int DEFAULT_PAGE_NUMBER_COLOR = R.color.white;
    public static int CURRENT_PAGE_NUMBER_COLOR = R.color.background_button;
    private PullToRefreshListView list;
    private RelativeLayout rightNavButton;
    private RelativeLayout leftNavButton;
    private RelativeLayout bottomBarNavigator;
    private static final boolean DOUBLE_FLING = false;
    private static final int DOUBLE_SWIPE_MAX_DELAY = 700;
    /**
     * Last PageNav given to setPageNav. PageNavAdapter.getView reads this outer field for the
     * current page number, so it is assigned before the adapter is created.
     */
    private PageNav nav;
    private PaginableListAdapter<?, ?> pListAdapter;
    private boolean disableScroll = false;

    public PaginableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPages();
    }

    public PaginableListView(Context context) {
        super(context);
        initPages();
    }

    public void setBottomNavigation(boolean value) {
        bottomBarNavigator.setVisibility(value ? VISIBLE : GONE);
    }

    private void initPages() {
        // first inflate the layouts
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout's children to this LinearLayout, which
        // lets the findViewById calls below find them.
        inflater.inflate(R.layout.paginable_list_view, this);
        // then assign the parts in the right spots
        this.bottomBarNavigator = (RelativeLayout) findViewById(R.id.topbar_view);
        this.rightNavButton = (RelativeLayout) findViewById(R.id.right_nav_rl);
        this.leftNavButton = (RelativeLayout) findViewById(R.id.left_nav_rl);
        this.pages = (Gallery) findViewById(R.id.pages_view);
        this.list = (PullToRefreshListView) findViewById(android.R.id.list);
        pages.setVisibility(View.GONE);
        // The right arrow moves one page forward and the left arrow one page back. Both go through
        // pListAdapter, so setPaginableListAdapter must be called before the first click.
        rightNavButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onLastButtonClick(null);
            }
        });
        leftNavButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onFirstButtonClick(null);
            }
        });
        // The left arrow starts hidden because the first page has nothing before it. The listener
        // set in setPageNav updates both arrows after that.
        leftNavButton.setVisibility(View.INVISIBLE);
    }

    private boolean onGestureTouch(View v, MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    // /// for the empty list
    private EmptyList emptyList = null;

    public void bindEmptyList(EmptyList list) {
        this.emptyList = list;
        // The list reports through this callback whether it renders as empty, and the value is
        // forwarded to the bound EmptyList, if there is one.
        this.list.setListRender(value -> showEmpty(value));
    }

    public void showEmpty(boolean value) {
        if (emptyList != null) {
            emptyList.show(value);
        }
    }

    // /////////////// end for the empty list

    // ///// for the pull to refresh
    public void preppareToRefresh() {
        this.list.prepareForRefresh();
    }

    public void onRefresh() {
        this.list.onRefresh();
    }

    public void onRefreshComplete() {
        this.list.onRefreshComplete();
    }

    public PullToRefreshListView getListView() {
        return this.list;
    }

    // /// end pull to refresh

    public void setDivider(int colorID) {
        // The resource ID is resolved to a colour and wrapped in a drawable. The height is set to
        // one pixel because setDividerHeight takes pixels.
        this.list.setDivider(new ColorDrawable(getContext().getResources()
                .getColor(colorID)));
        this.list.setDividerHeight(1);
    }

    public void setPaginableListAdapter(PaginableListAdapter<?, ?> adapter) {
        this.pListAdapter = adapter;
        // The paginable adapter also acts as the Gallery's item click listener, so taps on page
        // labels reach it until setOnPageItemClickListener replaces it.
        this.pages.setOnItemClickListener(adapter);
    }

    public PaginableListAdapter<?, ?> getPaginableListAdapter() {
        return this.pListAdapter;
    }

    public void setOnPageItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.pages.setOnItemClickListener(itemClickListener);
    }

    /**
     * Provides the {@link PageNav} to create the number of pages
     * (pageNavAdapter use this object to draw correctly)
     *
     * @param nav
     */
    public void setPageNav(PageNav nav) {
        this.nav = nav;
        // With one page or none there is nothing to navigate, so the else branch hides both the
        // bar and the Gallery.
        if (nav.getTotalpages() > 1) {
            // The adapter is created only once. Later calls push the new nav into it and keep the
            // listener registered below. That path casts to PageNavAdapter, so it expects the
            // Gallery's adapter to have come from this method.
            if (pages.getAdapter() == null) {
                this.pageNavAdapter = new PageNavAdapter(getContext(), nav);
                pages.setAdapter(this.pageNavAdapter);
                // PageNavAdapter.getView calls this when it draws with a new current page. Example
                // with pageCount 5: page 1 hides the left arrow, page 5 hides the right one, and
                // page 3 shows both. pageCount is read at call time.
                this.pageNavAdapter.setOnPageChangeListener(new OnPageChangeListener() {
                    public void onPageChange(int page) {
                        if (page == 1) {
                            leftNavButton.setVisibility(View.INVISIBLE);
                            rightNavButton.setVisibility(View.VISIBLE);
                        } else if (page == pageCount) {
                            leftNavButton.setVisibility(View.VISIBLE);
                            rightNavButton.setVisibility(View.INVISIBLE);
                        } else {
                            leftNavButton.setVisibility(View.VISIBLE);
                            rightNavButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                ((PageNavAdapter) pages.getAdapter()).setPageNav(nav);
                // On the first call the constructor sets pageCount. On reuse it is refreshed here,
                // before notifyDataSetChanged causes redraws that may fire the listener.
                this.pageCount = nav.getTotalpages();
                ((PageNavAdapter) pages.getAdapter()).notifyDataSetChanged();
            }
            pages.setVisibility(View.VISIBLE);
            // Scrolls to the current page's label. addElipsis computed its index after the first,
            // last and ellipsis entries were added.
            pages.setSelection(((PageNavAdapter) pages.getAdapter()).selectedPageIndex());
            bottomBarNavigator.setVisibility(View.VISIBLE);
        } else {
            bottomBarNavigator.setVisibility(View.GONE);
            pages.setVisibility(View.GONE);
        }
    }

    public void onFirstButtonClick(View v) {
        // Steps back only while the result stays at least 1, so on page 1 nothing happens.
        if (pListAdapter.getCurrentPage() - 1 >= 1) {
            pListAdapter.selectPage(pListAdapter.getCurrentPage() - 1);
        }
    }

    public void onLastButtonClick(View v) {
        // Steps forward only while the result stays within pageCount. For example, with 5 pages a
        // click on page 5 does nothing.
        if ((pListAdapter.getCurrentPage() + 1) <= pageCount) {
            this.pListAdapter.selectPage(pListAdapter.getCurrentPage() + 1);
        }
    }

    /**
     * Sets the page count and the listener for page item clicks
     *
     * @param totalPages
     * @param itemClickListener
     */
    @Deprecated
    public void setPageCount(int totalPages, AdapterView.OnItemClickListener itemClickListener) {
        setPageCount(totalPages);
        setOnPageItemClickListener(itemClickListener);
    }

    /**
     * Sets how many pages there are, hiding the pages when there are fewer
     * than two
     *
     * @param totalPages
     */
    @Deprecated
    public void setPageCount(int totalPages) {
        this.pageCount = totalPages;
        // With fewer than two pages the adapter is removed, so getAdapter returns null again and a
        // later call creates a fresh adapter.
        if (totalPages < 2) {
            pages.setAdapter(null);
            pages.setVisibility(GONE);
        } else {

            // The else branch casts the existing adapter to PagesAdapter, so it expects any
            // adapter already set to come from this method.
            if (pages.getAdapter() == null) {
                pages.setAdapter(new PagesAdapter(getContext(), totalPages));
            } else {
                PagesAdapter adapt = (PagesAdapter) pages.getAdapter();
                adapt.setPageCount(totalPages);
                adapt.notifyDataSetChanged();
            }
            pages.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a one-based page number. When that differs from the stored index, the index changes
     * and the adapter redraws so the highlight moves. Otherwise the Gallery is only reselected if
     * its selection has drifted. Example: currentPage 3 gives index 2, which is selected when
     * pageCount is at least 3. An out-of-range page still updates the stored index but leaves the
     * Gallery alone.
     */
    @Deprecated
    public void setSelectedPage(int currentPage) {
        // because gallery is 0 based, but the pages are 1 based
        int pageToSelect = currentPage - 1;
        if (currentSelectPosition != pageToSelect) {
            // then we have to update the adapter to draw the label in the
            // correct color
            currentSelectPosition = pageToSelect;
            PagesAdapter pagesAdapter = (PagesAdapter) pages.getAdapter();
            if (pagesAdapter != null) {
                pagesAdapter.notifyDataSetChanged();
            }
            if (pageToSelect >= 0 && pageToSelect < pageCount) {
                pages.setSelection(pageToSelect);
            }
        } else {
            if (pages.getSelectedItemPosition() != currentSelectPosition) {
                if (pageToSelect >= 0 && pageToSelect < pageCount) {
                    pages.setSelection(pageToSelect);
                }
            }
        }
    }

    public static interface OnPageChangeListener {
        /**
         * Called when the current page number changes.
         *
         * @param page current page
         */
        public void onPageChange(int page);
    }

    /**
     * Deprecated adapter that labels pages "1" to "n" without gaps and highlights the label at the
     * outer currentSelectPosition.
     */
    @Deprecated
    protected class PagesAdapter extends BaseAdapter {
        private String[] mStrings;
        private Context mContext;
        private DisplayMetrics displayMetrics;

        public PagesAdapter(Context c, int totalPages) {
            mContext = c;
            displayMetrics = mContext.getResources().getDisplayMetrics();
            setPageCount(totalPages);

        }

        public void setPageCount(int totalPages) {
            // Rebuilds the labels from scratch, with position i holding page i + 1. A count of 3
            // gives "1", "2", "3", and a count of 0 gives an empty array.
            mStrings = new String[totalPages];
            for (int i = 1; i <= totalPages; i++) {
                mStrings[i - 1] = "" + i;
            }
        }

        public int getCount() {
            return mStrings.length;
        }

        public Object getItem(int position) {
            return mStrings[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView tvPage = new TextView(mContext);
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                        Gallery.LayoutParams.WRAP_CONTENT);
                tvPage.setLayoutParams(layoutParams);

                tvPage.setTextSize(Screen.getScreen().fontSize(5));
                tvPage.setTypeface(Typeface.SANS_SERIF);
                convertView = tvPage;

            }
            // Tag, text and colour are set on every call because a recycled view still shows its
            // previous page. A highlighted label that is recycled therefore gets the default
            // colour back.
            convertView.setTag(getItem(position));
            ((TextView) convertView).setText((String) getItem(position));
            // set text color depending if this is the current page
            int color = getContext().getResources().getColor(DEFAULT_PAGE_NUMBER_COLOR);
            if (currentSelectPosition == position) {
                color = getContext().getResources().getColor(CURRENT_PAGE_NUMBER_COLOR);
            }
            ((TextView) convertView).setTextColor(color);
            return convertView;
        }

        private int convertDipToPixel(int value) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    value, displayMetrics) + 0.5);
        }

    }

    /**
     * Adapter to draw a list of {@link NavButton navigator buttons}
     * <p>
     * The buttons come from the PageNav object, with the first and last
     * pages added when missing and an ellipsis inserted between pages that
     * are not consecutive.
     */
    protected class PageNavAdapter extends BaseAdapter {
        /**
         * Labels in display order: each NavButton is a page, and an entry with curpage -1 is an
         * ellipsis marker.
         */
        private List<NavButton> buttons;
        private DisplayMetrics displayMetrics;
        /**
         * Position of the current page in buttons. addElipsis recomputes it on each setPageNav,
         * and the Gallery is scrolled to it.
         */
        private int selectedPageIndex = 0;
        private Context mContext;
        private OnPageChangeListener pageChangeListener;
        /**
         * Last page number reported to the listener. Starting at -1 makes the first draw always
         * report.
         */
        private int currentPage = -1;

        public PageNavAdapter(Context c, PageNav nav) {
            mContext = c;
            displayMetrics = mContext.getResources().getDisplayMetrics();
            setPageNav(nav);
            PaginableListView.this.pageCount = nav.getTotalpages();
        }

        /**
         * @return the selectedPageIndex
         */
        public int selectedPageIndex() {
            return selectedPageIndex;
        }

        /**
         * Adds elipsis to the list of buttons
         *
         * @param nav page navigation
         */
        private void addElipsis(PageNav nav) {
            selectedPageIndex = -1;
            // Walks adjacent pairs. Where page numbers are not consecutive, it inserts an ellipsis
            // after cur and moves i onto it, so the ellipsis is never compared. The bound rereads
            // size, so the loop grows with each insertion. Example: [1,3,4,5,9] with current page
            // 4 becomes [1,…,3,4,5,…,9] with selectedPageIndex 3.
            for (int i = 0; i < buttons.size() - 1; i++) {
                NavButton cur = buttons.get(i);
                NavButton next = buttons.get(i + 1);
                if (cur.getCurpage() == nav.getPagenumber()) {
                    selectedPageIndex = i;
                }
                if (cur.getCurpage() != next.getCurpage() - 1) {
                    NavButton elipsis = new NavButton();
                    elipsis.setCurpage(-1);
                    buttons.add(++i, elipsis);
                }
            }

            // The last entry is never checked as cur, so when nothing matched it is taken as the
            // current page. For example, page 9 in the list above gives index 6.
            if (selectedPageIndex == -1) {
                selectedPageIndex = buttons.size() - 1;
            }
        }

        /**
         * Adds the first and last page buttons when they are missing
         *
         * @param nav page navigation
         */
        private void addFirstLast(PageNav nav) {
            // Expects at least one NavButton, because get(0) on an empty list throws
            // IndexOutOfBoundsException. Example: [3,4,5] with 9 total pages becomes [1,3,4,5,9].
            NavButton index0 = buttons.get(0);
            if (index0.getCurpage() != 1) {
                NavButton first = new NavButton();
                first.setCurpage(1);
                first.setTotal(index0.getTotal());
                buttons.add(0, first);
            }

            NavButton indexX = buttons.get(buttons.size() - 1);
            if (indexX.getCurpage() != nav.getTotalpages()) {
                NavButton last = new NavButton();
                last.setCurpage(nav.getTotalpages());
                // index0 still refers to the original first button here, so both added entries
                // copy their total from it.
                last.setTotal(index0.getTotal());
                buttons.add(last);
            }
        }

        /**
         * Sets the page navigation information
         *
         * @param nav page navigation
         */
        public void setPageNav(PageNav nav) {
            // The copy keeps the inserts below out of the PageNav's own list. First and last are
            // added before the ellipses so that gaps next to them get marked too.
            buttons = new ArrayList<NavButton>(nav.getNavButtons());
            addFirstLast(nav);
            addElipsis(nav);
        }

        public int getCount() {
            return buttons.size();
        }

        /**
         * Use this instead of {@link #buttons}
         *
         * @param index position
         * @return element in the {@link #buttons} variable
         */
        public Object getItem(int index) {
            return buttons.get(index);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView tvPage = new TextView(mContext);
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                        Gallery.LayoutParams.WRAP_CONTENT);
                tvPage.setLayoutParams(layoutParams);
                tvPage.setPadding(convertDipToPixel(8), tvPage.getPaddingTop(),
                        convertDipToPixel(8), tvPage.getPaddingBottom());
                float textSize = Screen.getScreen().fontSize(14);
                tvPage.setTextSize(textSize);
                tvPage.setTypeface(Typeface.SANS_SERIF);
                convertView = tvPage;
            }
            NavButton button = (NavButton) getItem(position);
            // The tag holds the NavButton itself. An ellipsis entry shows only spaces, and a page
            // number is followed by three spaces.
            convertView.setTag(button);
            ((TextView) convertView).setText((button.getCurpage() > 0 ? button.getCurpage() + "   " : "   "));
            int color = getContext().getResources().getColor(DEFAULT_PAGE_NUMBER_COLOR);
            // The highlight is chosen by comparing with the enclosing view's nav, not by using
            // selectedPageIndex.
            if (button.getCurpage() == nav.getPagenumber()) {
                color = getContext().getResources().getColor(CURRENT_PAGE_NUMBER_COLOR);
            }
            if (pageChangeListener != null) {
                // Page changes are reported from drawing. The first getView after the nav's page
                // number changes fires the listener once, and later draws of the same page do not.
                if (nav.getPagenumber() != currentPage) {
                    currentPage = nav.getPagenumber();
                    pageChangeListener.onPageChange(currentPage);
                }
            }
            ((TextView) convertView).setTextColor(color);
            return convertView;
        }

        /**
         * Converts no pixel density unit to pixels based on {@link DisplayMetrics}
         *
         * @param value no pixel density value
         */
        private int convertDipToPixel(int value) {
            // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 8dp at
            // density 1.5 is 12.0, which gives 12.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    value, displayMetrics) + 0.5);
        }

        public void setOnPageChangeListener(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disableScroll is set, move events are consumed here and never reach the children.
        // Other actions still pass through.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && disableScroll) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void disbaleScroll(final ScrollView sv) {
        // While a finger is on the list, the ScrollView is told not to intercept, so the list can
        // scroll inside it. ACTION_UP hands control back. The listener returns false, so the list
        // still handles each event itself.
        list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sv.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        sv.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }
}
