/*
 * Shows article lists as pages of a ViewPager and links them to a TabLayout that the caller passes
 * to newInstance. The pager is filled 100 ms after the view is created, on a handler whose pending
 * work onDestroyView drops, together with the tab listener. Selecting any tab cancels, through the
 * shared request scheduler, each request that ArticleGeneralFragmentTab currently holds in its
 * static fields. The set of pages depends on the configured API version.
 */
package com.ixvetec.fragment.article;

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
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.menu.ViewPagerAdapter;

public class ArticleFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView, so it is null until the view exists.
     */
    @BindView(R.id.viewpager)
    public ViewPager viewPager;

    /**
     * Not bound from this fragment's layout: it comes from the caller through newInstance and
     * setTabLayout, and it outlives this fragment's view.
     */
    public TabLayout tabLayout;

    /**
     * Stored in onAttach and used only as the context for the pager adapter.
     */
    private Activity activity;
    private Handler handlerRender = new Handler();
    /**
     * Kept so that onDestroyView removes exactly the listener that ensureRender added.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * The given TabLayout must have AppBarLayout.LayoutParams, because setTabLayout casts them.
     */
    public static ArticleFragment newInstance(TabLayout tabLayout) {
        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setTabLayout(tabLayout);
        return articleFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.article_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager and tabs are built 100 ms later, not directly, and onDestroyView cancels this
        // post if the view goes first.
        handlerRender.postDelayed(() -> {
            ensureRender();
        }, 100);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending ensureRender so it cannot run against a view that no longer exists.
        handlerRender.removeCallbacksAndMessages(null);
        if (tabLayout != null) {
            // The external TabLayout lives on after this view, so without this it would keep
            // calling a listener of a destroyed view.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        super.onDestroyView();
    }

    private void ensureRender(){
        // The pager is filled even without a TabLayout; only the tab linkage is skipped.
        setupViewPager(viewPager);
        if (tabLayout == null) {
            return;
        }
        tabLayout.setupWithViewPager(viewPager);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // All four requests are cancelled whichever tab was chosen; a getter returns null
                // when no tab of that kind is loaded.
                RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(ArticleGeneralFragmentTab.getArticleListRequest());
                RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(ArticleGeneralFragmentTab.getCmsCategoryRequest());
                RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(ArticleGeneralFragmentTab.getCmsSectionListRequest());
                RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(ArticleGeneralFragmentTab.getArticleListResponseRequest());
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
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.tabLayout.getLayoutParams();

        // Scroll flags of 0 keep the tabs from scrolling away with the app bar.
        params.setScrollFlags(0);
        this.tabLayout.setLayoutParams(params);
        this.tabLayout.setVisibility(View.VISIBLE);
    }

    public void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the page fragments belong to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, getChildFragmentManager());
        adapter.addFragment(ArticleGeneralFragmentTab.newInstance("cms", ArticleGeneralFragmentTab.LIST_CMS_FRONTPAGE_ACTION), getResources().getString(R.string.cms_frontpage_tab_text));
        adapter.addFragment(ArticleGeneralFragmentTab.newInstance("cms", ArticleGeneralFragmentTab.LIST_CMS_POPULAR_ACTION), getResources().getString(R.string.cms_popular_tab_text));

        // For example, version 400 gives four pages (front page, popular, categories, sections),
        // while 500 or more gives three, and the last page then takes the categories title.
        if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
            adapter.addFragment(ArticleGeneralFragmentTab.newInstance("cms", ArticleGeneralFragmentTab.LIST_CMS_CATEGORY_ACTION), getResources().getString(R.string.cms_categories_tab_text));
        }

        adapter.addFragment(ArticleGeneralFragmentTab.newInstance("cms", ArticleGeneralFragmentTab.LIST_CMS_SECTION_ACTION), ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500 ? getResources().getString(R.string.cms_sections_tab_text) : getResources().getString(R.string.cms_categories_tab_text));
        viewPager.setAdapter(adapter);
    }
}
