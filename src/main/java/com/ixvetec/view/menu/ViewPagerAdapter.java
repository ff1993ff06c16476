package com.ixvetec.view.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;

import com.ixvetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the fragments added with {@link #addFragment(Fragment, String)}, in that order, with
 * their titles as tab titles. Also styles the tabs of a TabLayout linked to the pager.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Gives tab i the icon icons[i], then marks the selected tab.
     */
    public void setUpIcon(TabLayout tabs, int[] icons) {
        for (int i = 0; i < tabs.getTabCount() && i < icons.length; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setIcon(icons[i]);
            }
        }
        selectedTab(tabs, tabs.getTabAt(tabs.getSelectedTabPosition()));
    }

    /**
     * Tints the icon of the selected tab with the button colour and the others with the disabled
     * colour.
     */
    public void selectedTab(TabLayout tabs, TabLayout.Tab selected) {
        int selectedColor = ContextCompat.getColor(context, R.color.background_button);
        int otherColor = ContextCompat.getColor(context, R.color.disable);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab == null || tab.getIcon() == null) {
                continue;
            }
            Drawable icon = tab.getIcon().mutate();
            icon.setColorFilter(tab == selected ? selectedColor : otherColor, PorterDuff.Mode.SRC_IN);
            tab.setIcon(icon);
        }
    }
}
