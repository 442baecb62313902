/*
 * Loads call-handling rules from a settings request and turns its JSON into status items and time
 * slots. loadRules sends the request; on success RuleResponseListener calls parseStatuses, then
 * parseTimeSlots, passing the status map so each slot can be linked to its status by id. It then
 * reports the "id" of "userNumber" through RuleCallback. parseSteps turns each status's step
 * arrays into step objects, and parseTimePeriod chooses a period type from whichever schedule
 * fields are filled in. Statuses must be parsed before time slots, because slots look up statuses
 * in the status map.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CallRuleLoader {
    /**
     * Shared singleton that the listeners use through the static access helpers below.
     */
    public static final CallRuleLoader INSTANCE = new CallRuleLoader();

    /**
     * Any Throwable from getId, including JSONException, passes through rethrow unchanged, so
     * callers get it without declaring or wrapping it.
     */
    public static final String accessGetId(CallRuleLoader loader, JSONObject jsonObject) {
        try {
            return loader.getId(jsonObject);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Each element needs "step" (a numeric string), "parameter" (a comma list) and "step_type". A
     * missing key throws JSONException and a non-numeric step throws NumberFormatException. Step
     * types other than voicemail, dial and hangup are skipped, so the result can be shorter than
     * the array.
     */
    public final ArrayList<CallStep> parseSteps(JSONArray array) throws JSONException {
        ArrayList<CallStep> steps = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject stepJson = array.getJSONObject(i);
            int step = Integer.parseInt(stepJson.getString("step"));
            String parameter = stepJson.getString("parameter");
            // Split with no limit keeps empty fields, so field positions stay fixed: "a,,b" gives
            // three values, not two.
            List values = StringsKt.split(parameter, new String[]{","}, false, 0);
            if (Intrinsics.areEqual((Object) stepJson.getString("step_type"), (Object) "voicemail")) {
                // Voicemail steps read only field 1, so the parameter needs at least two fields.
                String state = (String) values.get(1);
                int voiceMailState;
                // A state text equal to STATE_NAMES[0] gives 0 and one equal to STATE_NAMES[1]
                // gives 1; any other text, including an empty field, gives 2.
                if (Intrinsics.areEqual((Object) state, (Object) SecondaryRingDevice.STATE_NAMES[0])) {
                    voiceMailState = 0;
                } else if (Intrinsics.areEqual((Object) state, (Object) SecondaryRingDevice.STATE_NAMES[1])) {
                    voiceMailState = 1;
                } else {
                    voiceMailState = 2;
                }
                SecondaryRingDevice secondaryRingDevice = new SecondaryRingDevice(step, voiceMailState);
                steps.add(secondaryRingDevice);
            } else if (Intrinsics.areEqual((Object) stepJson.getString("step_type"), (Object) "dial")) {
                // Dial steps read fields 0, 1, 2, 4, 6 and 8, so the parameter needs at least nine
                // fields. Field 0 must be numeric.
                int dialTarget = Integer.parseInt((String) values.get(0));
                boolean hook_status = Intrinsics.areEqual((Object) (String) values.get(1), (Object) "1");
                boolean is_hold = Intrinsics.areEqual((Object) (String) values.get(2), (Object) "1");
                boolean same_line = Intrinsics.areEqual((Object) (String) values.get(4), (Object) "1");
                // True only when field 8 is exactly "{SELFEXT}"; any other text gives false.
                boolean trans_conf = Intrinsics.areEqual((Object) (String) values.get(8), (Object) "{SELFEXT}");
                String forward = (String) values.get(6);
                boolean blind_forward = false;
                // Field 11 is optional, so shorter parameter lists (up to eleven fields) leave
                // blind_forward false.
                if (values.size() > 11) {
                    blind_forward = Intrinsics.areEqual((Object) (String) values.get(11), (Object) "1");
                }
                // The constructor's argument order differs from the field order: hook_status,
                // taken from field 1, is passed last.
                DialStep dialStep = new DialStep(step, dialTarget, is_hold, same_line, trans_conf, blind_forward, forward, hook_status);
                steps.add(dialStep);
            } else if (Intrinsics.areEqual((Object) stepJson.getString("step_type"), (Object) "hangup")) {
                HangupStep hangupStep = new HangupStep(step);
                steps.add(hangupStep);
            }
        }
        return steps;
    }

    public static final HashMap accessParseStatuses(CallRuleLoader loader, JSONArray jsonArray) {
        try {
            return loader.parseStatuses(jsonArray);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static final HashMap accessParseTimeSlots(CallRuleLoader loader, JSONArray jsonArray, HashMap idCallItem) {
        try {
            return loader.parseTimeSlots(jsonArray, idCallItem);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns at once; results arrive later through ruleCallback, with successes going to
     * RuleResponseListener and failures to RuleErrorListener. The request uses the
     * GetStatusAndTimeSlot action. RuleErrorListener receives the context, queue and action twice,
     * and passes the second set to its base class.
     */
    public final void loadRules(Context context, RuleCallback ruleCallback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction settingsAction = SettingsRequest.SettingsAction.GetStatusAndTimeSlot;
        Object helper = SettingsRequest.HELPER;
        RuleResponseListener ruleResponseListener = new RuleResponseListener(ruleCallback, settingsAction, settingsAction);
        RuleErrorListener customListener = new RuleErrorListener(ruleCallback, context, requestQueue, settingsAction, context, requestQueue, settingsAction);
        requestQueue.addRequest(new SettingsRequest(requestQueue, settingsAction, null, null, ruleResponseListener, customListener));
    }

    /**
     * Throws JSONException when "id" is absent.
     */
    public final String getId(JSONObject jsonObject) throws JSONException {
        String string = jsonObject.getString("id");
        return string;
    }

    /**
     * Each status is keyed by its "value"; a repeated value replaces the earlier item. Both
     * "steps" and "busysteps" must be present, even if empty.
     */
    public final HashMap<String, CallItem> parseStatuses(JSONArray jsonArray) throws JSONException {
        HashMap callStatusList = new HashMap<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject statusJson = jsonArray.getJSONObject(i);
            String value = statusJson.getString("value");
            String display = statusJson.getString("display");
            String desc = statusJson.getString("desc");
            JSONArray steps = statusJson.getJSONArray("steps");
            ArrayList<CallStep> actions = parseSteps(steps);
            JSONArray busySteps = statusJson.getJSONArray("busysteps");
            ArrayList<CallStep> busyActions = parseSteps(busySteps);
            callStatusList.put(value, new CallItem(value, display, desc, actions, busyActions));
        }

        // Entries are sorted by value and copied into an insertion-ordered map
        LinkedList entries = new LinkedList<>(callStatusList.entrySet());
        // Order comes from CallItem's own compareTo. The returned map is a LinkedHashMap, so it
        // iterates in that sorted order even though the declared type is HashMap.
        Collections.sort(entries, StatusValueComparator.INSTANCE);
        LinkedHashMap map = new LinkedHashMap<>();

        for (Map.Entry entry : (LinkedList<Map.Entry>) entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    /**
     * Each schedule field is optional. A blank field becomes -1, and the combination of filled
     * fields picks the period type returned. Any exception is rethrown unchanged through rethrow.
     */
    public final TimePeriod parseTimePeriod(JSONObject jsonObject) throws JSONException {
        try {
            String detailName = jsonObject.getString("detail_name");
            String detailDesc = jsonObject.getString("detail_desc");
            String time = jsonObject.getString("time");
            String week = jsonObject.getString("week");
            String month = jsonObject.getString("month");
            String day = jsonObject.getString("day");
            // Parsed dates fall at the start of the day in the default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String onceStart = jsonObject.getString("once_start");
            String onceEnd = jsonObject.getString("once_end");
            // Left empty unless "week" is filled in, so a size of 0 later means there is no
            // weekday rule.
            SparseBooleanArray sparseBooleanArray = new SparseBooleanArray(0);

            // "HH:mm-HH:mm"
            long startTime;
            long endTime;
            // For "08:30-17:00", startTime comes from hoursMinutesToMillis(8, 30) and endTime from
            // hoursMinutesToMillis(17, 0). Input without "-" or ":" throws
            // IndexOutOfBoundsException.
            if (time != null && !StringsKt.isBlank((CharSequence) time)) {
                List startParts = StringsKt.split((CharSequence) StringsKt.split(time, new String[]{"-"}, false, 0).get(0), new String[]{":"}, false, 0);
                int startHour = Integer.parseInt((String) startParts.get(0));
                int startMinute = Integer.parseInt((String) startParts.get(1));
                List endParts = StringsKt.split((CharSequence) StringsKt.split(time, new String[]{"-"}, false, 0).get(1), new String[]{":"}, false, 0);
                int endHour = Integer.parseInt((String) endParts.get(0));
                int endMinute = Integer.parseInt((String) endParts.get(1));
                startTime = AppUtils.hoursMinutesToMillis(startHour, startMinute);
                endTime = AppUtils.hoursMinutesToMillis(endHour, endMinute);
            } else {
                startTime = -1L;
                endTime = -1L;
            }

            // Weekday digits, optionally followed by ":" and a 1-based index
            int weekIndex;
            // For "135:2", weekIndex becomes 1, and weekdays 1, 3 and 5 are set true while 0, 2, 4
            // and 6 are set false. Each digit is found with contains, so only the digits 0 to 6
            // count.
            if (week != null && !StringsKt.isBlank((CharSequence) week)) {
                sparseBooleanArray = new SparseBooleanArray(7);
                if (StringsKt.contains((CharSequence) week, (CharSequence) ":", false)) {
                    // Turns the 1-based index into a 0-based one: ":1" gives 0.
                    weekIndex = Integer.parseInt((String) StringsKt.split(week, new String[]{":"}, false, 0).get(1)) - 1;
                    week = (String) StringsKt.split(week, new String[]{":"}, false, 0).get(0);
                } else {
                    weekIndex = -1;
                }
                for (int dayOfWeek = 0; dayOfWeek <= 6; dayOfWeek++) {
                    // Every slot from 0 to 6 is written, true or false, so the array's size is 7
                    // whenever week is filled in.
                    sparseBooleanArray.put(dayOfWeek, StringsKt.contains((CharSequence) week, (CharSequence) (dayOfWeek + ""), false));
                }
            } else {
                weekIndex = -1;
            }

            int dayStart;
            int dayEnd;
            // For "1-15", dayStart is 1 and dayEnd is 15. A single number without "-" throws
            // IndexOutOfBoundsException.
            if (day != null && !StringsKt.isBlank((CharSequence) day)) {
                List split = StringsKt.split(day, new String[]{"-"}, false, 0);
                dayStart = Integer.parseInt((String) split.get(0));
                dayEnd = Integer.parseInt((String) split.get(1));
            } else {
                dayEnd = -1;
                dayStart = -1;
            }

            int monthStart;
            int monthEnd;
            // For "3-6", monthStart is 3 and monthEnd is 6, read the same way as the day range.
            if (month != null && !StringsKt.isBlank((CharSequence) month)) {
                monthStart = Integer.parseInt((String) StringsKt.split(month, new String[]{"-"}, false, 0).get(0));
                monthEnd = Integer.parseInt((String) StringsKt.split(month, new String[]{"-"}, false, 0).get(1));
            } else {
                monthEnd = -1;
                monthStart = -1;
            }

            long onceStartTime;
            long onceEndDate;
            long onceEndTime;
            long onceStartDate;
            // A one-off period needs both once_start and once_end to be non-blank and to not
            // contain the all-zero timestamp. Each is split at the space: the part before it goes
            // through simpleDateFormat to give date millis, and HH:mm from the part after it gives
            // the clock time. Seconds are ignored.
            if (onceStart != null && !StringsKt.isBlank((CharSequence) onceStart)
                    && !StringsKt.contains((CharSequence) onceStart, (CharSequence) "0000-00-00 00:00:00", false)
                    && onceEnd != null && !StringsKt.isBlank((CharSequence) onceEnd)
                    && !StringsKt.contains((CharSequence) onceEnd, (CharSequence) "0000-00-00 00:00:00", false)) {
                List startClock = StringsKt.split((CharSequence) StringsKt.split(onceStart, new String[]{" "}, false, 0).get(1), new String[]{":"}, false, 0);
                int onceStartHour = Integer.parseInt((String) startClock.get(0));
                int onceStartMinute = Integer.parseInt((String) startClock.get(1));
                List endClock = StringsKt.split((CharSequence) StringsKt.split(onceEnd, new String[]{" "}, false, 0).get(1), new String[]{":"}, false, 0);
                int onceEndHour = Integer.parseInt((String) endClock.get(0));
                int onceEndMinute = Integer.parseInt((String) endClock.get(1));
                Date parse = simpleDateFormat.parse((String) StringsKt.split(onceStart, new String[]{" "}, false, 0).get(0));
                onceStartDate = parse.getTime();
                onceStartTime = AppUtils.hoursMinutesToMillis(onceStartHour, onceStartMinute);
                Date parse2 = simpleDateFormat.parse((String) StringsKt.split(onceEnd, new String[]{" "}, false, 0).get(0));
                onceEndDate = parse2.getTime();
                onceEndTime = AppUtils.hoursMinutesToMillis(onceEndHour, onceEndMinute);
            } else {
                onceEndTime = -1L;
                onceStartDate = -1L;
                onceEndDate = -1L;
                onceStartTime = -1L;
            }

            // The sentinels set priority. A one-off period wins first, then month (which needs day
            // and time), day, week with an index, week, and time alone. Month without day, or week
            // or day without time, is ignored.
            boolean hasOnce = onceStartTime != -1L && onceEndTime != -1L && onceStartDate != -1L && onceEndDate != -1L;
            boolean hasTime = startTime != -1L && endTime != -1L;
            boolean hasWeek = hasTime && sparseBooleanArray.size() != 0;
            boolean hasWeekIndex = hasWeek && weekIndex != -1;
            boolean hasDay = hasTime && dayStart != -1 && dayEnd != -1;
            boolean hasMonth = hasDay && monthStart != -1 && monthEnd != -1;

            if (hasOnce) {
                CustomTimePeriod onceTimePeriod = new CustomTimePeriod(detailName, detailDesc, onceStartTime, onceEndTime, onceStartDate, onceEndDate);
                return onceTimePeriod;
            } else if (hasMonth) {
                DateRangeTimePeriod dateRangeTimePeriod = new DateRangeTimePeriod(detailName, detailDesc, startTime, endTime, dayStart, dayEnd, monthStart, monthEnd);
                return dateRangeTimePeriod;
            } else if (hasDay) {
                DayOfMonthTimeSlot dayOfMonthTimeSlot = new DayOfMonthTimeSlot(detailName, detailDesc, startTime, endTime, dayStart, dayEnd);
                return dayOfMonthTimeSlot;
            } else if (hasWeekIndex) {
                WeekdayTimePeriod weekdayTimePeriod = new WeekdayTimePeriod(detailName, detailDesc, startTime, endTime, sparseBooleanArray, weekIndex);
                return weekdayTimePeriod;
            } else if (hasWeek) {
                WeekdayTimeSlot weekdayTimeSlot = new WeekdayTimeSlot(detailName, detailDesc, startTime, endTime, sparseBooleanArray);
                return weekdayTimeSlot;
            } else if (hasTime) {
                DailyTimePeriod dailyTimePeriod = new DailyTimePeriod(detailName, detailDesc, startTime, endTime);
                return dailyTimePeriod;
            } else {
                // Reached when neither a clock time nor a one-off range is present; this builds a
                // placeholder period named "error" with the six-argument constructor.
                DailyTimePeriod dailyTimePeriod2 = new DailyTimePeriod("error", "error", 0, 0, 0, 0);
                return dailyTimePeriod2;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * idCallItem must be the map from parseStatuses. An owner type of 0 gives true. A repeated
     * time_slot_id replaces the earlier slot.
     */
    public final HashMap<String, TimeSlot2> parseTimeSlots(JSONArray jsonArray, HashMap<String, CallItem> idCallItem) throws JSONException {
        HashMap timeSlotExtensionMap = new HashMap<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject slotJson = jsonArray.getJSONObject(i);
            String timeSlotId = slotJson.getString("time_slot_id");
            String timeSlotName = slotJson.getString("slot_name");
            String timeSlotDescription = slotJson.getString("slot_desc");
            boolean timeSlotOwner = slotJson.getInt("slot_owner_type") == 0;
            JSONArray timePeriodsJsonArray = slotJson.getJSONArray("slot_details");
            ArrayList<TimePeriod> timeSlots = new ArrayList<>();
            int periodCount = timePeriodsJsonArray.length();
            for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
                JSONObject periodJson = timePeriodsJsonArray.getJSONObject(periodIndex);
                // Calls through the singleton rather than this; both refer to the same instance.
                timeSlots.add(CallRuleLoader.INSTANCE.parseTimePeriod(periodJson));
            }
            TimeSlot2 timeSlot = new TimeSlot2(timeSlotId, timeSlotName, timeSlotDescription, "", timeSlotOwner, timeSlots);

            // Status and order are set only when both keys are present. A status id not found in
            // idCallItem sets a null matching status, because HashMap.get returns null.
            if (slotJson.has("number_status_id") && slotJson.has("time_slot_priority")) {
                String statusId = slotJson.getString("number_status_id");
                int priority = Integer.parseInt(slotJson.getString("time_slot_priority"));
                timeSlot.setMatchingStatus(idCallItem.get(statusId));
                timeSlot.setOrder(priority);
            }
            timeSlotExtensionMap.put(timeSlotId, timeSlot);
        }

        // Entries are sorted by value and copied into an insertion-ordered map
        LinkedList entries = new LinkedList<>(timeSlotExtensionMap.entrySet());
        // The returned LinkedHashMap iterates in the order set by TimeSlot2's own compareTo.
        Collections.sort(entries, TimeSlotValueComparator.INSTANCE);
        LinkedHashMap map2 = new LinkedHashMap<>();

        for (Map.Entry entry : (LinkedList<Map.Entry>) entries) {
            map2.put(entry.getKey(), entry.getValue());
        }
        return map2;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onRulesLoaded gets the sorted statuses, the sorted slots and the user number id.
     * onRulesError gets true only for an HTTP 403, plus a message.
     */
    public interface RuleCallback {
        void onRulesLoaded(HashMap<String, CallItem> map, HashMap<String, TimeSlot2> map2, String str);

        void onRulesError(boolean forbidden, String message);
    }
}
