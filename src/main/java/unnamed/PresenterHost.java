package unnamed;

/**
 * What a settings screen knows of the presenter that drives it: the presenter hands itself to the
 * view with SettingsView.setPresenter and starts it when the screen resumes.
 */
public interface PresenterHost {
    void start();
}
