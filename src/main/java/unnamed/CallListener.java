package unnamed;

/**
 * Callback for call events, mute state and message strings.
 */
public interface CallListener {
    void onCallEvent(CallEvent event);
    void setMuted(boolean muted);
    void onMessage(String message);
}
