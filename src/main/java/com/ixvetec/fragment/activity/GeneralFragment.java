/*
 * Shows a paged list of activity items in a pull-to-refresh list, fetched either as an activity
 * stream or, when the type argument is "subscribled", as subscriptions converted to activity
 * items. After the view is created, a render posted 500 ms later builds both server requests and
 * their listeners, clears the adapter and requests page 1. Each success callback stores or merges
 * the page into the held response and then redraws the adapter on the UI thread. Scrolling to the
 * end requests the next page, gated by the loading and canLoadMore flags. Pull-to-refresh resets
 * to page 1, and onDestroy cancels outstanding requests and the pending render.
 */
package com.ixvetec.fragment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.sbstrm.appirater.Appirater;
import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.ActivityServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ActivityListAdapter;

import java.util.List;

public class GeneralFragment extends BaseListFragment implements PullToRefreshListView.OnRefreshListener,
        AbsListView.OnScrollListener {
    PullToRefreshListView listView;
    private static String TYPE_KEY = "type_key";
    private static String SHOW_KEY = "show_key";
    /**
     * Both values travel in the arguments bundle, so Android restores them when it re-creates the
     * fragment; onCreateView reads them back into TYPE and SHOW.
     */
    public static GeneralFragment newInstance(String show, String type) {
        Bundle args = new Bundle();
        args.putSerializable(SHOW_KEY, show);
        args.putSerializable(TYPE_KEY, type);
        GeneralFragment fragment = new GeneralFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String TYPE = "";
    private String SHOW = "";
    private ActivityListAdapter listAdapter;

    private IServerRequest.ServerRequestListener<ActivityResponse> newTopRequestlistener;
    private ActivityServerRequest activityServerRequest;
    private IServerRequest.ServerRequestListener<ViewSubscriptionResponse> viewSubscriptionRequestlistener;
    private ViewSubscriptionServerRequest viewSubscriptionServerRequest;
    private ActivityResponse activityResponse;
    private ViewSubscriptionResponse viewSubscriptionResponse;
    private Runnable runnableRender;
    private Handler handlerRender = new Handler();
    /**
     * Pages are 1-based. Page 1 replaces the held response, and higher pages are merged into it by
     * the onDataChanged overloads.
     */
    private int currentPage = 1;
    /**
     * Set by onScroll and cleared by every data, error and cancel path, so the repeated onScroll
     * calls at the list end start only one page request at a time.
     */
    private boolean loading = false;
    private boolean canLoadMore = false;
    /**
     * Saved just before a next-page request, so that after the merged data is shown the list jumps
     * back to where the user was instead of to the top.
     */
    private int lastVisialePosition = 0;
    /**
     * Kept from onAttach for the show*Content methods, which use it to post adapter updates to the
     * UI thread.
     */
    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_fragment, container, false);
        ButterKnife.bind(this, view);
        String packageName = getActivity().getPackageName();
        // The rating prompt is counted only when the app's package name matches this exact string.
        if ("com.ixvetec.ixvetec".equals(packageName))
            Appirater.appLaunched(getActivity());

        // TYPE and SHOW must be set here, before the delayed render, because ensureRender builds
        // both requests from them.
        TYPE = (String) getArguments().getSerializable(TYPE_KEY);
        SHOW = (String) getArguments().getSerializable(SHOW_KEY);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listAdapter = new ActivityListAdapter(getActivity(), avatarDownloadImageListener);
        listView = (PullToRefreshListView) getListView();
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        render();
    }

    /**
     * Delays the first load by 500 ms. If the fragment has lost its activity by then, nothing is
     * loaded and no retry is scheduled.
     */
    public void render() {
        runnableRender = () -> {
            if (getActivity() != null) {
                ensureRender();
                // Drops any further posted copies of this runnable, so a second render call before
                // the first fires does not trigger another load.
                handlerRender.removeCallbacks(runnableRender);
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    /**
     * Each listener is created before the request that takes it. Both requests are built whatever
     * TYPE is, and loadActivity later only replaces their parameters before executing one of them.
     */
    public void ensureRender() {
        getActivity().runOnUiThread(() -> {
            newTopRequestlistener = createGetNewTopServerRequestListener();
            activityServerRequest = ServicesManager.getServerRequestBuilder().buildGetNewTopActivityServerRequest(TYPE, SHOW, newTopRequestlistener, currentPage);
            viewSubscriptionRequestlistener = createViewSubscriptionRequestListener();
            viewSubscriptionServerRequest = ServicesManager.getServerRequestBuilder().buildViewSubscriptionServerRequest(viewSubscriptionRequestlistener, SHOW, currentPage);
            configureAccordingUser();
        });
    }

    private void loadActivities() {
        // Dropping the held responses also blocks onScroll paging until the new page 1
        // arrives.
        listView.prepareForRefresh();
        activityResponse = null;
        viewSubscriptionResponse = null;
        loadActivity();
    }

    protected void onDataChanged(ActivityResponse newResp) {
        // An empty page turns off scroll paging. For example, if page 3 returns 0 items, onScroll
        // stops asking for page 4 until a refresh brings back a non-empty page.
        canLoadMore = newResp.getActivities().size() > 0 ? true : false;
        if (currentPage == 1)
            activityResponse = newResp;
        else if (currentPage > 1) {
            // For pages after the first, the held response takes the new page's data and item
            // list, so the adapter is redrawn from that page's activities.
            activityResponse.setActData(newResp.getActData());
            activityResponse.setActivities(newResp.getActivities());
        }
        showActivityStreamContent();
        listView.onRefreshComplete();
        loading = false;
    }

    protected void onDataChanged(ViewSubscriptionResponse newResp) {
        // Same rule as the activity overload, counted on the converted item list.
        canLoadMore = newResp.convertSubscriptionToActivity().size() > 0 ? true : false;
        if (currentPage == 1)
            viewSubscriptionResponse = newResp;
        else
            viewSubscriptionResponse.addThreadbits(newResp.getThreadbits());
        showSubscriptionsContent();
        listView.onRefreshComplete();
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return DialogHelper.onCreateDialog(getActivity(), id);
    }

    @Override
    public void onDestroy() {
        // Cancelling by listener stops callbacks from reaching the list after destroy, and
        // removing the runnable stops a load that has not started yet.
        if (newTopRequestlistener != null) {
            ServerRequest.cancelRequestsForListener(newTopRequestlistener);
        }
        if (viewSubscriptionRequestlistener != null) {
            ServerRequest.cancelRequestsForListener(viewSubscriptionRequestlistener);
        }
        if (runnableRender != null) {
            handlerRender.removeCallbacks(runnableRender);
        }
        super.onDestroy();
    }

    private void configureAccordingUser() {
        // Clearing the adapter with null empties the list right away, while page 1 is still being
        // fetched.
        listAdapter.onDataChanged(null);
        currentPage = 1;
        loadActivities();
    }

    private IServerRequest.ServerRequestListener<ActivityResponse> createGetNewTopServerRequestListener() {
        return new IServerRequest.ServerRequestListener<ActivityResponse>() {
            @Override
            public void onServerRequestSuccess(ActivityResponse response) {
                GeneralFragment.this.onDataChanged(response);
                // onDataChanged has already called onRefreshComplete, so for a next page this also
                // ends the load-more footer state.
                if (currentPage > 1)
                    listView.loadmoreComplete();
                else
                    listView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError cause) {
                // On failure the page counter is not rolled back. Clearing loading lets the next
                // scroll to the end request the page after it.
                listView.onRefreshComplete();
                loading = false;
                showDialog(cause);
            }

            @Override
            public void onServerRequestCanceled() {
                listView.onRefreshComplete();
                loading = false;
            }
        };
    }

    private IServerRequest.ServerRequestListener<ViewSubscriptionResponse> createViewSubscriptionRequestListener() {
        return new IServerRequest.ServerRequestListener<ViewSubscriptionResponse>() {
            @Override
            public void onServerRequestSuccess(ViewSubscriptionResponse response) {
                GeneralFragment.this.onDataChanged(response);
                if (currentPage > 1)
                    listView.loadmoreComplete();
                else
                    listView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError cause) {
                listView.onRefreshComplete();
                loading = false;
                showDialog(cause);
            }

            @Override
            public void onServerRequestCanceled() {
                listView.onRefreshComplete();
                loading = false;
            }
        };
    }

    /**
     * Uses the stored activity rather than getActivity, and does nothing if none was attached.
     */
    private void showActivityStreamContent() {
        if(activity != null)
            activity.runOnUiThread(() -> {
                List<ActivityItem> activities = null;
                if (activityResponse != null) {
                    activities = activityResponse.getActivities();
                } else {
                    refreshActivityStream();
                }
                if (activities.size() > 0) {
                    hideEmptyData();
                    listAdapter.onDataChanged(activities);
                    if (activities != null && !activities.isEmpty()) {
                        // Page 1 scrolls to the top. Later pages restore the position saved in
                        // onScroll.
                        listView.setSelection(currentPage == 1 ? 0 : lastVisialePosition);
                    }
                } else {
                    showEmptyData();
                }
            });
    }

    /**
     * Re-runs the subscription request with whatever parameters it last received.
     */
    private void refreshSubscriptions() {
        listView.prepareForRefresh();
        viewSubscriptionServerRequest.asyncExecute();
    }

    /**
     * Mirrors showActivityStreamContent, but reads items converted from the held subscription
     * response.
     */
    private void showSubscriptionsContent() {
        if(activity != null)
            activity.runOnUiThread(() -> {
                List<ActivityItem> activities = null;
                if (viewSubscriptionResponse != null) {
                    activities = viewSubscriptionResponse.convertSubscriptionToActivity();
                } else {
                    refreshSubscriptions();
                }
                if (activities.size() > 0) {
                    hideEmptyData();
                    listAdapter.onDataChanged(activities);
                    if (activities != null && !activities.isEmpty()) {
                        listView.setSelection(currentPage == 1 ? 0 : lastVisialePosition);
                    }
                } else {
                    showEmptyData();
                }
            });
    }

    /**
     * Re-runs the activity request with whatever parameters it last received.
     */
    private void refreshActivityStream() {
        listView.prepareForRefresh();
        activityServerRequest.asyncExecute();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadActivities();
    }

    private void loadActivity() {
        // The exact string "subscribled" selects the subscription endpoint, and any other TYPE
        // uses the activity endpoint. Parameters are rebuilt from currentPage on each call.
        if (TYPE.equals("subscribled")) {
            viewSubscriptionServerRequest.setServerRequestParams(ViewSubscriptionServerRequest.createRequestParams(SHOW, currentPage));
            viewSubscriptionServerRequest.asyncExecute();
        } else {
            activityServerRequest.setServerRequestParams(ActivityServerRequest.createServerRequestParams(TYPE, SHOW, currentPage));
            activityServerRequest.asyncExecute();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last item is on screen. For example, first 15, visible 5 and total
        // 20 gives 20 == 20. A response must already be held, so paging waits until page 1 has
        // arrived.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !loading && (activityResponse != null || viewSubscriptionResponse != null) && canLoadMore) {
            loading = true;
            lastVisialePosition = listView.getLastVisiblePosition();
            // The page is incremented before the request, and the response handlers read
            // currentPage to decide between replacing and merging.
            currentPage += 1;
            listView.prepareLoadmore();
            listView.prepareForRefresh();
            loadActivity();
        }

    }

    /**
     * Uses a default avatar and a loading drawable as placeholders, and rounds the corners of each
     * downloaded avatar before it is shown.
     */
    private ImageViewDownloadImageListener avatarDownloadImageListener = new ImageViewDownloadImageListener(com.ixvetec.R.drawable.default_avatar_medium,
            R.drawable.loading) {

        @Override
        protected void safeSetImageBitmap(String imageURL, ImageView imageView, Bitmap bitmap) {
            Object tag = imageView.getTag(com.ixvetec.R.id.image_view_download_image);
            // The view's tag holds the URL it currently wants, so a download finishing after the
            // row was recycled for another URL is ignored. Identity is checked first, then string
            // equality.
            if (imageURL == tag || ((tag instanceof String) && ((String) tag).equals(imageURL))) {
                bitmap = getRoundedCornerBitmap(bitmap, 4);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        // Returns null for a null input, and safeSetImageBitmap then leaves the view unchanged.
        // Otherwise it makes a new bitmap of the same size, here with a 4-pixel corner radius.
        private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
            Bitmap output = null;
            if (bitmap != null) {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                final float roundPx = pixels;
                paint.setAntiAlias(true);
                // Clears the new bitmap to fully transparent, so only the rounded rectangle drawn
                // next becomes opaque.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xff424242);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // With SRC_IN, the source bitmap is kept only where the rounded rectangle was
                // painted, so the four corners outside the radius stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            }
            return output;
        }

    };
}
