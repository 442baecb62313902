package unnamed;

import java.util.List;

/**
 * The list of conference rooms, driven by a ConferenceListPresenter.
 */
public interface ConferenceView {
    void setLoading(boolean loading);

    void showConferences(List<Conference> conferences);

    void showError(String errorMsg);

    void setPresenter(ControlListener presenter);
}
