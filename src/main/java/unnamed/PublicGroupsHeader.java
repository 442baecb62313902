package unnamed;

/**
 * Summary row for all public groups, carrying their unread count.
 */
public class PublicGroupsHeader extends ChatListItem {

    public int unreadCount;

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
