package unnamed;

import java.util.Objects;

/**
 * Each year from fromMonthDay to toMonthDay ("month-day", unpadded). startDate and endDate
 * ("yyyy-MM-dd") are the dates of the once period, RequestBase, which adds no fields of its own.
 */
public class YearlyTimePeriod extends MonthlyTimePeriod {
    public String fromMonthDay;
    public String toMonthDay;
    public String startDate;
    public String endDate;

    public YearlyTimePeriod() {
    }

    public YearlyTimePeriod(YearlyTimePeriod other) {
        startTime = other.startTime;
        endTime = other.endTime;
        days = other.days == null ? null : other.days.clone();
        type = other.type;
        values = other.values == null ? null : other.values.clone();
        fromMonthDay = other.fromMonthDay;
        toMonthDay = other.toMonthDay;
        startDate = other.startDate;
        endDate = other.endDate;
    }

    @Override
    public boolean matches(DailyTimePeriod2 other) {
        if (!super.matches(other)) {
            return false;
        }
        YearlyTimePeriod o = (YearlyTimePeriod) other;
        return Objects.equals(fromMonthDay, o.fromMonthDay) && Objects.equals(toMonthDay, o.toMonthDay)
                && Objects.equals(startDate, o.startDate) && Objects.equals(endDate, o.endDate);
    }
}
