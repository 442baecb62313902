/*
 * A TimePeriod that repeats daily; it adds a localized description and two JSON shapes on top of
 * the base class constructors and builders.
 */
package unnamed;

import android.content.Context;

import com.welsanor.settings.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTimePeriod extends TimePeriod {

    public DailyTimePeriod() {
        super();
    }

    public DailyTimePeriod(String id, String description, long startDate, long endDate) {
        super(id, description, startDate, endDate);
    }

    public DailyTimePeriod(
            String id, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute) {
        super(id, description, fromTimeHour, fromTimeMinute, toTimeHour, toTimeMinute);
    }

    @Override
    public String getDescription(Context context) {
        String description;

        // All-day periods use a fixed string; otherwise the from and to times are formatted and
        // inserted into the daily format.
        if (isAllDay()) {
            description = context.getString(R.string.time_period_daily_format_all_day);
        } else {
            String from = getFromTimeText(context);
            String to = getToTimeText(context);
            description = context.getString(R.string.time_period_daily_format, from, to);
        }

        return description;
    }

    /**
     * Puts "time" at the top level of the object from buildJson, whereas toJsonWithDaily nests it
     * under a "daily" object inside the object from buildTypedJson.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = buildJson();
        json.put("time", getTime());
        return json;
    }

    public JSONObject toJsonWithDaily() throws JSONException {
        JSONObject json = buildTypedJson();
        JSONObject daily = new JSONObject();
        daily.put("time", getTime());
        json.put("daily", daily);
        return json;
    }
}
