package unnamed;

import java.util.Arrays;

/**
 * type 1: values are the from and to days of the month; any other type (2): values are the
 * weekdays, then the appearance (first to fifth) last.
 */
public class MonthlyTimePeriod extends WeeklyTimePeriod {
    public int type;
    public int[] values;

    @Override
    public boolean matches(DailyTimePeriod2 other) {
        return super.matches(other) && type == ((MonthlyTimePeriod) other).type
                && Arrays.equals(values, ((MonthlyTimePeriod) other).values);
    }
}
