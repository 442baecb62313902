package unnamed;

/**
 * The app badge the application keeps: the unread count shown on the launcher icon. Screens and
 * services hold the application under this type and ask it to update the badge.
 */
public interface ActivityLifecycleTracker {

    /**
     * Shows the unread messages and missed calls, plus the given extra count, on the badge.
     */
    void setUnreadBadge(int count);

    /**
     * Shows the unread messages and missed calls alone on the badge.
     */
    void clearUnreadBadge();
}
