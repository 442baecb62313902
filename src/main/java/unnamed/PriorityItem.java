package unnamed;

/**
 * A matching of the schedule: which status a time slot uses, and the slot's priority
 * (1 is first; -1 none).
 */
public class PriorityItem {
    public String timeSlotId = "";
    public String statusId = "";
    public int priority = -1;
    public boolean prioritized = true;
    public boolean cleared;
    public boolean unmodified = true;
    public boolean isNew;

    public PriorityItem() {
    }

    public PriorityItem(PriorityItem other) {
        timeSlotId = other.timeSlotId;
        statusId = other.statusId;
        priority = other.priority;
        prioritized = other.prioritized;
        cleared = other.cleared;
        unmodified = other.unmodified;
        isNew = other.isNew;
    }
}
