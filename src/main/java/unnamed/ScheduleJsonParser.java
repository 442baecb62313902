/*
 * Turns the server's status and time-slot JSON into model objects. fetchStatusAndSlots sends
 * "getMyStatusAndTimeSlot", parses "myStatus" into CallItem statuses keyed by id, then optionally
 * parses "matching" into TimeSlotBinding entries that point at those statuses. Last, it parses
 * "timeSlot" into TimeSlot2 objects, which pick up the bound status and priority. Statuses must be
 * parsed before matching, because bindings look their status up in that map. Each schedule entry
 * becomes a TimePeriod subtype chosen by which key is present, with "HH:MM-HH:MM" strings split
 * into hour and minute numbers and converted through AppUtils.hoursMinutesToMillis. Parse failures
 * reach the callback's onError.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleJsonParser
    extends BaseRequestHandler
{

    /**
     * Alias for getArrayOrWrap, used by the response handler.
     */
    public static JSONArray getArray(JSONObject json, String key)
        throws JSONException
    {
        return getArrayOrWrap(json, key);
    }

    // Returns the value as an array, wrapping a single object into a one-element array
    public static JSONArray getArrayOrWrap(JSONObject json, String key)
        throws JSONException
    {
        // JSONObject.get throws JSONException when the key is absent, so a missing key fails
        // instead of giving an empty array.
        Object value = json.get(key);
        if(value instanceof JSONArray)
            return (JSONArray)value;
        // A lone object is wrapped so callers can always loop over an array; for example {"id":1}
        // becomes [{"id":1}].
        if(value instanceof JSONObject)
        {
            JSONArray array = new JSONArray();
            array.put(value);
            return array;
        } else
        {
            // Any other value type, such as a string or number, is rejected.
            throw new JSONException("Unknown object");
        }
    }

    public static DailyTimePeriod parseTimeRange(String name, String description, JSONObject json)
        throws JSONException
    {
        // Expects "HH:MM-HH:MM"; for example "09:30-17:00" gives start 9 and 30, end 17 and 0. A
        // missing dash or colon throws ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException, and neither of these is a JSONException.
        String time = json.getString("time");
        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);
        // Only times of day are kept; a daily period carries no date or day fields.
        long start = AppUtils.hoursMinutesToMillis(startHour, startMinute);
        long end = AppUtils.hoursMinutesToMillis(endHour, endMinute);
        return new DailyTimePeriod(name, description, start, end);
    }

    public static TimePeriod parseTimePeriod(String name, String description, JSONObject json)
        throws JSONException
    {
        // A mode of 1 selects a day-of-month range, and any other mode value selects the
        // weekday-by-appearance form.
        if(json.getInt("mode") == 1)
            return parseDayPeriod(name, description, json);
        else
            return parseWeekdayPeriod(name, description, json);
    }

    public static CustomTimePeriod parseOncePeriod(String name, String description, JSONObject json)
        throws JSONException, ParseException
    {
        // SimpleDateFormat parses in the device's default time zone, so the date millis depend on
        // that zone. once_start and once_end are a date, a space, then "HH:MM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String onceStart = json.getString("once_start");
        String onceEnd = json.getString("once_end");
        // The part after the space holds the time; without a space, index 1 is out of bounds.
        int startHour = Integer.parseInt(onceStart.split(" ")[1].split(":")[0]);
        int startMinute = Integer.parseInt(onceStart.split(" ")[1].split(":")[1]);
        int endHour = Integer.parseInt(onceEnd.split(" ")[1].split(":")[0]);
        int endMinute = Integer.parseInt(onceEnd.split(" ")[1].split(":")[1]);
        // parse throws ParseException for a malformed date part, which is why this method declares
        // it. The date and the time of day are stored as separate values.
        long startDate = dateFormat.parse(onceStart.split(" ")[0]).getTime();
        long start = AppUtils.hoursMinutesToMillis(startHour, startMinute);
        long endDate = dateFormat.parse(onceEnd.split(" ")[0]).getTime();
        long end = AppUtils.hoursMinutesToMillis(endHour, endMinute);
        return new CustomTimePeriod(name, description, start, end, startDate, endDate);
    }

    public static WeekdayTimeSlot parseWeeklyPeriod(String name, String description, JSONObject json)
        throws JSONException
    {
        String day = json.getString("day");
        String time = json.getString("time");
        // Each weekday index 0 to 6 is set when that digit appears anywhere in "day"; for example
        // "135" marks 1, 3 and 5 and clears the rest. Separators and digits above 6 are ignored.
        SparseBooleanArray days = new SparseBooleanArray(7);
        for(int i = 0; i < 7; i++)
            days.put(i, day.contains("" + i));

        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);
        long start = AppUtils.hoursMinutesToMillis(startHour, startMinute);
        long end = AppUtils.hoursMinutesToMillis(endHour, endMinute);
        return new WeekdayTimeSlot(name, description, start, end, days);
    }

    public static DateRangeTimePeriod parseYearlyPeriod(String name, String description, JSONObject json)
        throws JSONException
    {
        // month and day are each "start-end"; for example month "3-5" and day "10-20" give
        // startMonth 3, endMonth 5, startDay 10 and endDay 20. The constructor takes the days
        // before the months.
        String month = json.getString("month");
        String day = json.getString("day");
        String time = json.getString("time");
        int startMonth = Integer.parseInt(month.split("-")[0]);
        int startDay = Integer.parseInt(day.split("-")[0]);
        int endMonth = Integer.parseInt(month.split("-")[1]);
        int endDay = Integer.parseInt(day.split("-")[1]);
        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);
        long start = AppUtils.hoursMinutesToMillis(startHour, startMinute);
        long end = AppUtils.hoursMinutesToMillis(endHour, endMinute);
        return new DateRangeTimePeriod(name, description, start, end, startDay, endDay, startMonth, endMonth);
    }

    /**
     * Alias for parseStatusMap, returned as a raw Map.
     */
    public static Map parseStatuses(JSONArray array)
        throws JSONException
    {
        return parseStatusMap(array);
    }

    /**
     * Alias for parseSchedules, returned as a raw Map.
     */
    public static Map parseSchedulesWithMatching(JSONArray array, Map matching)
        throws JSONException, ParseException
    {
        return parseSchedules(array, matching);
    }

    public static void fetchStatusAndSlots(Context context, final ScheduleLoadCallback callback)
    {
        // Sends an empty JSON body; the listener methods run later, when the request completes.
        BaseRequestHandler.getRequestHandler(context).send("getMyStatusAndTimeSlot", new JSONObject(), new ApiClient.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response)
            {
                // Logs the whole response body.
                Logger.log("success = " + response.toString(), new Object[0]);
                try
                {
                    JSONArray statusArray = ScheduleJsonParser.getArray(response, "myStatus");
                    JSONArray timeSlotArray = ScheduleJsonParser.getArray(response, "timeSlot");
                    Map statuses = ScheduleJsonParser.parseStatuses(statusArray);
                    Map matching = new HashMap();
                    // "matching" is optional; without it, no time slot gets a status or a
                    // priority.
                    if(response.has("matching"))
                        matching = TimeSlotBinding.parseMatching(response.get("matching"), statuses);
                    Map schedules = ScheduleJsonParser.parseSchedulesWithMatching(timeSlotArray, matching);
                    callback.onSchedules(statuses, schedules);
                }
                catch (JSONException | ParseException e)
                {
                    Exception ex = e;
                    ex.printStackTrace();
                    callback.onError(ex.getMessage());
                }
            }

            @Override
            public void onError(String message)
            {
                // Transport failures are passed on unchanged.
                Logger.log("failure = " + message, new Object[0]);
                callback.onError(message);
            }
        });
    }

    public static void addSchedules(Object detail, List<TimePeriod> periods)
        throws JSONException, ParseException
    {
        // detail may be an array or a single object; any other type fails at the JSONObject cast
        // with ClassCastException.
        if(detail instanceof JSONArray)
        {
            JSONArray array = (JSONArray)detail;
            for(int i = 0; i < array.length(); i++)
                periods.add(parseSchedule(array.getJSONObject(i)));
        } else
        {
            periods.add(parseSchedule((JSONObject)detail));
        }
    }

    public static Map<String, TimeSlot2> parseSchedules(JSONArray array, Map<String, TimeSlotBinding> matching)
        throws JSONException, ParseException
    {
        Map schedules = new HashMap();
        for(int i = 0; i < array.length(); i++)
        {
            JSONObject json = array.getJSONObject(i);
            // The integer id is turned into a string so it can key the map and match the
            // timeSlotId keys built by parseMatching.
            String id = "" + json.getInt("id");
            String name = json.getString("name");
            String description = json.getString("description");
            String owner = json.getString("owner");
            // Only owner_type 0 yields true.
            boolean ownerTypeZero = json.getInt("owner_type") == 0;
            Object detail = json.get("detail");
            ArrayList<TimePeriod> periods = new ArrayList<>();
            addSchedules(detail, periods);
            TimeSlot2 timeSlot = new TimeSlot2(id, name, description, owner, ownerTypeZero, periods);
            // A slot with no binding keeps TimeSlot2's own defaults. A bound status can be null
            // when its statusId was not in the statuses map.
            if(matching.size() > 0 && matching.containsKey(id))
            {
                TimeSlotBinding binding = matching.get(id);
                timeSlot.setMatchingStatus(binding.getStatus());
                timeSlot.setOrder(binding.getPriority());
            }
            schedules.put(id, timeSlot);
        }

        // The returned order comes from AppUtils.sortByValue, not from HashMap iteration.
        return AppUtils.sortByValue(schedules);
    }

    public static TimePeriod parseWeekdayPeriod(String name, String description, JSONObject json)
        throws JSONException
    {
        // "daysbyappearence" is the exact server key. Its value is "days:appearance"; for example
        // "15:2" marks days 1 and 5, with appearance 2.
        String daysByAppearance = json.getString("daysbyappearence");
        String time = json.getString("time");
        String dayList = daysByAppearance.split(":")[0];
        SparseBooleanArray days = new SparseBooleanArray(7);
        for(int i = 0; i < 7; i++)
            days.put(i, dayList.contains("" + i));

        // Without a colon, index 1 is out of bounds and throws ArrayIndexOutOfBoundsException.
        int appearance = Integer.parseInt(daysByAppearance.split(":")[1]);
        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);
        long start = AppUtils.hoursMinutesToMillis(startHour, startMinute);
        long end = AppUtils.hoursMinutesToMillis(endHour, endMinute);
        return new WeekdayTimePeriod(name, description, start, end, days, appearance);
    }

    public static TimePeriod parseSchedule(JSONObject json)
        throws JSONException, ParseException
    {
        TimePeriod timePeriod;
        String name = json.getString("name");
        String description = json.getString("description");
        // The first key found wins, in the order daily, weekly, monthly, yearly, once; an entry
        // holding both "daily" and "weekly" is parsed as daily.
        if(json.has("daily"))
            timePeriod = parseTimeRange(name, description, json.getJSONObject("daily"));
        else if(json.has("weekly"))
            timePeriod = parseWeeklyPeriod(name, description, json.getJSONObject("weekly"));
        else if(json.has("monthly"))
            timePeriod = parseTimePeriod(name, description, json.getJSONObject("monthly"));
        else if(json.has("yearly"))
            timePeriod = parseYearlyPeriod(name, description, json.getJSONObject("yearly"));
        else
        {
            // An entry with none of the five keys throws, which aborts the whole time-slot list.
            if(!json.has("once"))
                throw new JSONException("Invalid time period");
            timePeriod = parseOncePeriod(name, description, json.getJSONObject("once"));
        }
        return timePeriod;
    }

    public static void addSteps(Object routing, List<CallStep> primarySteps, List<CallStep> secondarySteps)
        throws JSONException
    {
        // Routing entries without a "step" key are skipped. A routing value that is neither an
        // array nor an object fails at the cast.
        if(routing instanceof JSONArray)
        {
            JSONArray array = (JSONArray)routing;
            for(int i = 0; i < array.length(); i++)
            {
                JSONObject entry = array.getJSONObject(i);
                if(entry.has("step"))
                    addStep(entry, primarySteps, secondarySteps);
            }

        } else
        {
            JSONObject entry = (JSONObject)routing;
            if(entry.has("step"))
                addStep(entry, primarySteps, secondarySteps);
        }
    }

    // Entries of type 0 go to the first list, all others to the second
    public static void addStep(JSONObject json, List<CallStep> primarySteps, List<CallStep> secondarySteps)
        throws JSONException
    {
        // "step" may be an array or a single object.
        List<CallStep> steps = parseSteps(json.get("step"));
        // getInt throws if "type" is missing. Type 0 goes to primarySteps and every other value to
        // secondarySteps.
        boolean typeZero = json.getInt("type") == 0;
        if(typeZero)
            primarySteps.addAll(steps);
        else
            secondarySteps.addAll(steps);
    }

    public static TimePeriod parseDayPeriod(String name, String description, JSONObject json)
        throws JSONException
    {
        String day = json.getString("day");
        String time = json.getString("time");
        // day is "start-end" days of the month; for example "1-15" gives 1 and 15.
        int startDay = Integer.parseInt(day.split("-")[0]);
        int endDay = Integer.parseInt(day.split("-")[1]);
        int startHour = Integer.parseInt(time.split("-")[0].split(":")[0]);
        int startMinute = Integer.parseInt(time.split("-")[0].split(":")[1]);
        int endHour = Integer.parseInt(time.split("-")[1].split(":")[0]);
        int endMinute = Integer.parseInt(time.split("-")[1].split(":")[1]);
        long start = AppUtils.hoursMinutesToMillis(startHour, startMinute);
        long end = AppUtils.hoursMinutesToMillis(endHour, endMinute);
        return new DayOfMonthTimeSlot(name, description, start, end, startDay, endDay);
    }

    public static List<CallStep> parseSteps(Object step)
        throws JSONException
    {
        List<CallStep> steps = new ArrayList<>();
        // Any other value, including a JSON null, gives an empty list rather than an error.
        if(step instanceof JSONArray)
        {
            JSONArray array = (JSONArray)step;
            for(int i = 0; i < array.length(); i++)
                steps.add(parseStep(array.getJSONObject(i)));
        } else
        if(step instanceof JSONObject)
            steps.add(parseStep((JSONObject)step));
        return steps;
    }

    public static CallStep parseStep(JSONObject json)
        throws JSONException
    {
        CallStep callStep;
        int index = json.getInt("index");
        JSONObject details = json.getJSONObject("details");
        // If both "vm" and "dial" are present, "vm" is used.
        if(details.has("vm"))
        {
            JSONObject voicemail = details.getJSONObject("vm");
            String greeting = voicemail.getString("greeting");
            // The greeting is matched ignoring case: "Busy" gives 0, "Unavailable" gives 1 and any
            // other text gives 2.
            callStep = new SecondaryRingDevice(index, greeting.equalsIgnoreCase("Busy") ? 0 : !greeting.equalsIgnoreCase("Unavailable") ? 2 : 1);
        } else
        if(details.has("dial"))
        {
            JSONObject dial = details.getJSONObject("dial");
            int ringTime = dial.getInt("ringTime");
            // Only "yes", ignoring case, counts as true; any other string is false.
            boolean callScreening = dial.getString("callScreening").equalsIgnoreCase("yes");
            boolean mobile = dial.getString("mobile").equalsIgnoreCase("yes");
            boolean deskAndSoft = dial.getString("deskAndSoft").equalsIgnoreCase("yes");
            // otherNum is optional and defaults to an empty string.
            String otherNumber = "";
            if(dial.has("otherNum"))
                otherNumber = dial.getString("otherNum");
            callStep = new DialStep(index, ringTime, callScreening, mobile, deskAndSoft, otherNumber);
        } else
        {
            // Details with neither "vm" nor "dial" are rejected, which aborts the whole status
            // list.
            throw new JSONException("Invalid step jsonobject");
        }
        return callStep;
    }

    public static Map<String, CallItem> parseStatusMap(JSONArray array)
        throws JSONException
    {
        Map statuses = new HashMap();
        for(int i = 0; i < array.length(); i++)
        {
            JSONObject json = array.getJSONObject(i);
            // Stringified the same way as time-slot ids, so parseMatching's statusId lookups find
            // these keys.
            String id = "" + json.getInt("id");
            String name = json.getString("name");
            String description = json.getString("description");
            // Only the exact, case-sensitive "user" gives 1; any other type gives 0.
            int userType = 0;
            if(json.getString("type").equals("user"))
                userType = 1;
            ArrayList<CallStep> primarySteps = new ArrayList<>();
            ArrayList<CallStep> secondarySteps = new ArrayList<>();
            // Without "routing", the CallItem gets two empty step lists.
            if(json.has("routing"))
                addSteps(json.get("routing"), primarySteps, secondarySteps);
            CallItem callItem = new CallItem(id, name, description, userType, primarySteps, secondarySteps);
            statuses.put(id, callItem);
        }

        // Returns the map in the order given by AppUtils.sortByValue.
        return AppUtils.sortByValue(statuses);
    }

    /**
     * Receives both parsed maps on success. Failures use the onError method taken from
     * BaseRequestHandler.RequestCallback.
     */
    public interface ScheduleLoadCallback extends BaseRequestHandler.RequestCallback
    {

        void onSchedules(Map<String, ? extends CallItem> statuses, Map<String, ? extends TimeSlot2> schedules);
    }

    /**
     * Pairs a resolved status with a priority for one time slot; the slot id is the key of the map
     * that holds the binding.
     */
    public static class TimeSlotBinding {
        public CallItem status;
        public int priority;

        public TimeSlotBinding(CallItem status, int priority)
        {
            this.status = status;
            this.priority = priority;
        }

        public CallItem getStatus()
        {
            return status;
        }

        public int getPriority()
        {
            return priority;
        }

        /**
         * Accepts an array or a single object. A repeated timeSlotId keeps only the last entry,
         * and an unknown statusId leaves the status null.
         */
        public static Map<String, TimeSlotBinding> parseMatching(Object matching, Map<String, CallItem> statuses)
            throws JSONException
        {
            Map<String, TimeSlotBinding> bindings = new HashMap<>();
            if(matching instanceof JSONArray)
            {
                JSONArray array = (JSONArray)matching;
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject json = array.getJSONObject(i);
                    String timeSlotId = "" + json.getInt("timeSlotId");
                    CallItem status = statuses.get("" + json.getInt("statusId"));
                    int priority = json.getInt("timeSlotPriority");
                    bindings.put(timeSlotId, new TimeSlotBinding(status, priority));
                }

            } else
            {
                JSONObject json = (JSONObject)matching;
                String timeSlotId = "" + json.getInt("timeSlotId");
                CallItem status = statuses.get("" + json.getInt("statusId"));
                int priority = json.getInt("timeSlotPriority");
                bindings.put(timeSlotId, new TimeSlotBinding(status, priority));
            }
            return bindings;
        }
    }
}
