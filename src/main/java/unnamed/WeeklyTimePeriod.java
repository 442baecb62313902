package unnamed;

import java.util.Arrays;

/** The days of the week it repeats on, 0 for Sunday to 6 for Saturday, ascending. */
public class WeeklyTimePeriod extends DailyTimePeriod2 {
    public int[] days;

    @Override
    public boolean matches(DailyTimePeriod2 other) {
        return super.matches(other) && Arrays.equals(days, ((WeeklyTimePeriod) other).days);
    }
}
