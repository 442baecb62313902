/*
 * Callback contract through which a scrollable view reports the start, pre-scroll, scroll,
 * acceptance and stop phases of a nested scroll, each tagged with an input type.
 */
package unnamed;

import android.view.View;

public interface NestedScrollingChildHost extends NestedScrollingParentBase {

    boolean startNestedScroll(View scrollableView, View target, int axes, int type);

    void dispatchNestedPreScroll(View scrollableView, int dx, int dy, int[] consumed, int type);

    void dispatchNestedScroll(View scrollableView, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedScrollAccepted(View scrollableView, View target, int axes, int type);

    void stopNestedScroll(View scrollableView, int type);
}
