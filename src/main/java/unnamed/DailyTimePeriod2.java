package unnamed;

import java.util.Objects;

/**
 * A period of the legacy period editor (org.linphone.TimePeriodEditor): every day from startTime
 * to endTime, each "HH:mm". The weekly, monthly, yearly and once periods extend it in that order,
 * which is why the editor tests the most derived kind first.
 */
public class DailyTimePeriod2 {
    public String startTime;
    public String endTime;

    /** Same kind and same values. */
    public boolean matches(DailyTimePeriod2 other) {
        return other != null && other.getClass() == getClass() && Objects.equals(startTime, other.startTime)
                && Objects.equals(endTime, other.endTime);
    }
}
