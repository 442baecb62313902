package unnamed;

/**
 * A stored message id with its delivery state code (see Message2.MessageState).
 */
public class MessageStateEntry {

    public final String id;
    public final int state;

    public MessageStateEntry(String id, int state) {
        this.id = id;
        this.state = state;
    }
}
