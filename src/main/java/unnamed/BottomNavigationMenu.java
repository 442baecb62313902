/*
 * Restricts a MenuBuilder to bottom-navigation use: it accepts at most five items, makes each item
 * exclusively checkable, and refuses submenus.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public final class BottomNavigationMenu extends MenuBuilder {
    public BottomNavigationMenu(Context context) {
        super(context);
    }

    @Override // androidx.appcompat.view.menu.MenuBuilder
    public MenuItem addInternal(int groupId, int itemId, int order, CharSequence title) {
        // The check counts the item about to be added, so five items pass and a sixth throws.
        if (size() + 1 <= 5) {
            // Change dispatch is paused so adding the item and marking it exclusive reach
            // listeners as one change once dispatch resumes.
            stopDispatchingItemsChanged();
            MenuItem addInternal = super.addInternal(groupId, itemId, order, title);
            // Exclusive checkable means checking one item in its group unchecks the others.
            if (addInternal instanceof MenuItemImpl) {
                ((MenuItemImpl) addInternal).setExclusiveCheckable(true);
            }
            startDispatchingItemsChanged();
            return addInternal;
        }
        throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
    }

    @Override // android.view.Menu
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
    }
}
