package com.ixvetec.view;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup ("balloon") shown next to an anchor view, like a quick action: above the anchor
 * when there is room, otherwise below it. Subclasses build their content in onCreate and hand it
 * to setContentView.
 */
public abstract class BalloonPopupWindow {

    protected View anchor;
    private final PopupWindow window;
    private View root;

    public BalloonPopupWindow(View anchor) {
        this.anchor = anchor;
        window = new PopupWindow(anchor.getContext());
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Builds the content; called by the subclass once it is ready to.
     */
    protected abstract void onCreate();

    public void setContentView(View root) {
        this.root = root;
        window.setContentView(root);
    }

    /**
     * Shows the popup over the anchor, horizontally centred on it.
     */
    public void showLikeQuickAction() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int rootWidth = root.getMeasuredWidth();
        int rootHeight = root.getMeasuredHeight();
        int screenWidth = anchor.getRootView().getWidth();

        int x = Math.max(0, Math.min(anchorRect.centerX() - rootWidth / 2, screenWidth - rootWidth));
        int y = anchorRect.top - rootHeight;
        if (y < 0) {
            y = anchorRect.bottom;
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
