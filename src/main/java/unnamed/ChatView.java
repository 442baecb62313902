package unnamed;

/**
 * View side of a chat screen, startable through Startable, with progress, error and scroll
 * controls.
 */
public interface ChatView extends Startable {
    boolean showMessages(TextInputValidator items);

    void scrollToPosition(int position);

    void showError(String error);

    void showProgress();

    void hideProgress();

    void refresh();

    void dial(String number);

}
