/*
 * Drives a saved-profile list whose rows can be selected for deletion. Selected rows are kept as
 * positions in the list last loaded, saved to and restored from a Bundle, and after a restore
 * start reopens selection mode. setMode toggles a position and redraws its row, hasCapability
 * tells whether a row is selected, onResume deletes each selected profile and reloads, and
 * onDestroy drops the selection. The repository is made by the factory when first needed, and
 * Companion.create must set the view before any of these calls.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import welsanor.com.root.R;

/**
 * Drives the profile picker: lists the saved profiles, and in selection mode (started by a long
 * press) toggles rows and deletes the selected profiles. The repository is built on first use.
 */
public class ProfilePickerPresenter<Server extends View, Profile extends View>
        implements StreetViewLifecycleDelegate<Server, Profile> {

    public static final ProfilePickerPresenter.Companion Companion = new ProfilePickerPresenter.Companion(null);

    public final Function0<ContactManager> repositoryFactory;
    public ContactManager repository;
    public ProfileViewBinder<Server, Profile> view;
    public List<SavedPin> profiles = new ArrayList<>();
    public ArrayList<Integer> selected = new ArrayList<>();
    public boolean modified;
    /**
     * True from start until onPause or destroy.
     */
    public boolean active;

    public ProfilePickerPresenter(Function0<ContactManager> repositoryFactory) {
        this.repositoryFactory = repositoryFactory;
    }

    public ContactManager getRepository() {
        // Made on first need and kept for later calls.
        if (repository == null) {
            repository = repositoryFactory.invoke();
        }
        return repository;
    }

    @Override
    public void start() {
        active = true;
        profiles = getRepository().getProfiles();
        view.showProfiles(profiles);
        // After a restore the selection survives in selected but the view's mode does not, so the
        // mode is started again with the restored count.
        if (!selected.isEmpty() && !view.isSelectionModeActive()) {
            view.startSelectionMode(selectionTitle());
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing list leaves the current selection unchanged.
            ArrayList<Integer> restored = savedInstanceState.getIntegerArrayList("profile_picker_selected");
            if (restored != null) {
                selected = restored;
            }
            modified = savedInstanceState.getBoolean("profile_picker_modified", modified);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putIntegerArrayList("profile_picker_selected", selected);
        outState.putBoolean("profile_picker_modified", modified);
    }

    /**
     * Selects or unselects the profile at this position; selection mode ends with the last one.
     */
    @Override
    public void setMode(int position) {
        if (selected.contains(position)) {
            // Removes by value; remove(int) would remove by index instead. Example: with selected
            // [1, 4], toggling 1 must leave [4], while removing index 1 would leave [1].
            selected.remove(Integer.valueOf(position));
        } else {
            selected.add(position);
        }
        // Redraws the row so it shows its new selected state.
        view.removeProfileAt(position);
        // Unselecting the last row ends selection mode, the first selection starts it, and any
        // other change updates the count in the title.
        if (selected.isEmpty()) {
            view.finishSelectionMode();
        } else if (view.isSelectionModeActive()) {
            view.updateSelectionModeTitle(selectionTitle());
        } else {
            view.startSelectionMode(selectionTitle());
        }
    }

    /**
     * Whether the profile at this position is selected.
     */
    @Override
    public boolean hasCapability(int position) {
        return selected.contains(position);
    }

    /**
     * Deletes the selected profiles.
     */
    @Override
    public void onResume() {
        ContactManager repository = getRepository();
        for (Integer position : selected) {
            // Positions refer to profiles as loaded before, and the list is not reloaded until
            // after the loop, so each index still names the row the user picked. A position past
            // the end is skipped, and modified turns true once any delete succeeds.
            if (position < profiles.size() && repository.deleteProfile(profiles.get(position))) {
                modified = true;
            }
        }
        selected.clear();
        view.finishSelectionMode();
        profiles = repository.getProfiles();
        view.showProfiles(profiles);
    }

    /**
     * Selection mode ended: nothing stays selected.
     */
    @Override
    public void onDestroy() {
        // Copied, then cleared before the redraws, so each redrawn row already reads as unselected
        // through hasCapability.
        ArrayList<Integer> unselected = new ArrayList<>(selected);
        selected.clear();
        for (Integer position : unselected) {
            view.removeProfileAt(position);
        }
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void destroy() {
        active = false;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    public String selectionTitle() {
        // The count fills the string; three selected rows give the title formatted with 3.
        return getRepository().context.getString(R.string.profiles_selected, selected.size());
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Reuses the presenter kept by a restored fragment, else makes one; hands it to the view and
         * restores its state.
         */
        public final <S extends View, P extends View> StreetViewLifecycleDelegate<S, P> create(
                StreetViewLifecycleDelegate<S, P> presenter, Function0<ContactManager> repositoryFactory,
                ProfileViewBinder<S, P> view, Bundle savedInstanceState) {
            // A presenter kept across fragment recreation keeps its repository and profiles; only
            // the view is replaced.
            ProfilePickerPresenter<S, P> result = presenter instanceof ProfilePickerPresenter
                    ? (ProfilePickerPresenter<S, P>) presenter : new ProfilePickerPresenter<S, P>(repositoryFactory);
            result.view = view;
            view.setPresenter(result);
            // Runs after the view is set, so the restored selection is in place before start.
            result.onCreate(savedInstanceState);
            return result;
        }
    }
}
