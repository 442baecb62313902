/*
 * Adds from and to months to the day range of DayOfMonthTimeSlot, making a yearly period. Both
 * JSON forms write month and day ranges as "from-to" strings, and the description joins month-day
 * labels with the time unless the period is all day.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A yearly period from fromDay/fromMonth to toDay/toMonth of each year. */
public class DateRangeTimePeriod extends DayOfMonthTimeSlot {

    public int fromMonth;
    public int toMonth;

    public DateRangeTimePeriod(String title, String description, long startTime, long endTime,
            int fromDay, int toDay, int fromMonth, int toMonth) {
        super(title, description, startTime, endTime, fromDay, toDay);
        this.fromMonth = fromMonth;
        this.toMonth = toMonth;
    }

    public DateRangeTimePeriod(String title, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute,
            int fromDay, int toDay, int fromMonth, int toMonth) {
        super(title, description, fromTimeHour, fromTimeMinute, toTimeHour, toTimeMinute, fromDay, toDay);
        this.fromMonth = fromMonth;
        this.toMonth = toMonth;
    }

    public int getFromMonth() {
        return fromMonth;
    }

    public int getToMonth() {
        return toMonth;
    }

    @Override
    public String getDescription(Context context) {
        return AppUtils.formatMonthDay(fromMonth, fromDay) + " - " + AppUtils.formatMonthDay(toMonth, toDay)
                + (isAllDay() ? "" : " " + getTime());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The base toJson has already put the day range and time, so only the month range is
        // added; for example March to May gives "3-5".
        json.put("month", fromMonth + "-" + toMonth);
        return json;
    }

    /** Nested under "yearly". */
    @Override
    public JSONObject toDetailJson() throws JSONException {
        // buildTypedJson is used instead of super.toDetailJson, so the result holds only a yearly
        // object and not the monthly one the base would add.
        JSONObject json = buildTypedJson();
        JSONObject yearly = new JSONObject();
        yearly.put("month", fromMonth + "-" + toMonth);
        yearly.put("day", fromDay + "-" + toDay);
        yearly.put("time", getTime());
        json.put("yearly", yearly);
        return json;
    }
}
