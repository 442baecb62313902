/*
 * Connects a MenuBuilder to a BottomNavigationMenuView as a MenuPresenter. setMenuView must come
 * before initForMenu, updateMenuView or the save/restore calls, since each of them dereferences
 * menuView. Submenus, action items and action views are not handled, so those hooks return false.
 * Instance state carries the selected item id and the badge states through SavedState.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

public class BottomNavigationPresenter implements MenuPresenter {

    public MenuBuilder menu;
    public BottomNavigationMenuView menuView;
    /**
     * While true, updateMenuView returns without touching the view, until a caller clears it.
     */
    public boolean updateSuppressed = false;
    public int menuId;

    public void setMenuView(BottomNavigationMenuView menuView) {
        this.menuView = menuView;
    }

    public void setUpdateSuppressed(boolean flag) {
        updateSuppressed = flag;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
        this.menuView.initialize(menu);
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (updateSuppressed) {
            return;
        }
        // A cleared menu rebuilds the whole view. Otherwise the existing item views are only
        // refreshed.
        if (cleared) {
            menuView.buildMenuView();
        } else {
            menuView.updateMenuView();
        }
    }

    @Override
    public void setCallback(Callback cb) {}

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Returns whatever setId stored, which is 0 by default.
        return menuId;
    }

    public void setId(int id) {
        menuId = id;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState();
        savedState.selectedItemId = menuView.getSelectedItemId();
        // Badge drawables are converted into a parcelable form for the saved state.
        savedState.badgeState = BadgeUtils.createParcelableBadgeStates(menuView.getBadgeDrawables());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable type is ignored and leaves the view unchanged.
        if (state instanceof SavedState) {
            SavedState saveState = (SavedState) state;
            menuView.tryRestoreSelectedItemId(saveState.selectedItemId);
            // Badges are rebuilt from their saved states using the view's own context.
            SparseArray<BadgeDrawable> badgeDrawables =
                    BadgeUtils.createBadgeDrawablesFromSavedStates(menuView.getContext(), saveState.badgeState);
            menuView.setBadgeDrawables(badgeDrawables);
        }
    }

    public static class SavedState implements Parcelable {
        public int selectedItemId;
        public ParcelableSparseArray badgeState;

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public SavedState() {
        }

        /**
         * The reads mirror writeToParcel: the int comes first, then the badge state, loaded with
         * this class's class loader.
         */
        public SavedState(Parcel in) {
            selectedItemId = in.readInt();
            badgeState = in.readParcelable(BottomNavigationPresenter.SavedState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(selectedItemId);
            dest.writeParcelable(badgeState, 0);
        }
    }
}
