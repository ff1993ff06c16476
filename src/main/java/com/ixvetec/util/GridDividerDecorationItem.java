package com.ixvetec.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid: the same gap between columns and between rows, none
 * at the outer edges.
 */
public class GridDividerDecorationItem extends RecyclerView.ItemDecoration {

	private final int space;
	private final int spanCount;

	/**
	 * @param space gap in pixels
	 * @param spanCount number of columns
	 */
	public GridDividerDecorationItem(int space, int spanCount) {
		this.space = space;
		this.spanCount = spanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int column = position % spanCount;
		outRect.left = column * space / spanCount;
		outRect.right = space - (column + 1) * space / spanCount;
		if (position >= spanCount) {
			outRect.top = space;
		}
	}
}
