/*
 * Shows three global search option rows and keeps them in step with GlobalSearchOptions. onCreate
 * builds the toolbar through an AppCompatDelegate, binds the views, and turns two string-array
 * resources into MenuItem lists, marking the entry whose index matches the stored choice. Tapping
 * the find-from or sort-by row opens a radio dialog over that list; accepting marks the item,
 * shows its label and saves it. The search-for row opens another screen, and onResume rebuilds
 * that row's text from the stored result each time the screen returns.
 */
package com.ixvetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.custom.view.OptionPublishRow;
import com.ixvetec.model.beans.GlobalSearchOptions;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.listener.OnSubmitOptionDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Global Search options.
 */
public class SearchFilter extends BaseActivity implements AppCompatCallback, View.OnClickListener {

    /**
     * Action string for starting this screen. The toolbar navigation button is handled in onClick
     * by its view id, View.NO_ID.
     */
    public static final String INTENT_ACTION_SEARCH_FILTER = "INTENT_ACTION_SEARCH_FILTER";
    /**
     * Created in onCreate with this activity as both host and callback; the content view and
     * toolbar go through it, so it has to exist before ButterKnife.bind or any toolbar call.
     */
    public AppCompatDelegate delegate;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.search_for)
    OptionPublishRow searchFor;
    @BindView(R.id.find_from)
    OptionPublishRow findFrom;
    @BindView(R.id.sort_by)
    OptionPublishRow sortBy;
    /**
     * Option lists handed to the radio dialogs; each item is built with its array index as the
     * first argument, and GlobalSearchOptions stores a choice as that same index, so onCreate can
     * match the saved choice by position.
     */
    private ArrayList<MenuItem> findFromArray = new ArrayList<>();
    private ArrayList<MenuItem> sortByArray = new ArrayList<>();
    private List<String> arraySearchFor = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        // The layout is set through the delegate before ButterKnife.bind, because binding looks up
        // required views and fails on any that are not inflated yet.
        delegate.setContentView(R.layout.activity_search_filter);
        ButterKnife.bind(this);

        // setSupportActionBar has to come first; until it runs the delegate has no action bar for
        // the two getSupportActionBar calls below to configure.
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle(getResources().getString(R.string.search_filter));

        searchFor.setOnClickListener(this);
        findFrom.setOnClickListener(this);
        sortBy.setOnClickListener(this);
        arraySearchFor = Arrays.asList(getBaseContext().getResources().getStringArray(R.array.search_for_array));
        List<String> arrayFindFrom = Arrays.asList(getResources().getStringArray(R.array.global_search_post_from_entries));
        List<String> arraySortBy = Arrays.asList(getResources().getStringArray(R.array.global_search_sort_by_entries));
        // Stored selections are indexes into the two arrays; an index outside an array's range
        // leaves every item unchecked and that row's value unset.
        int findFromPreviousChekced = GlobalSearchOptions.getCurrentFindFrom(getApplicationContext());
        int sortByPreviousChecked = GlobalSearchOptions.getCurrentFindSortBy(getApplicationContext());

        int i;
        // Example: with three find-from entries and a stored index of 1, entries 0 and 2 are added
        // unchecked, entry 1 is added checked and its label becomes the row's displayed value. The
        // sort-by loop below does the same for its own array.
        for (i = 0; i < arrayFindFrom.size(); i++) {
            if (findFromPreviousChekced == i) {
                findFromArray.add(new MenuItem(i, arrayFindFrom.get(i), true));
                findFrom.setValue(arrayFindFrom.get(i));
            } else {
                findFromArray.add(new MenuItem(i, arrayFindFrom.get(i)));
            }
        }
        for (i = 0; i < arraySortBy.size(); i++) {
            if (sortByPreviousChecked == i) {
                sortByArray.add(new MenuItem(i, arraySortBy.get(i), true));
                sortBy.setValue(arraySortBy.get(i));
            } else {
                sortByArray.add(new MenuItem(i, arraySortBy.get(i)));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that choices made on the search-for screen appear on return;
        // a result list of [A, B] shows as A - B, and an empty list leaves the row blank.
        ArrayList<String> searchForResult = GlobalSearchOptions.getSearchForResult(getApplicationContext());
        searchFor.setValue(TextUtils.join(" - ", searchForResult));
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
        // Returning null asks for no special handling, so the delegate's own action mode handling
        // applies.
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == View.NO_ID) {
            finish();
        }
        // Row clicks are told apart by identity against the bound views; the search-for choice is
        // edited on a separate screen started with the action string SEARCH_FOR rather than in a
        // dialog.
        if (view == searchFor) {
            Intent intent = new Intent(this, SimpleListOption.class);
            intent.setAction("SEARCH_FOR");
            startActivity(intent);
        } else if (view == findFrom) {
            showFindFrom();
        } else if (view == sortBy) {
            showSortBy();
        }
    }

    private void showFindFrom() {
        DialogHelper.buildRadioOptionDialog(this, getResources().getString(R.string.find_post_from), findFromArray, new OnSubmitOptionDialogListener<Object>() {
            @Override
            public void onAccept(Object object) {
                // Only MenuItem results are handled and anything else is ignored. The chosen item
                // is found in findFromArray by indexOf, which relies on MenuItem's equals, then
                // marked checked, displayed and saved so the next visit preselects it.
                if (object instanceof com.ixvetec.model.beans.MenuItem) {
                    com.ixvetec.model.beans.MenuItem menuItem = (com.ixvetec.model.beans.MenuItem) object;
                    findFromArray.get(findFromArray.indexOf(menuItem)).setChecked(true);
                    findFrom.setValue(menuItem.getValue());
                    GlobalSearchOptions.updateFindFrom(getApplicationContext(), menuItem);
                }
            }

            @Override
            public void onDecline() {

            }
        });
    }

    private void showSortBy() {
        DialogHelper.buildRadioOptionDialog(this, getResources().getString(R.string.sort_result_by), sortByArray, new OnSubmitOptionDialogListener<Object>() {
            @Override
            public void onAccept(Object object) {
                // Same flow as the find-from dialog, applied to sortByArray and saved through
                // updateSortBy.
                if (object instanceof com.ixvetec.model.beans.MenuItem) {
                    com.ixvetec.model.beans.MenuItem menuItem = (com.ixvetec.model.beans.MenuItem) object;
                    sortByArray.get(sortByArray.indexOf(menuItem)).setChecked(true);
                    sortBy.setValue(menuItem.getValue());
                    GlobalSearchOptions.updateSortBy(getApplicationContext(), menuItem);
                }
            }

            @Override
            public void onDecline() {

            }
        });
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }
}
