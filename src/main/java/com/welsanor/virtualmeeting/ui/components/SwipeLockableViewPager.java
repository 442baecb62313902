/*
 * ViewPager whose user paging can be switched off through swipeLocked. While it is locked, it
 * reports that it cannot scroll in either direction and neither intercepts nor consumes touch
 * events, so touches fall through to its children and parents. Page changes made in code use
 * methods not overridden here.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SwipeLockableViewPager extends ViewPager {
    public boolean swipeLocked;

    public final boolean getSwipeLocked() {
        return this.swipeLocked;
    }

    public final void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !this.swipeLocked && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return !this.swipeLocked && super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked lets child views keep the gesture, instead of the pager
        // taking it over for a page drag.
        return !this.swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !this.swipeLocked && super.onTouchEvent(ev);
    }

    public SwipeLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Default-argument constructor: bit 2 of the mask drops the attributes.
    public SwipeLockableViewPager(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }
}
