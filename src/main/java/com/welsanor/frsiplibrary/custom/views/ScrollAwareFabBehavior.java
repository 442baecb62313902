/*
 * Attached to a FloatingActionButton inside a CoordinatorLayout, it listens to nested scrolls and
 * toggles the button by the direction of consumed vertical scroll: content moving down hides it,
 * moving up shows it again.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A behavior for hiding the button when scrolling down and showing it when scrolling up.
 */
public final class ScrollAwareFabBehavior extends FloatingActionButton.Behavior
{
    /**
     * Default constructor for the class.
     *
     * @param context to use.
     * @param attrs   to use.
     */
    public ScrollAwareFabBehavior(Context context, AttributeSet attrs)
    {
        // The (Context, AttributeSet) signature lets CoordinatorLayout create the behavior from a
        // layout attribute; both arguments are unused.
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency)
    {
        return dependency instanceof RecyclerView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes)
    {
        // Accepting every axis means horizontal scrolls also reach onNestedScroll, where a
        // dyConsumed of 0 changes nothing.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Example: dyConsumed 12 on a visible button hides it; dyConsumed -8 on a hidden one shows
        // it.
        if ((dyConsumed > 0) && (child
                .getVisibility() == View.VISIBLE))
        {
            child
                    .hide(new FloatingActionButton.OnVisibilityChangedListener()
                    {
                        @Override
                        public void onHidden(FloatingActionButton fab)
                        {
                            super.onHidden(fab);
                            // INVISIBLE instead of GONE, since CoordinatorLayout skips GONE
                            // children when dispatching nested scrolls, which would keep the show
                            // branch from ever running.
                            fab.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        else if ((dyConsumed < 0) && (child
                .getVisibility() != View.VISIBLE))
        {
            child
                    .show();
        }
    }
}
