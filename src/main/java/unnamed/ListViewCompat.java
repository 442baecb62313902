/*
 * Backports ListView's scroll check and scroll-by to older platforms, delegating to the built-in
 * methods from API 19 and otherwise working from the visible children's positions.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public final class ListViewCompat {
    public static boolean canScrollList(ListView listView, int i) {
        if (Build.VERSION.SDK_INT >= 19) {
            return listView.canScrollList(i);
        }
        int childCount = listView.getChildCount();
        // With no children laid out the list is treated as unable to scroll either way.
        if (childCount == 0) {
            return false;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // A positive direction checks scrolling down: items remain past the last visible one, or
        // the last child runs past the bottom padding edge.
        if (i > 0) {
            int bottom = listView.getChildAt(childCount - 1).getBottom();
            return firstVisiblePosition + childCount < listView.getCount() || bottom > listView.getHeight() - listView.getListPaddingBottom();
        }
        int top = listView.getChildAt(0).getTop();
        // Otherwise upward: items precede the first visible one, or the first child starts above
        // the top padding.
        return firstVisiblePosition > 0 || top < listView.getListPaddingTop();
    }

    public static void scrollListBy(ListView listView, int i) {
        if (Build.VERSION.SDK_INT >= 19) {
            listView.scrollListBy(i);
            return;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Nothing is scrolled when there is no visible position or child to anchor to.
        if (firstVisiblePosition == -1) {
            return;
        }
        View childAt = listView.getChildAt(0);
        if (childAt == null) {
            return;
        }
        // Scrolls by re-anchoring the first visible item, e.g. top 0 and i of 30 places it at -30,
        // moving content up 30 pixels.
        listView.setSelectionFromTop(firstVisiblePosition, childAt.getTop() - i);
    }
}
