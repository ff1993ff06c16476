/*
 * Feeds a list of CMS categories to a list view and hands each row's building and filling to one
 * CmsCategoryViewAdapter created in the constructor. Click listeners set here are stored in that
 * inner adapter, so they apply to every row it fills.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used within the list View of the CMS categories. Items are rendered through {@link
 * com.ixvetec.view.CmsCategoryViewAdapter}
 */
public class CmsCategoryListAdapter extends UpdatableArrayAdapter<CmsCategory> {
    private CmsCategoryViewAdapter viewAdapter;

    public CmsCategoryListAdapter(Activity context) {
        this(context, new ArrayList<>());
    }

    public void setOnItemClickListener(CmsCategoryViewAdapter.OnItemClickListener itemClickListener) {
        viewAdapter.setItemClickListener(itemClickListener);
    }

    public CmsCategoryListAdapter(Activity context, List<CmsCategory> elements) {
        // Only the application context goes to the array adapter, while the activity itself is
        // kept for the inner row adapter.
        super(context.getApplicationContext(), R.id.title_text, elements);
        viewAdapter = new CmsCategoryViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CmsCategory element = getItem(position);
        return viewAdapter.getView(element, convertView, parent);
    }
}
