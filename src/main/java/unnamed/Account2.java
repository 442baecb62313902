package unnamed;

import java.util.Comparator;

/**
 * One entry of the presence schedule: a status held by a time slot from start to end (millis),
 * an override (with its overrideId), a call forward (mode 2) or the one status of simple mode
 * (mode -1). Timeline entries have mode 99.
 */
public class Account2 {

    public String overrideId;
    public String forwardTo;
    public CallItem status;
    public TimeSlot2 slot;
    public long start;
    public long end;
    public long overrideStartTime;
    public long overrideEndTime;
    public int mode = 99;

    public Account2() {
        this.status = new CallItem();
        this.slot = new TimeSlot2();
    }

    public Account2(CallItem status, TimeSlot2 slot, long start, long end) {
        this.status = status;
        this.slot = slot;
        this.start = start;
        this.end = end;
    }

    public Account2(String overrideId, CallItem status, TimeSlot2 slot, long start, long end) {
        this(status, slot, start, end);
        this.overrideId = overrideId;
        this.overrideStartTime = start;
        this.overrideEndTime = end;
    }

    /** A call forward to forwardTo. */
    public Account2(String overrideId, String forwardTo) {
        this();
        this.overrideId = overrideId;
        this.forwardTo = forwardTo;
        this.mode = 2;
    }

    /** The one status of simple mode. */
    public Account2(CallItem status) {
        this.status = status;
        this.slot = new TimeSlot2();
        this.mode = -1;
    }

    public Account2(Account2 other) {
        this.overrideId = other.overrideId;
        this.forwardTo = other.forwardTo;
        this.status = other.status;
        this.slot = other.slot;
        this.start = other.start;
        this.end = other.end;
        this.overrideStartTime = other.overrideStartTime;
        this.overrideEndTime = other.overrideEndTime;
        this.mode = other.mode;
    }

    public String getOverrideId() { return overrideId; }
    public String getForwardTo() { return forwardTo; }
    public CallItem getStatus() { return status; }
    public void setStatus(CallItem status) { this.status = status; }
    public TimeSlot2 getSlot() { return slot; }
    public void setSlot(TimeSlot2 slot) { this.slot = slot; }
    public int getMode() { return mode; }
    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public long getEnd() { return end; }
    public void setEnd(long end) { this.end = end; }
    public long getStartTime() { return start; }
    public void setStartTime(long start) { this.start = start; }
    public long getEndTime() { return end; }
    public void setEndTime(long end) { this.end = end; }
    public long getOverrideStartTime() { return overrideStartTime; }
    public void setOverrideStartTime(long time) { this.overrideStartTime = time; }
    public long getOverrideEndTime() { return overrideEndTime; }
    public void setOverrideEndTime(long time) { this.overrideEndTime = time; }

    public boolean isOverride() {
        return overrideId != null && mode == 99;
    }

    /** A forward or simple-mode entry always holds; a timeline entry holds from start to end. */
    public boolean isCurrent() {
        if (mode != 99) {
            return true;
        }
        long now = System.currentTimeMillis();
        return start <= now && now < end;
    }

    public boolean isBefore(Account2 other) {
        return end <= other.start;
    }

    public boolean isAfter(Account2 other) {
        return start >= other.end;
    }

    /** Overrides first (they cover what lies under them), then by start. */
    public static class EntryComparator implements Comparator<Account2> {
        @Override
        public int compare(Account2 a, Account2 b) {
            if (a.isOverride() != b.isOverride()) {
                return a.isOverride() ? -1 : 1;
            }
            return Long.compare(a.start, b.start);
        }
    }
}
