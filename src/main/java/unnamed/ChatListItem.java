package unnamed;

/**
 * A row of the chat list: a conversation or a group-kind summary header.
 */
public abstract class ChatListItem {
}
