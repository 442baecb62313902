package unnamed;

/**
 * The change-PIN dialog of a meet-me room, driven by a PasswordChangePresenter.
 */
public interface PasswordChangeView {
    void setPresenter(PasswordChangePresenter presenter);

    void setProgressVisible(boolean visible);
}
