package unnamed;

import java.util.Objects;

/** A named period of a legacy time slot (TimeSlot3.timeSlots), as the legacy period editor edits it. */
public class TimeSlot {
    public String name;
    public DailyTimePeriod2 period;

    /** Same name and a period of the same kind and values. */
    public boolean matches(TimeSlot other) {
        return other != null && Objects.equals(name, other.name)
                && (period == null ? other.period == null : period.matches(other.period));
    }
}
