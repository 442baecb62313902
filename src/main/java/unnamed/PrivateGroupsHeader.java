package unnamed;

/**
 * Summary row for all private groups, carrying their unread count.
 */
public class PrivateGroupsHeader extends ChatListItem {

    public int unreadCount;

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
