package unnamed;

/**
 * A notice of a screen sharing session and its status. Nothing is kept for it beyond the chat message itself.
 */
public class ScreenSharingMessage extends StoredSystemMessage {

    public final String sessionId;
    public final String status;

    public ScreenSharingMessage(String sessionId, String status) {
        this.sessionId = sessionId;
        this.status = status;
    }

    @Override
    public String getId() {
        return "screensharing:" + sessionId;
    }

    @Override
    public String getDisplayText() {
        return status;
    }

    @Override
    public void persist() {
    }
}
