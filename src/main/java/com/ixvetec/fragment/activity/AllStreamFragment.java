/*
 * Shows one content type as an inner pager with one GeneralFragment per sort order in its TabItem,
 * plus its own tab strip with icons. The TabItem is read from the arguments in onCreateView.
 * onViewCreated then builds the adapter, binds the tabs, attaches the listeners and marks the
 * current tab. When a swipe settles, the page last selected is told to render. Touch and scroll
 * callbacks ask the parent views not to intercept, so horizontal drags stay in this pager.
 */
package com.ixvetec.fragment.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.model.beans.TabItem;
import com.ixvetec.view.menu.ViewPagerAdapter;

public class AllStreamFragment extends Fragment implements View.OnTouchListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    private static String TAB_ITEM_KEY = "tab_item_key";
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    @BindView(R.id.tabs)
    public TabLayout tabs;

    /**
     * Written by onPageSelected and read when scrolling goes idle to choose which page to render.
     */
    private int lastPostition = 0;
    private int willScrollToPosition = 0;
    private ViewPagerAdapter adapter;

    private TabItem tabItem;

    public static AllStreamFragment newInstance(TabItem displayAllItem) {
        Bundle args = new Bundle();
        args.putSerializable(TAB_ITEM_KEY, displayAllItem);

        AllStreamFragment fragment = new AllStreamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_stream_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // getArguments() is null unless the fragment came from newInstance, so this line would
        // then throw.
        tabItem = (TabItem) getArguments().getSerializable(TAB_ITEM_KEY);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        render();
        // The tab-selected listener added in render only reports later changes, so the initial
        // selection is applied by hand here.
        adapter.selectedTab(tabs, tabs.getTabAt(tabs.getSelectedTabPosition()));
    }

    public void render() {
        // A new adapter is made on every call, so calling render again rebuilds all pages and
        // re-registers the listeners.
        adapter = new ViewPagerAdapter(getActivity(), getChildFragmentManager());

        setupViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);
        viewPager.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        adapter.setUpIcon(tabs, tabItem.getIcons());
        tabs.addOnTabSelectedListener(this);
    }


    private void setupViewPager(ViewPager viewPager) {
        int size = tabItem.size();
        // One page per TabItem entry: "forum" yields recent and popular, and "all" yields three
        // pages when the user is logged in.
        for (int i = 0; i < size; i++) {
            adapter.addFragment(GeneralFragment.newInstance(
                    tabItem.getType(),
                    tabItem.getSortBy(i)
            ), tabItem.getTitle(i));
        }

        viewPager.setAdapter(adapter);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so that, after parents are told not to intercept, the pager still handles
        // the touch itself.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Also repeated on every scroll frame, so an outer pager cannot take over mid-swipe.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        if (willScrollToPosition != position) {
            willScrollToPosition = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (lastPostition != position) {
            lastPostition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only an idle state triggers rendering, so the page renders once the swipe settles rather
        // than on every frame.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The cast holds because setupViewPager adds only GeneralFragment pages to this
            // adapter.
            GeneralFragment fragment = (GeneralFragment) adapter.getItem(lastPostition);
            fragment.render();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        adapter.selectedTab(tabs, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
