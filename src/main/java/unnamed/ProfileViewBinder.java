package unnamed;

import android.view.View;

import java.util.List;

/**
 * The profile picker screen as its presenter drives it: the list and the selection mode.
 */
public interface ProfileViewBinder<Server extends View, Profile extends View> {

    void setPresenter(StreetViewLifecycleDelegate<Server, Profile> presenter);

    void showProfiles(List<SavedPin> profiles);

    /**
     * Redraws the row of the profile at this index.
     */
    void removeProfileAt(int index);

    void startSelectionMode(String title);

    boolean isSelectionModeActive();

    void finishSelectionMode();

    void updateSelectionModeTitle(String title);
}
