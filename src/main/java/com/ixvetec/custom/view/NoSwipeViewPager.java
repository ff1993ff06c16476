/*
 * ViewPager whose user swiping can be switched off with setPagingEnabled. Paging starts enabled;
 * when off, both touch handlers report every event as unhandled, so the pager neither intercepts
 * nor scrolls.
 */
package com.ixvetec.custom.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSwipeViewPager extends ViewPager {

    private boolean paging = true;

    public NoSwipeViewPager(@NonNull Context context) {
        super(context);
    }

    public NoSwipeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        paging = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off the superclass is not called, so child views keep the gesture.
        return this.paging && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.paging && super.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports that it cannot scroll horizontally in either direction, whatever the paging
        // flag.
        return false;
    }
}
