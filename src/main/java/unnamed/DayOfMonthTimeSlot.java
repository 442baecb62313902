/*
 * Keeps a day-of-month range on top of the start and end times of TimePeriod and writes it as
 * "from-to" strings in two JSON forms. DateRangeTimePeriod builds on it by adding months.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A monthly period on the days from fromDay to toDay of each month. */
public class DayOfMonthTimeSlot extends TimePeriod {

    public int fromDay;
    public int toDay;

    public DayOfMonthTimeSlot(String title, String description, long startTime, long endTime, int fromDay, int toDay) {
        super(title, description, startTime, endTime);
        this.fromDay = fromDay;
        this.toDay = toDay;
    }

    public DayOfMonthTimeSlot(String title, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute, int fromDay, int toDay) {
        super(title, description, fromTimeHour, fromTimeMinute, toTimeHour, toTimeMinute);
        this.fromDay = fromDay;
        this.toDay = toDay;
    }

    /** The ordinal of a day of the month: 1st, 2nd, 3rd, 4th ... 21st ... 31st. */
    public static String getDayName(Context context, int day) {
        String suffix = "th";
        // 11, 12 and 13 keep "th"; other days take st, nd or rd from their last digit. For example
        // 21 gives "21st", 12 gives "12th", 23 gives "23rd" and 30 gives "30th".
        if (day % 100 < 11 || day % 100 > 13) {
            switch (day % 10) {
                case 1: suffix = "st"; break;
                case 2: suffix = "nd"; break;
                case 3: suffix = "rd"; break;
                default: break;
            }
        }
        return day + suffix;
    }

    public int getFromDay() {
        return fromDay;
    }

    public int getToDay() {
        return toDay;
    }

    @Override
    public String getDescription(Context context) {
        // Each end is shown as an ordinal, such as "1st - 15th", with the time after it unless the
        // period is all day.
        return getDayName(context, fromDay) + " - " + getDayName(context, toDay) + (isAllDay() ? "" : " " + getTime());
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = buildJson();
        // The day range is one "from-to" string; for example days 5 to 10 give "5-10".
        json.put("day", fromDay + "-" + toDay);
        json.put("time", getTime());
        return json;
    }

    /** Nested under "monthly"; mode 1 is by day range. */
    public JSONObject toDetailJson() throws JSONException {
        // The detail form starts from buildTypedJson rather than buildJson and nests its fields in
        // a monthly object instead of placing them at the top level.
        JSONObject json = buildTypedJson();
        JSONObject monthly = new JSONObject();
        monthly.put("mode", 1);
        monthly.put("day", fromDay + "-" + toDay);
        monthly.put("time", getTime());
        json.put("monthly", monthly);
        return json;
    }
}
