package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Presenter of a conference room's participants list and of the actions on the room.
 */
public interface ChooserPresenter extends Startable {
    /** Reloads the participants. */
    void joinConference();

    void muteConference();

    void unmuteConference();

    /** Mutes the participants who joined as users. */
    void lockConference();

    /** Unmutes the participants who joined as users. */
    void unlockConference();

    /** Kicks every participant. */
    void endConference();

    /** Kicks the participants who joined as users. */
    void leaveConference();

    void register();

    void unregister();

    boolean isActionModeActive();

    boolean startActionMode(AppCompatActivity activity, int pos);

    void toggleSelection(int pos);

    boolean isSelected(int pos);

    void onItemClick(int pos);

    /** Asks for the invite dialog. */
    void onSelectionChanged();
}
