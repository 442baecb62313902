package unnamed;

/**
 * A one-to-one conversation in the chat list: the other side and its last message.
 */
public class OneToOneChat extends ConversationItem {

    /** The other side's user name (fromWhom of its messages). */
    public String id;
    public String serverName = "";
    public Message2 lastMessage;
    public String displayName;
    public int unreadCount;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
