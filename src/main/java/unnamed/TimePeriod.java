package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One period of a time slot: a title, a description and a time of day from start to end, kept as
 * milliseconds since midnight. The kinds add the days it repeats on.
 */
public abstract class TimePeriod {

    public String title;
    public String description;
    public long startTime;
    public long endTime;

    public TimePeriod() {
        this("", "", 0, 0, 23, 59);
    }

    public TimePeriod(String title, String description, long startTime, long endTime) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public TimePeriod(String title, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute) {
        this(title, description, AppUtils.hoursMinutesToMillis(fromTimeHour, fromTimeMinute),
                AppUtils.hoursMinutesToMillis(toTimeHour, toTimeMinute));
    }

    public abstract String getDescription(Context context);

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getStartHour() {
        return (int) (startTime / 3600000L);
    }

    public int getStartMinute() {
        return (int) (startTime % 3600000L / 60000L);
    }

    public int getEndHour() {
        return (int) (endTime / 3600000L);
    }

    public int getEndMinute() {
        return (int) (endTime % 3600000L / 60000L);
    }

    /** The whole day: 0:00 to 23:59. */
    public boolean isAllDay() {
        return getStartHour() == 0 && getStartMinute() == 0 && getEndHour() == 23 && getEndMinute() == 59;
    }

    public String getFormattedStartTime() {
        return AppUtils.formatHoursMinutes(getStartHour(), getStartMinute());
    }

    public String getFormattedEndTime() {
        return AppUtils.formatHoursMinutes(getEndHour(), getEndMinute());
    }

    public String getFromTimeText(Context context) {
        return getFormattedStartTime();
    }

    public String getToTimeText(Context context) {
        return getFormattedEndTime();
    }

    /** "HH:mm-HH:mm", as the server keeps it. */
    public String getTime() {
        return getFormattedStartTime() + "-" + getFormattedEndTime();
    }

    /** The detail entry the server keeps: its name and description. */
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", getTitle());
        json.put("description", getDescription() == null ? "" : getDescription());
        return json;
    }

    /** The same, for the form that nests the fields under the kind's key. */
    public JSONObject buildTypedJson() throws JSONException {
        return buildJson();
    }

    public static String weekdayDigits(android.util.SparseBooleanArray days) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (days != null && days.get(i)) {
                digits.append(i);
            }
        }
        return digits.toString();
    }
}
