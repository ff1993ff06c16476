/*
 * Shows items in a spinner-style list, each row a text label with an optional checkbox, and tracks
 * checked positions in checkList. With single selection every click clears that map first, so at
 * most one position stays checked; multi-selection also collects the checked items in
 * multiObjectSelected. previousCheck marks positions to pre-check, and getView replays a click for
 * each one once. Row and checkbox clicks both go through handleOnClick, which reports the selected
 * list, the clicked item, or null.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.BlogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpinnerSimpleAdapter<T> extends ArrayAdapter<T> {
	private ItemClickListener listener;
	private boolean hasCheckBox = false;
	private boolean multiSelection = false;
	private HashMap<Integer, Boolean> checkList;
	private ArrayList<T> multiObjectSelected = new ArrayList<>();
	private HashMap<Integer, Boolean> previousCheck;


	public SpinnerSimpleAdapter(@NonNull Context context, @NonNull List<T> objects) {
		// Resource id 0 is passed because getView inflates its own layout instead of using the
		// base adapter's.
		super(context, 0, objects);
		checkList = new HashMap<>();
		previousCheck = new HashMap<>();
		previousCheck.clear();
		checkList.clear();
		multiObjectSelected.clear();
	}

	public void setMultiSelection(boolean multi) {
		multiSelection = multi;
	}

	public void setHasCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setPreviousCheck(HashMap<Integer, Boolean> previousCheck){
		// The map is kept by reference and changed later: getView writes false into it once each
		// pre-check has been applied.
		this.previousCheck = previousCheck;
	}

	@Override
	@NonNull
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		T obj = getItem(position);
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.spinner_simple_item, parent, false);
		}
		TextView textViewItem = (TextView) convertView.findViewById(R.id.textView_item);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

		if (hasCheckBox) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		if (obj instanceof BlogCategory) {
			BlogCategory blogCategory = (BlogCategory) obj;
			textViewItem.setText(blogCategory.getTitle());
		} else if (obj instanceof CharSequence) {
			textViewItem.setText((CharSequence) obj);
		} else {
			textViewItem.setText(obj.toString());
		}

		// Listeners are set again on every bind because rows are recycled, and each lambda must
		// capture this row's position and item.
		convertView.setOnClickListener(v -> handleOnClick(position, obj));
		checkBox.setOnClickListener(v -> handleOnClick(position, obj));

		if (hasCheckBox) {
			// A position with no entry in either map counts as unchecked.
			boolean isChecked = checkList.get(position) == null ? false : checkList.get(position);
			boolean isPreviousChecked = previousCheck.get(position) == null?false: previousCheck.get(position);

			checkBox.setChecked(isChecked || isPreviousChecked);

			// Apply a pre-selected check once, then forget it
			if (isPreviousChecked){
				// Replaying the click sets the position in checkList and notifies the listener
				// like a real tap; writing false afterwards stops the redraw that
				// notifyDataSetChanged triggers from toggling the position back off.
				handleOnClick(position,obj);
				previousCheck.put(position,false);
			}
		}
		return convertView;
	}

	public interface ItemClickListener<T> {
		void onClick(T obj);
	}

	public void handleOnClick(int position, T obj) {
		// The state is read before the toggle below, so isChecked is the old value for the rest of
		// the method.
		boolean isChecked = checkList.get(position) == null ? false : checkList.get(position);

		if (hasCheckBox) {
			if (!multiSelection) {
				checkList.clear();
			} else {
				// In multi-selection, unchecking removes the item and checking adds it, which
				// keeps multiObjectSelected matching the true entries in checkList.
				if (isChecked && multiObjectSelected.size() > 0) {
					multiObjectSelected.remove(obj);
				} else if (!isChecked) {
					multiObjectSelected.add(obj);
				}
			}

			// Toggles the clicked position: an unchecked position 2 becomes true, and a second
			// click on it sets false.
			checkList.put(position, !isChecked);
			notifyDataSetChanged();
		}

		if (listener != null) {
			// With multi-selection the listener gets the whole list; with single selection and
			// checkboxes, tapping an already checked item passes null; otherwise it gets the
			// clicked item.
			listener.onClick(multiSelection ? multiObjectSelected : ((hasCheckBox && isChecked) ? null : obj));
		}
	}
}
