/*
 * Hosts a pager of four content-type streams (all, forum, blog, cms), each an AllStreamFragment
 * built from a TabItem, and links it to a TabLayout owned by the caller. The TabLayout arrives
 * through newInstance, which makes it visible and sets its app-bar scroll flags. Once the view
 * exists, filling the pager is posted with a 100 ms delay, and any pending post is dropped in
 * onDestroyView. The "all" stream gets a third, subscribed sort order only while a user is logged
 * in.
 */
package com.ixvetec.fragment.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.custom.view.NoSwipeViewPager;
import com.ixvetec.model.beans.TabItem;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.menu.ViewPagerAdapter;

public class ActivityFragment extends Fragment {

    @BindView(R.id.viewpager)
    public NoSwipeViewPager viewPager;
    /**
     * Set only in onAttach(Activity) and passed as the adapter's context in setupViewPager.
     */
    private Activity activity;
    /**
     * Bound to the thread that constructs the fragment; onDestroyView clears its queue so no
     * delayed render reaches a destroyed view.
     */
    private Handler handlerRender = new Handler();
    private TabLayout tabLayout;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Requires a non-null tabLayout whose layout params are AppBarLayout.LayoutParams, or
     * setTabLayout throws. A new fragment is created on every call.
     */
    public static ActivityFragment newInstance(TabLayout tabLayout) {
        ActivityFragment activityFragment = new ActivityFragment();

        tabLayout.setVisibility(View.VISIBLE);
        // setTabLayout casts the layout params, so the tab layout must already sit inside an
        // AppBarLayout when this runs.
        activityFragment.setTabLayout(tabLayout);
        return activityFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rendering waits 100 ms after the view is created instead of running inline.
        handlerRender.postDelayed(() -> {
            ensureRender();
        }, 100);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, including the delayed
        // ensureRender.
        handlerRender.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void ensureRender() {
        setupViewPager(viewPager);

        // tabLayout stays null if the fragment was built without newInstance, for example when the
        // system recreates it; the pages are still filled, but no tabs are bound.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // Paging is switched off only after the tabs are bound, so on this path the streams
            // change through tab selection.
            viewPager.setPagingEnabled(false);
        }
    }


    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // Throws ClassCastException if the parent is not an AppBarLayout, and NullPointerException
        // if the view has no layout params yet.
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) this.tabLayout.getLayoutParams();
        // SCROLL lets the tab bar scroll off with the content, and ENTER_ALWAYS brings it back as
        // soon as the user scrolls the other way.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        this.tabLayout.setLayoutParams(params);
        this.tabLayout.setVisibility(View.VISIBLE);
    }

    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, getChildFragmentManager());
        boolean logined = ServicesManager.getAuthenticator().isUserLogged();
        // Sort keys, titles and icons are parallel arrays that must have the same length, because
        // AllStreamFragment indexes all three by position up to tabItem.size(); logged in gives 3
        // entries, logged out gives 2.
        TabItem tabAll = new TabItem("all", logined ? new String[]{"recent", "popular", "subscribled"} : new String[]{"recent", "popular"}, logined ? new String[]{getResources().getString(R.string.activity_stream_recent), getResources().getString(R.string.activity_stream_popular), getResources().getString(R.string.activity_stream_subscribed)} : new String[]{getResources().getString(R.string.activity_stream_recent), getResources().getString(R.string.activity_stream_popular)},
                logined ? new int[]{R.drawable.svg_ic_recent, R.drawable.svg_ic_thumb_up, R.drawable.svg_ic_start} : new int[]{R.drawable.svg_ic_recent, R.drawable.svg_ic_thumb_up});
        TabItem tabForum = new TabItem("forum", new String[]{"recent", "popular"}, new String[]{getResources().getString(R.string.activity_stream_recent), getResources().getString(R.string.activity_stream_popular)}, new int[]{R.drawable.svg_ic_recent, R.drawable.svg_ic_thumb_up});
        TabItem tabBlog = new TabItem("blog", new String[]{"recent", "popular"}, new String[]{getResources().getString(R.string.activity_stream_recent), getResources().getString(R.string.activity_stream_popular)}, new int[]{R.drawable.svg_ic_recent, R.drawable.svg_ic_thumb_up});
        TabItem tabCms = new TabItem("cms", new String[]{"recent", "popular"}, new String[]{getResources().getString(R.string.activity_stream_recent), getResources().getString(R.string.activity_stream_popular)}, new int[]{R.drawable.svg_ic_recent, R.drawable.svg_ic_thumb_up});

        // Insertion order sets tab order: all, forums, blogs, articles.
        adapter.addFragment(AllStreamFragment.newInstance(tabAll), getResources().getString(R.string.home_content_type_option_all));
        adapter.addFragment(AllStreamFragment.newInstance(tabForum), getResources().getString(R.string.home_content_type_option_forums));
        adapter.addFragment(AllStreamFragment.newInstance(tabBlog), getResources().getString(R.string.home_content_type_option_blogs));
        adapter.addFragment(AllStreamFragment.newInstance(tabCms), getResources().getString(R.string.home_content_type_option_articles));
        viewPager.setAdapter(adapter);
    }
}
