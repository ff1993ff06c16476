/*
 * Backs a list view of CMS sections by handing the section at each position to one
 * CmsSectionViewAdapter, which builds and fills the row. The item click listener is stored in that
 * inner adapter and so reaches every row.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsSection;

import java.util.ArrayList;
import java.util.List;

public class CmsSectionListAdapter extends UpdatableArrayAdapter<CmsSection> {
    private CmsSectionViewAdapter viewAdapter;

    public CmsSectionListAdapter(Activity context) {
        this(context, new ArrayList<>());
    }

    public void setOnItemClickListener(CmsSectionViewAdapter.OnItemClickListener itemClickListener) {
        viewAdapter.setOnItemClickListener(itemClickListener);
    }

    public CmsSectionListAdapter(Activity context, List<CmsSection> elements) {
        // The array adapter gets only the application context, while the activity goes to the row
        // adapter.
        super(context.getApplicationContext(), R.id.title_text, elements);
        viewAdapter = new CmsSectionViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CmsSection section = getItem(position);
        return viewAdapter.getView(section, convertView,parent);
    }
}
