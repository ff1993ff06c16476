/*
 * Hosts the private messages screen: a toolbar with a back arrow and a compose action over three
 * swipeable tabs for inbox, sent and folders. The activity drives an AppCompatDelegate itself,
 * which is why it implements AppCompatCallback. Content view, action bar and menu inflation all go
 * through that delegate. The delegate setup in onCreate must come before ButterKnife binding and
 * the toolbar calls, because the bound views exist only once the delegate has set the layout.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.fragment.message.MessageFragmentFolderTab;
import com.ixvetec.fragment.message.MessageFragmentTabInbox;
import com.ixvetec.fragment.message.MessageFragmentTabSent;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.view.menu.ViewPagerAdapter;

public class PrivateMessagesTab extends BaseFragmentActivity implements
        AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener{

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    public AppCompatDelegate delegate;
    private Menu toolbarMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The activity is both host and callback of the delegate. The delegate's onCreate must
        // follow its creation and come before its setContentView.
        delegate=AppCompatDelegate.create(this,this);
        delegate.onCreate(savedInstanceState);
        // set content view
        delegate.setContentView(R.layout.privatemessages_tab);
        //butterknife binding
        ButterKnife.bind(this);
        // The getSupportActionBar calls below depend on this call having installed the toolbar as
        // the action bar.
        delegate.setSupportActionBar(toolbar);
        // Home button as arrow button
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Back arrow clicks arrive in onClick with a view that has no id.
        toolbar.setNavigationOnClickListener(this);
        // handle toolbar menu click
        toolbar.setOnMenuItemClickListener(this);

        // set tool bar title
        toolbar.setTitle(getResources().getString(R.string.main_menu_messages));

        // setup view pager
        setupViewPager(viewPager);
        // now setup tab layout to be shown in tool bar
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Tab order follows the addFragment order: inbox, sent, folders, each with a title from string
     * resources.
     */
    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, getSupportFragmentManager());

        adapter.addFragment(MessageFragmentTabInbox.newInstance(), getResources().getString(R.string.privatemessages_inbox_tab_text));
        adapter.addFragment(MessageFragmentTabSent.newInstance(), getResources().getString(R.string.privatemessages_sent_tab_text));
        adapter.addFragment(MessageFragmentFolderTab.newInstance(), getResources().getString(R.string.privatemessages_folders_tab_text));
        // Must be set before tabLayout.setupWithViewPager in onCreate, which builds one tab per
        // page of the pager's current adapter.
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves the action mode to the default handling instead of a custom one.
        return null;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The edit action opens the new message form. False is returned here just as for every
        // other item.
        if (item.getItemId() == R.id.action_edit) {
            NavigationActivityHelper.startPMNewMessageForm(this);
            return false;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.private_message_tab_menu, menu);
        // Only index 0 is tinted with text_notification, so the menu resource must have at least
        // one item or getItem throws.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        // Kept in a field; nothing else in this class reads it.
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changes, so the inflated menu stays shown.
        return true;
    }



    /**
     * The toolbar's navigation button has no id (View.NO_ID), and this listener is only
     * attached through setNavigationOnClickListener.
     */
    @Override
    public void onClick(View view) {
        // handle back press on toolbar
        if (view.getId() == View.NO_ID) {
            // Goes straight to the base class's back handling.
            super.onBackPressed();
        }
    }

    @Override
    public boolean showMainMenu() {
        // Answers false to the base class's showMainMenu query.
        return false;
    }
}
