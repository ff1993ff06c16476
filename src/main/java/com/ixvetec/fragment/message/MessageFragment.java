package com.ixvetec.fragment.message;

import android.app.Activity;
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

public class MessageFragment extends Fragment {

    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    private Activity activity;
    private static MessageFragment messageFragment = null;

    /**
     * Returns the one shared fragment and creates it on the first call after the last one was
     * destroyed. Every call rebinds it to the given tab layout, so the tabs passed by the latest
     * caller are the ones used.
     */
    public static MessageFragment getIntance(TabLayout tabLayout) {
        if (messageFragment == null) {
            messageFragment = new MessageFragment();

        }
        messageFragment.setTabLayout(tabLayout);
        return messageFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageFragment == this) {
            messageFragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViewPager(viewPager);
        // This must run after setupViewPager, because the tabs are built from the adapter's pages
        // and titles. A fragment that the system recreated has no tab layout.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }


    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // The cast requires the tab layout to sit directly inside an AppBarLayout, or it throws
        // ClassCastException. Scroll flags of 0 keep the tabs pinned while the content scrolls.
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.tabLayout.getLayoutParams();
        params.setScrollFlags(0);
        this.tabLayout.setLayoutParams(params);
        this.tabLayout.setVisibility(View.VISIBLE);
    }


    public void setupViewPager(ViewPager viewPager) {
        activity = getActivity();
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, getChildFragmentManager());
        // The order of the addFragment calls sets the tab order: inbox, sent, then folders.
        adapter.addFragment(MessageFragmentTabInbox.newInstance(), getResources().getString(R.string.privatemessages_inbox_tab_text));
        adapter.addFragment(MessageFragmentTabSent.newInstance(), getResources().getString(R.string.privatemessages_sent_tab_text));
        adapter.addFragment(MessageFragmentFolderTab.newInstance(), getResources().getString(R.string.privatemessages_folders_tab_text));
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result's action names the tab that needs refreshing
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result with request code 1232 is handled. Here data and its action must
            // be non-null, and any other action is ignored.
            if (requestCode == 1232) {
                if (data.getAction().equals("SENT_REFRESH")) {
                    MessageFragmentTabSent.getInstance().onRefresh();
                } else if (data.getAction().equals("INBOX_REFRESH")) {
                    MessageFragmentTabInbox.getInstance().onRefresh();
                }
            }
        }
    }
}
