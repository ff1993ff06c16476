/*
 * Shows the global search options layout; the search button handler and onActivityResult do
 * nothing.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvetec.R;

public class GlobalSearchOptionsActivity extends BasePreferenceActivity {

	/**
	 * GlobalSearchResultsActivity reads the search id under this extra key and closes if it is
	 * missing.
	 */
	public static final String INTENT_EXTRA_GLOBAL_SEARCHID = "INTENT_EXTRA_GLOBAL_SEARCHID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.global_search_options);
	}

	public void onSearchButtonClick(View v) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing
	}
}
