package unnamed;

import android.view.View;

/**
 * Makes and fills the rows of the profile list: server headers and profiles.
 */
public interface ProfileItemBinder<Server extends View, Profile extends View> {

    Server createServerHeaderView();

    void bindServer(Server view, String server);

    Profile createProfileView();

    void bindProfile(Profile view, SavedPin profile);

    void setProfileActivated(Profile view, boolean activated);
}
