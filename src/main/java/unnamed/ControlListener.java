package unnamed;

/**
 * Adds stop, close, message and ready events to Startable.
 */
public interface ControlListener extends Startable {
    void onClosed();

    void onMessage(String message);

    void onReady();

    void onStopped();
}
