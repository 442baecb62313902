/*
 * Describes a one-off period and writes it in two JSON shapes for the server. Its date parts are
 * kept as separate year, month and day fields, filled either from millisecond dates or given
 * directly, while the start and end times are held by TimePeriod. getDescription, toJson and
 * toDetailJson all join a formatted date with a formatted time from the base class.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/** A period that happens once: from a start date and time to an end date and time (months from 1). */
public class CustomTimePeriod extends TimePeriod {

    public int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    public CustomTimePeriod(String title, String description, long startTime, long endTime, long startDate, long endDate) {
        super(title, description, startTime, endTime);
        // Calendar.getInstance uses the default time zone, so the date parts are those of the
        // device's local day for each timestamp.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to keep months counted from 1; for example
        // a March timestamp gives 2 + 1 = 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(endDate);
        toYear = calendar.get(Calendar.YEAR);
        toMonth = calendar.get(Calendar.MONTH) + 1;
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Takes months already counted from 1; no value is range-checked here.
     */
    public CustomTimePeriod(String title, String description,
            int fromTimeHour, int fromTimeMinute, int toTimeHour, int toTimeMinute,
            int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        super(title, description, fromTimeHour, fromTimeMinute, toTimeHour, toTimeMinute);
        this.fromYear = fromYear;
        this.fromMonth = fromMonth;
        this.fromDay = fromDay;
        this.toYear = toYear;
        this.toMonth = toMonth;
        this.toDay = toDay;
    }

    public int getFromYear() { return fromYear; }
    public int getFromMonth() { return fromMonth; }
    public int getFromDay() { return fromDay; }
    public int getToYear() { return toYear; }
    public int getToMonth() { return toMonth; }
    public int getToDay() { return toDay; }

    public String getFormattedFromDate() {
        return AppUtils.formatDateYmd(fromYear, fromMonth, fromDay);
    }

    public String getFormattedToDate() {
        return AppUtils.formatDateYmd(toYear, toMonth, toDay);
    }

    @Override
    public String getDescription(Context context) {
        return getFormattedFromDate() + " " + getFormattedStartTime() + " - " + getFormattedToDate() + " " + getFormattedEndTime();
    }

    /** once_start/once_end as "yyyy-MM-dd HH:mm:ss". */
    public JSONObject toJson() throws JSONException {
        JSONObject json = buildJson();
        // Appends ":00" seconds to the "HH:mm" time, so a start at 09:30 is sent as 09:30:00 after
        // the date.
        json.put("once_start", getFormattedFromDate() + " " + getFormattedStartTime() + ":00");
        json.put("once_end", getFormattedToDate() + " " + getFormattedEndTime() + ":00");
        return json;
    }

    /** Nested under "once", as "yyyy-MM-dd HH:mm". */
    public JSONObject toDetailJson() throws JSONException {
        JSONObject json = buildTypedJson();
        JSONObject once = new JSONObject();
        once.put("once_start", getFormattedFromDate() + " " + getFormattedStartTime());
        once.put("once_end", getFormattedToDate() + " " + getFormattedEndTime());
        json.put("once", once);
        return json;
    }
}
