package unnamed;

/**
 * A chat list row that opens a conversation (one-to-one or group).
 */
public abstract class ConversationItem extends ChatListItem {
}
