package unnamed;

/**
 * A notice that a user was blocked or unblocked; its text is the message body. Nothing is kept for it beyond the chat message itself.
 */
public class BlockMessage extends StoredSystemMessage {

    public final String text;

    public BlockMessage(String text) {
        this.text = text;
    }

    @Override
    public String getId() {
        return "block:" + text;
    }

    @Override
    public String getDisplayText() {
        return text;
    }

    @Override
    public void persist() {
    }
}
