/*
 * Turns schedule JSON into lists of Account2 entries and sends the GetSchedule request whose
 * response is parsed with it. The mode fields are static and shared. The static block sets their
 * starting values, parseTimeline and setCurrentMode change currentMode, and
 * ScheduleResponseListener reads currentMode after each parse to report it with the items. The
 * listener reaches the parser through INSTANCE. Apart from parseTimeline setting currentMode, the
 * parse methods keep no state.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ScheduleParser {

    /**
     * Starts at 99. parseTimeline sets it to 0 or 99, and setCurrentMode stores whatever it is
     * given, which is 2 or -1 from the response listener.
     */
    public static int currentMode;
    public static int secondaryMode;
    public static int defaultMode = 99;
    public static int overrideMode = -1;

    public interface ParseCallback {
        void onSuccess(ArrayList<Account2> items, int mode);
        void onError(boolean isTimeout, String error);
    }

    public static final int MODE_NONE = 0;
    public static final ScheduleParser INSTANCE;

    public final int getSecondaryMode() {
        return secondaryMode;
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    public final int getOverrideMode() {
        return overrideMode;
    }

    public final ArrayList<Account2> parseTimeline(JSONObject json) throws JSONException {
        ArrayList<Account2> array = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("timeline");
        boolean overrideAdded = false;
        boolean overrideActive = false;
        // The override counts only when both top-level keys exist. The flag is read from
        // overridePeriod's own "override" field, not from the top-level one.
        if (json.has("override") && json.has("overridePeriod")) {
            overrideActive = json.getJSONObject("overridePeriod").getBoolean("override");
        }

        long overrideStart = 0L;
        long overrideEnd = 0L;
        // An active override sets currentMode to MODE_NONE (0). Otherwise it is set to defaultMode
        // (99).
        if (overrideActive) {
            currentMode = MODE_NONE;
            TimeUnit startUnit = TimeUnit.SECONDS;
            String startStr = json.getJSONObject("overridePeriod").getString("start");
            // Times arrive as strings of seconds and are kept in milliseconds, so "90" becomes
            // 90000. A non-numeric string makes Long.parseLong throw NumberFormatException.
            overrideStart = startUnit.toMillis(Long.parseLong(startStr));
            TimeUnit endUnit = TimeUnit.SECONDS;
            String endStr = json.getJSONObject("overridePeriod").getString("end");
            overrideEnd = endUnit.toMillis(Long.parseLong(endStr));
        } else {
            currentMode = defaultMode;
        }

        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject entryObj = jsonArray.getJSONObject(i);
            TimeUnit startUnit = TimeUnit.SECONDS;
            String startStr = entryObj.getString("start");
            long start = startUnit.toMillis(Long.parseLong(startStr));
            TimeUnit endUnit = TimeUnit.SECONDS;
            String endStrEntry = entryObj.getString("end");
            long end = endUnit.toMillis(Long.parseLong(endStrEntry));
            JSONObject statusObj = entryObj.getJSONObject("status");
            JSONArray slotsArr = entryObj.getJSONArray("activeTimeSlots");
            // An entry whose start and end both equal the override period, and whose status has an
            // id, becomes an override entry. It is keyed by the top-level overrideId and gets the
            // placeholder override slot.
            if (overrideActive && overrideStart == start && overrideEnd == end && statusObj.has("id")) {
                String overrideId = json.getString("overrideId");
                CallItem status = new CallItem(
                        statusObj.getString("id"),
                        statusObj.getString("status_name"),
                        statusObj.getString("status_desc")
                );
                TimeSlot2 overrideSlot = new TimeSlot2("OVERRIDE_ID", "** Override **");
                array.add(new Account2(overrideId, status, overrideSlot, start, end));
                overrideAdded = true;
            } else if (statusObj.has("id") && slotsArr.length() != 0 || statusObj.getString("status_name").equals("Disconnect")) {
                CallItem status;
                // A status lacking either an id or a description becomes an empty CallItem.
                if (statusObj.has("id") && statusObj.has("status_desc")) {
                    status = new CallItem(
                            statusObj.getString("id"),
                            statusObj.getString("status_name"),
                            statusObj.getString("status_desc")
                    );
                } else {
                    status = new CallItem();
                }

                TimeSlot2 slot;
                // Only the first active slot is used. With none, the entry gets an empty
                // TimeSlot2.
                if (slotsArr != null && slotsArr.length() != 0) {
                    JSONObject slotObj = slotsArr.getJSONObject(0);
                    slot = new TimeSlot2(
                            slotObj.getString("id"),
                            slotObj.getString("slot_name")
                    );
                } else {
                    slot = new TimeSlot2();
                }
                array.add(new Account2(status, slot, start, end));
            }
        }

        // When no entry matched the override period, a placeholder entry with an empty status and
        // start and end 0 still carries the overrideId.
        if (overrideActive && !overrideAdded) {
            String overrideId = json.getString("overrideId");
            CallItem item = new CallItem();
            TimeSlot2 timeSlot2 = new TimeSlot2("OVERRIDE_ID", "** Override **");
            array.add(new Account2(overrideId, item, timeSlot2, 0L, 0L));
        }

        return array;
    }

    /**
     * Used for call-forward responses. Both keys are required, or getString throws JSONException.
     */
    public final Account2 parseEntry(JSONObject json) throws JSONException {
        String str = json.getString("overrideId");
        String forwardTo = json.getString("call_forward_to");
        return new Account2(str, forwardTo);
    }

    /**
     * Reads only the first element's status. An empty array makes getJSONObject(0) throw
     * JSONException.
     */
    public final Account2 parseStatusArray(JSONArray array) throws JSONException {
        JSONObject status = array.getJSONObject(0).getJSONObject("status");
        CallItem item = new CallItem(
                status.getString("id"),
                status.getString("status_name"),
                status.getString("status_desc")
        );
        return new Account2(item);
    }

    static {
        // Sets the starting values, so getCurrentMode returns 99 until the first response is
        // parsed.
        ScheduleParser scheduleParser = new ScheduleParser();
        INSTANCE = scheduleParser;
        defaultMode = 99;
        overrideMode = -1;
        secondaryMode = 2;
        currentMode = 99;
    }

    /**
     * Queues one GetSchedule request. The response listener parses the JSON and the error listener
     * reports failures, both through cb.
     */
    public final void fetchSchedule(long start, long end, Context context, ParseCallback cb) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.GetSchedule;
        Object companion = SettingsRequest.HELPER;
        // The range bounds are sent as decimal strings of the values passed in, so start 1000
        // becomes "1000", and overrides are not ignored ("0").
        Map kvs = MapsKt.mapOf(
                TuplesKt.to("ignoreoverride", "0"),
                TuplesKt.to("todaystart", String.valueOf(start)),
                TuplesKt.to("todayend", String.valueOf(end))
        );

        ScheduleResponseListener msgListener = new ScheduleResponseListener(cb, action, action);
        ScheduleErrorListener errorListener = new ScheduleErrorListener(cb, context, requestQueue, action, context, requestQueue, action);

        SettingsRequest request = new SettingsRequest(requestQueue, action, kvs, null, msgListener, errorListener);
        requestQueue.addRequest(request);
    }

    public final void setCurrentMode(int mode) {
        currentMode = mode;
    }
}
