package unnamed;

/**
 * Adds close, message and ready events to Startable and redeclares onStopped.
 */
public interface ControlListener extends Startable {
    void onClosed();

    void onMessage(String message);

    void onReady();

    @Override
    void onStopped();
}
