package unnamed;

/**
 * The kinds of push-to-talk multicast group: plain groups over the internet, Polycom multicast
 * paging groups, and secure multicast groups.
 */
public final class MulticastType {

    private MulticastType() {
    }

    public enum MulticastKind {
        INTERNET, POLYCOM_MULTICAST, SECURE_MULTICAST
    }
}
