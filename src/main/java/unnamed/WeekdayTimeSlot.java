/*
 * Holds a set of weekdays as a SparseBooleanArray keyed 0 to 6 on top of TimePeriod's times. It
 * turns them into display text and two JSON forms, which WeekdayTimePeriod overrides.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import org.json.JSONException;
import org.json.JSONObject;

/** A weekly period: the time of day on each chosen weekday (0 = Sunday). */
public class WeekdayTimeSlot extends TimePeriod {

    /**
     * Only keys 0 to 6 are read. A missing key counts as not chosen, and null means no days at
     * all.
     */
    public SparseBooleanArray weekdays;

    public WeekdayTimeSlot(String title, String description, long startTime, long endTime, SparseBooleanArray weekdays) {
        super(title, description, startTime, endTime);
        this.weekdays = weekdays;
    }

    public WeekdayTimeSlot(String title, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute, SparseBooleanArray weekdays) {
        super(title, description, fromTimeHour, fromTimeMinute, toTimeHour, toTimeMinute);
        this.weekdays = weekdays;
    }

    public SparseBooleanArray getWeekdays() {
        return weekdays;
    }

    public String getWeekdayNames() {
        // getShortWeekdays follows Calendar numbering, with Sunday at index 1 and index 0 empty,
        // hence names[i + 1]. With keys 1 and 3 set, the English result is "Mon, Wed". The names
        // come from the default locale.
        String[] names = new java.text.DateFormatSymbols().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (weekdays != null && weekdays.get(i)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(names[i + 1]);
            }
        }
        return text.toString();
    }

    @Override
    public String getDescription(Context context) {
        // An all-day slot drops the time but keeps the space, e.g. "Mon, Wed ".
        return getWeekdayNames() + " " + (isAllDay() ? "" : getTime());
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = buildJson();
        // WeekdayTimePeriod replaces this method and writes the same key with ":" and its
        // appearance added.
        json.put("week", weekdayDigits(weekdays));
        json.put("time", getTime());
        return json;
    }

    /** The form the schedule parser reads: the fields nested under "weekly". */
    public JSONObject toDetailJson() throws JSONException {
        JSONObject json = buildTypedJson();
        JSONObject weekly = new JSONObject();
        weekly.put("day", weekdayDigits(weekdays));
        weekly.put("time", getTime());
        json.put("weekly", weekly);
        return json;
    }
}
