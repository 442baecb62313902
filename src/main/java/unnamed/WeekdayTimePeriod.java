/*
 * Adds an appearance number to a weekly weekday slot to make a monthly rule, and puts that number
 * into the description and both JSON forms.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A monthly period by appearance: the chosen weekdays in their n-th appearance of the month
 * (the server's "digits:n").
 */
public class WeekdayTimePeriod extends WeekdayTimeSlot {

    /**
     * Read at call time by getDescription and both JSON forms, so changing it after construction
     * changes their output.
     */
    public int appearance;

    public WeekdayTimePeriod(String title, String description, long startTime, long endTime,
            SparseBooleanArray weekdays, int appearance) {
        super(title, description, startTime, endTime, weekdays);
        this.appearance = appearance;
    }

    public WeekdayTimePeriod(String title, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute,
            SparseBooleanArray weekdays, int appearance) {
        super(title, description, fromTimeHour, fromTimeMinute, toTimeHour, toTimeMinute, weekdays);
        this.appearance = appearance;
    }

    public int getAppearance() {
        return appearance;
    }

    @Override
    public String getDescription(Context context) {
        // Prefixes the weekly text, so appearance 2 gives "#2 " followed by the weekday names and
        // the time.
        return "#" + appearance + " " + super.getDescription(context);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Does not call the weekly toJson. It writes "week" itself with ":" and the appearance
        // appended, e.g. ":3" for the third appearance.
        JSONObject json = buildJson();
        json.put("week", weekdayDigits(weekdays) + ":" + appearance);
        json.put("time", getTime());
        return json;
    }

    /** Nested under "monthly"; mode 0 is by weekday appearance. */
    @Override
    public JSONObject toDetailJson() throws JSONException {
        // No "weekly" object is written; the same digits-and-appearance text goes under "monthly"
        // instead.
        JSONObject json = buildTypedJson();
        JSONObject monthly = new JSONObject();
        monthly.put("mode", 0);
        monthly.put("daysbyappearence", weekdayDigits(weekdays) + ":" + appearance);
        monthly.put("time", getTime());
        json.put("monthly", monthly);
        return json;
    }
}
