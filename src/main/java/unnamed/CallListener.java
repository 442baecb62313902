package unnamed;

/**
 * The message search presenter as the search screen drives it: result taps (onCallEvent), muting
 * message results (setMuted) and the query (onMessage).
 */
public interface CallListener {
    void onCallEvent(ChatListItem event);
    void setMuted(boolean muted);
    void onMessage(String message);
}
