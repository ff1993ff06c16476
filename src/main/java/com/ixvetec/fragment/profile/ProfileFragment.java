package com.ixvetec.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixvetec.view.menu.ViewPagerAdapter;

/**
 * The drawer's own-profile screen: the About and Messages tabs of one member, shown in the
 * drawer's tab layout. Activity results (the avatar crop) are passed on to the tabs.
 */
public class ProfileFragment extends Fragment {

    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    private static final String USER_ID = "userId";

    /**
     * A new fragment per call, with its own tab fragments, so it never shares them with a
     * ProfileTab screen that is open at the same time.
     */
    public static ProfileFragment getInstance(TabLayout tabLayout, String userId) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putString(USER_ID, userId);
        profileFragment.setArguments(arguments);
        profileFragment.setTabLayout(tabLayout);
        return profileFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager(viewPager);
        // The tabs are built from the adapter's pages and titles, so this follows setupViewPager.
        // A fragment that the system recreated has no tab layout.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // As in the other tabbed drawer screens, the tab layout sits directly in an AppBarLayout
        // and stays pinned while the content scrolls.
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.tabLayout.getLayoutParams();
        params.setScrollFlags(0);
        this.tabLayout.setLayoutParams(params);
        this.tabLayout.setVisibility(View.VISIBLE);
    }

    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), getChildFragmentManager());
        String userId = getArguments().getString(USER_ID);

        AboutFragmentTab aboutFragmentTab = new AboutFragmentTab();
        aboutFragmentTab.setUserId(userId);
        VisitorMessageTab visitorMessageTab = new VisitorMessageTab();
        visitorMessageTab.setUserId(userId);

        adapter.addFragment(aboutFragmentTab, getResources().getString(R.string.profile_about_me_tab_text));
        adapter.addFragment(visitorMessageTab, getResources().getString(R.string.profile_messages_tab_text));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawer hands every result to its top-level fragments only; the tabs that wait for
        // one (the About tab's avatar crop) are children of this fragment.
        if (isAdded()) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
