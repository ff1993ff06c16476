/*
 * Reserves a gap below every adapter row except the last and paints the drawable into that gap.
 * getItemOffsets and onDraw apply the same rule on adapter position, so the space and the painted
 * divider line up. Without an adapter the count is 0, and no row gets a divider.
 */
package com.ixvetec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable as a divider under each row of a vertical list, except the last one.
 */
public class VBDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public VBDividerItemDecoration(Context context, int drawableRes) {
		divider = ContextCompat.getDrawable(context, drawableRes);
	}

	private int dividerHeight() {
		// A colour or shape without a size still draws one pixel.
		return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		// Comparing with count - 1 skips the last row, and with 0 or 1 items no row qualifies.
		// Views without an adapter position get no gap.
		if (position != RecyclerView.NO_POSITION && position < count - 1) {
			outRect.bottom = dividerHeight();
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || position >= count - 1) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Adding the bottom margin and the translation makes the divider follow rows that are
			// moving during animations.
			int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
			// The divider spans the list's width between its left and right padding.
			divider.setBounds(left, top, right, top + dividerHeight());
			divider.draw(canvas);
		}
	}
}
