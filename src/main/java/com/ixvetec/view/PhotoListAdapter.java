/*
 * Lists a photo attachment row by row, drawing each Attach through a PhotoViewAdapter, showing at
 * most two rows and leaving every row disabled.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem.Attach;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the {@link Attach photos}, showing at most two of them.
 * 
 */
public class PhotoListAdapter extends UpdatableArrayAdapter<Attach> {

	private PhotoViewAdapter photoViewAdapter;

	public PhotoListAdapter(Activity activity, DownloadImageListener dil) {
		this(activity, dil, new ArrayList<Attach>());
	}

	public PhotoListAdapter(Activity activity, DownloadImageListener dil,
			List<Attach> discussions) {
		super(activity.getApplicationContext(), R.id.title_text, discussions);
		photoViewAdapter = new PhotoViewAdapter(activity, dil);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Attach pa = getItem(position);
		// Each row comes from PhotoViewAdapter, which gets the Attach and may reuse convertView.
		return photoViewAdapter.getView(pa, convertView, parent);
	}

	@Override
	public int getCount() {
		// Caps the row count at two, so 5 attachments give 2 rows and 1 attachment gives 1.
		return super.getCount() <= 2 ? super.getCount() : 2;
	}

	@Override
	public boolean isEnabled(int pos) {
		return false;
	}
}
