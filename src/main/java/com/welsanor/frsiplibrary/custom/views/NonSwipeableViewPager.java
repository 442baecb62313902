package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * This ViewPager can be used to disable swiping between pages.
 */
public class NonSwipeableViewPager extends ViewPager
{
    // Used to decide if viewpager can be scrolled or not
    public boolean pagingEnabled;

    public NonSwipeableViewPager(Context context)
    {
        super(context);
        // Paging is on by default, so the pager acts as a normal ViewPager until
        // setPagingEnabled(false) is called.
        this.pagingEnabled = true;
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When paging is disabled, super is never called, so drags are neither intercepted nor
        // move pages. setCurrentItem still changes pages.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return this.pagingEnabled && super.onTouchEvent(event);

    }

    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}
