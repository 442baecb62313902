package unnamed;

/**
 * A push-to-talk group: its name, the multicast address it talks on (which also identifies it)
 * and its kind.
 */
public class MulticastGroup {

    public final String name;
    public final String address;
    public final MulticastType.MulticastKind type;

    public MulticastGroup(String name, String address, MulticastType.MulticastKind type) {
        this.name = name;
        this.address = address;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return address;
    }

    public MulticastType.MulticastKind getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MulticastGroup && address.equals(((MulticastGroup) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    /**
     * Told when a group starts (busy) or stops (idle) carrying someone's voice.
     */
    public interface GroupClickListener {
        void onGroupIdle(MulticastGroup group);

        void onGroupBusy(MulticastGroup group);

        void updateLastReceivedDate(MulticastGroup group);

        void updateUnreadCount(MulticastGroup group);

        /** The voice states of the groups changed (the active group among them). */
        void refreshGroupViews();
    }
}
