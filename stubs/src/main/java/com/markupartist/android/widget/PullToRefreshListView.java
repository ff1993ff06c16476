// Stand-in for the pull-to-refresh list widget com.markupartist.android.widget.PullToRefreshListView
// (not served by any registry): only the members this app calls.
package com.markupartist.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a header that appears when the list is pulled down at its top. Releasing it
 * past the threshold shows "Loading..." and calls the OnRefreshListener; onRefreshComplete hides
 * the header again. A footer shows while more rows are loading (prepareLoadmore/loadmoreComplete).
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Told whether the list has rows each time its data changes or a refresh completes. */
    public interface OnListRenderListener {
        void onListRender(boolean isEmpty);
    }

    private static final int IDLE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    /** Height, in dp, the header must be pulled to before a release refreshes. */
    private static final int PULL_THRESHOLD_DP = 60;

    private OnRefreshListener onRefreshListener;
    private OnListRenderListener onListRenderListener;
    private ListAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            expandedHeight = -1;
            notifyListRender();
        }

        @Override
        public void onInvalidated() {
            expandedHeight = -1;
            notifyListRender();
        }
    };

    private LinearLayout headerContent;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerContent;

    private int refreshState = IDLE;
    private boolean expanded = false;
    /**
     * Expanded, the size measured for the current rows and width, reused until the rows, the adapter or the
     * indicators change (-1: measure the rows again). Measuring calls getView for every row, and the app's
     * paging adapter posts page changes from getView that lay the screen out again.
     */
    private int expandedHeight = -1;
    private int expandedWidth;
    private int expandedWidthSpec;
    private boolean pulling = false;
    private float downY;
    private boolean downAtTop;
    private int touchSlop;
    private int pullThreshold;
    private int headerPadding;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (PULL_THRESHOLD_DP * density);
        headerPadding = (int) (10 * density);

        // Each container wraps its content, so it takes no height while the content is gone.
        LinearLayout header = new LinearLayout(context);
        headerContent = createIndicator(context);
        headerProgress = (ProgressBar) headerContent.getChildAt(0);
        headerText = (TextView) headerContent.getChildAt(1);
        header.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerContent = createIndicator(context);
        ((TextView) footerContent.getChildAt(1)).setText("Loading more...");
        footer.addView(footerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
    }

    private LinearLayout createIndicator(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(headerPadding, 0, 0, 0);
        content.addView(text);
        content.setVisibility(View.GONE);
        return content;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setListRender(OnListRenderListener onListRenderListener) {
        this.onListRenderListener = onListRenderListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        expandedHeight = -1;
        super.setAdapter(adapter);
    }

    /** When expanded the list measures all its rows (for use inside a ScrollView). */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        expandedHeight = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded && expandedHeight >= 0 && widthMeasureSpec == expandedWidthSpec) {
            setMeasuredDimension(expandedWidth, expandedHeight);
        } else if (expanded) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            expandedWidthSpec = widthMeasureSpec;
            expandedWidth = getMeasuredWidth();
            expandedHeight = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Shows the header in its loading state. */
    public void prepareForRefresh() {
        refreshState = REFRESHING;
        headerContent.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText("Loading...");
        headerContent.setVisibility(View.VISIBLE);
        expandedHeight = -1;
    }

    /** Asks the listener to refresh. */
    public void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Hides the header once the refresh has finished. */
    public void onRefreshComplete() {
        refreshState = IDLE;
        pulling = false;
        headerContent.setVisibility(View.GONE);
        expandedHeight = -1;
        notifyListRender();
    }

    public void prepareLoadmore() {
        footerContent.setVisibility(View.VISIBLE);
        expandedHeight = -1;
    }

    public void loadmoreComplete() {
        footerContent.setVisibility(View.GONE);
        expandedHeight = -1;
    }

    private void notifyListRender() {
        // Not while loading: the rows are replaced then, and onRefreshComplete reports the result.
        if (onListRenderListener != null && refreshState != REFRESHING) {
            onListRenderListener.onListRender(adapter == null || adapter.isEmpty());
        }
    }

    /**
     * The header row has no height while idle, and the app selects a page's first row (row 1), which scrolls
     * the header out: the list is at its top when its first visible row is the header or row 1, at the top edge.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() <= 1
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here because a row may take the down event before the list intercepts the
        // gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downAtTop = isAtTop();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canStartPull(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean canStartPull(MotionEvent ev) {
        return refreshState != REFRESHING && downAtTop && isAtTop()
                && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canStartPull(ev)) {
                    pulling = true;
                    // The list stops its own scroll or press handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    showPull((int) ((ev.getY() - downY - touchSlop) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && refreshState == RELEASE_TO_REFRESH) {
                        prepareForRefresh();
                        onRefresh();
                    } else {
                        refreshState = IDLE;
                        headerContent.setVisibility(View.GONE);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showPull(int distance) {
        if (distance < 0) {
            distance = 0;
        }
        headerContent.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        headerContent.setPadding(headerPadding, headerPadding + distance, headerPadding, headerPadding);
        if (distance >= pullThreshold) {
            refreshState = RELEASE_TO_REFRESH;
            headerText.setText("Release to refresh...");
        } else {
            refreshState = PULL_TO_REFRESH;
            headerText.setText("Pull to refresh...");
        }
        setSelection(0);
    }
}
