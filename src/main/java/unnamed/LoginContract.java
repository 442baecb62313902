package unnamed;

/**
 * The sign-in form (ChangeListener) and the presenter that signs in for it (SessionListener).
 */
public interface LoginContract {

    interface ChangeListener {

        /** Clears the form for a new sign in. */
        void onReady();

        void setPresenter(SessionListener presenter);

        void showLoading(boolean show, String message);

        /** Shows why the sign in did not succeed. */
        void onMessage(String message);

        /**
         * The server accepted the credentials: username is the account's name, user the SIP user
         * name, domain the server address.
         */
        void onDetails(String username, String user, String password, String domain);
    }

    interface SessionListener {

        void login(String username, String password, String domain, boolean fromQrCode);

        void setToken(String token);

        void start();

        void pause();

        void resume();

        void onProfilesRefreshed();

        boolean shouldResetProfile();

        void setResetProfile(boolean resetProfile);
    }
}
