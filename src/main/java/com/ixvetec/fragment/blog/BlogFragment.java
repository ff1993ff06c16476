/*
 * Hosts a ViewPager of four blog list tabs and links a TabLayout, supplied by the caller, to it.
 * newInstance stores the TabLayout and pins it in the app bar. After the view is inflated and
 * bound, onViewCreated schedules ensureRender 100 ms later. ensureRender builds the pager adapter
 * and, when a TabLayout is present, connects it to the pager and registers a listener that cancels
 * the blog list request currently held by BlogGeneralFragmentTab on every tab selection.
 * onDestroyView drops the pending render and unregisters that listener.
 */
package com.ixvetec.fragment.blog;

import android.app.Activity;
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
import com.ixvetec.server.requests.RequestServicesManager;
import com.ixvetec.view.menu.ViewPagerAdapter;

public class BlogFragment extends Fragment   {
    public TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private Handler handlerRender = new Handler();
    /**
     * Kept from onAttach and handed to ViewPagerAdapter in setupViewPager; it is null until the
     * fragment is attached.
     */
    private Activity activity;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;


    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public BlogFragment() {
    }

    /**
     * Each call creates a new fragment. The
     * TabLayout is attached before any view exists; it must not be null, and its layout params
     * must be AppBarLayout.LayoutParams, or the cast in setTabLayout throws ClassCastException.
     */
    public static BlogFragment newInstance(final TabLayout tabLayout) {
        BlogFragment blogFragment = new BlogFragment();
        blogFragment.setTabLayout(tabLayout);
        return blogFragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blog_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab setup waits 100 ms after the view is created. If tabLayout was not set by
        // newInstance, only the pager is set up.
        handlerRender.postDelayed(() -> ensureRender(), 100);
    }

    @Override
    public void onDestroyView() {
        // Clearing every queued message stops a pending ensureRender from building an adapter and
        // tabs after the view has been destroyed.
        handlerRender.removeCallbacksAndMessages(null);
        if (tabLayout != null) {
            // If ensureRender never ran, tabSelectedListener is still null at this point.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        super.onDestroyView();
    }

    private void ensureRender() {
        setupViewPager(viewPager);
        if (tabLayout == null) {
            return;
        }
        // setupWithViewPager builds the tabs from the pager's adapter, which is why setupViewPager
        // must run first.
        tabLayout.setupWithViewPager(viewPager);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change cancels whatever blog list request was last stored in
                // BlogGeneralFragmentTab's static field. That request may be null or may belong to
                // a tab other than the one being left.
                RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(BlogGeneralFragmentTab.getBlogListRequest());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

    }


    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // Keep the tabs fixed instead of scrolling with the app bar
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) this.tabLayout.getLayoutParams();
        p.setScrollFlags(0);
        this.tabLayout.setLayoutParams(p);
        this.tabLayout.setVisibility(View.VISIBLE);
    }

    public void setupViewPager(final ViewPager viewPager) {
        // The child fragment manager nests the tab fragments inside this one. Each call builds a
        // new adapter with four new tabs, in the order recent, popular, category and my blogs, all
        // with the show value "blog".
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, getChildFragmentManager());
        adapter.addFragment(BlogGeneralFragmentTab.newInstance("blog", BlogGeneralFragmentTab.LIST_BLOG_RECENT_ACTION), getResources().getString(R.string.blogs_recent_tab_text));
        adapter.addFragment(BlogGeneralFragmentTab.newInstance("blog",BlogGeneralFragmentTab.LIST_BLOG_POPULAR_ACTION), getResources().getString(R.string.blogs_popular_tab_text));
        adapter.addFragment(BlogGeneralFragmentTab.newInstance("blog",BlogGeneralFragmentTab.LIST_BLOG_CATEGORY), getResources().getString(R.string.blog_category_title_text));
        adapter.addFragment(BlogGeneralFragmentTab.newInstance("blog",BlogGeneralFragmentTab.LIST_MY_BLOG_ACTION), getResources().getString(R.string.blogs_myblog_tab_text));
        viewPager.setAdapter(adapter);
    }

}
