/*
 * Models a named time slot with a list of time periods, an optional matching status and a sort
 * order, and builds JSON objects from it. The three JSON builders each wrap their fields under a
 * "timeSlot" key: toJson leaves out the id, toFullJson includes it and toIdJson sends only the id.
 * Period arrays are built by testing each period against a fixed chain of concrete types. A null
 * or empty period list is replaced by one default daily period. Sorting is by order, falling back
 * to the name when both orders are Integer.MAX_VALUE, which most constructors assign.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlot2 implements Comparable
{
    public String id;
    public String name;
    public String description;
    public String type;
    /**
     * Written to JSON as owner_type "0" when true and "2" when false.
     */
    public boolean owner;
    public List<TimePeriod> items;
    public CallItem matchingStatus;
    /**
     * Integer.MAX_VALUE means unordered; compareTo then compares by name instead.
     */
    public int order;
    
    /**
     * Only id and name become empty strings; order stays 0, not Integer.MAX_VALUE, and the other
     * reference fields stay null.
     */
    public TimeSlot2()
    {
        id = "";
        name = "";
    }
    
    /**
     * Carries over only id, name, order and the matching status reference; description, type,
     * owner and items keep their defaults. Contrast the copy constructor, which takes all eight
     * fields.
     */
    public static TimeSlot2 copy(TimeSlot2 n)
    {
        TimeSlot2 copy = new TimeSlot2();
        copy.setId(n.getId());
        copy.setName(n.getName());
        copy.setOrder(n.getOrder());
        copy.setMatchingStatus(n.getMatchingStatus());
        return copy;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Orders 3 and 7 give -4. A slot with order 5 before one with Integer.MAX_VALUE also gives a
     * negative value, so ordered slots sort first. Two unordered slots named "beta" and "Alpha"
     * compare as "beta" against "alpha", which is positive. A null name throws
     * NullPointerException in that branch, and a non-TimeSlot2 argument fails the cast.
     */
    @Override
    public int compareTo(Object o) {
        TimeSlot2 n2 = (TimeSlot2)o;
        if (getOrder() == Integer.MAX_VALUE && n2.getOrder() == Integer.MAX_VALUE)
        {
            return getName().toLowerCase().compareTo(n2.getName().toLowerCase());
        }
        return getOrder() - n2.getOrder();
    }
    
    public JSONObject toJson() throws JSONException
    {
        JSONObject dataJson = new JSONObject();
        JSONObject timeSlot2Json = new JSONObject();

        timeSlot2Json.put("name", getName());
        timeSlot2Json.put("description", getDescription());
        timeSlot2Json.put("owner_type", isOwner() ? "0" : "2");

        // matching_statusId is left out entirely when there is no status.
        if (getMatchingStatus() != null)
        {
            timeSlot2Json.put("matching_statusId", getMatchingStatus().getId());
        }
        
        timeSlot2Json.put("detail", getDetailJson());
        
        dataJson.put("timeSlot", timeSlot2Json);

        return dataJson;
    }
    
    /**
     * Only the id is sent, under the same "timeSlot" wrapper as the other builders.
     */
    public JSONObject toIdJson() throws JSONException {
        JSONObject dataJson = new JSONObject();
        JSONObject timeSlot2Json = new JSONObject();

        timeSlot2Json.put("id", getId());

        dataJson.put("timeSlot", timeSlot2Json);

        return dataJson;
    }
    
    /**
     * Uses each period's toJson, whereas getDetailJson uses the detail forms. A period matching
     * none of the six types adds nothing to the array, and the first instanceof test that matches
     * picks the method.
     */
    public JSONArray getDetailSummaries() throws JSONException
    {
        JSONArray jArr = new JSONArray();
        if(getItems() == null || getItems().size() == 0)
        {
            // An empty or missing list still yields one entry, a DailyTimePeriod named "Time
            // Period" built with 0, 0, 23, 59.
            DailyTimePeriod defDay = new DailyTimePeriod("Time Period", "", 0, 0, 23, 59);
            jArr.put(defDay.toJson());
        }
        else
        {
            for(TimePeriod tp : getItems())
            {
                if(tp instanceof DailyTimePeriod)
                {
                    jArr.put(((DailyTimePeriod)tp).toJson());
                }
                else if(tp instanceof WeekdayTimePeriod)
                {
                    jArr.put(((WeekdayTimePeriod)tp).toJson());
                }
                else if(tp instanceof WeekdayTimeSlot)
                {
                    jArr.put(((WeekdayTimeSlot)tp).toJson());
                }
                else if(tp instanceof DateRangeTimePeriod)
                {
                    jArr.put(((DateRangeTimePeriod)tp).toJson());
                }
                else if(tp instanceof DayOfMonthTimeSlot)
                {
                    jArr.put(((DayOfMonthTimeSlot)tp).toJson());
                }
                else if(tp instanceof CustomTimePeriod)
                {
                    jArr.put(((CustomTimePeriod)tp).toJson());
                }
            }
        }
        return jArr;
    }
    
    /**
     * Same as toJson, plus the id field.
     */
    public JSONObject toFullJson() throws JSONException
    {
        JSONObject dataJson = new JSONObject();
        JSONObject timeSlot2Json = new JSONObject();

        timeSlot2Json.put("id", getId());
        timeSlot2Json.put("name", getName());
        timeSlot2Json.put("description", getDescription());
        timeSlot2Json.put("owner_type", isOwner() ? "0" : "2");

        if (getMatchingStatus() != null)
        {
            timeSlot2Json.put("matching_statusId", getMatchingStatus().getId());
        }
        
        timeSlot2Json.put("detail", getDetailJson());
        
        dataJson.put("timeSlot", timeSlot2Json);

        return dataJson;
    }
    
    /**
     * Shared by toJson and toFullJson. DailyTimePeriod is written with toJsonWithDaily and the
     * other five types with toDetailJson. Unmatched types are skipped, and the same default entry
     * stands in for a null or empty list.
     */
    public final JSONArray getDetailJson() throws JSONException
    {
        JSONArray jArr = new JSONArray();
        if(getItems() == null || getItems().size() == 0)
        {
            DailyTimePeriod defDay = new DailyTimePeriod("Time Period", "", 0, 0, 23, 59);
            jArr.put(defDay.toJsonWithDaily());
        }
        else
        {
            for(TimePeriod tp : getItems())
            {
                if(tp instanceof DailyTimePeriod)
                {
                    jArr.put(((DailyTimePeriod)tp).toJsonWithDaily());
                }
                else if(tp instanceof WeekdayTimePeriod)
                {
                    jArr.put(((WeekdayTimePeriod)tp).toDetailJson());
                }
                else if(tp instanceof WeekdayTimeSlot)
                {
                    jArr.put(((WeekdayTimeSlot)tp).toDetailJson());
                }
                else if(tp instanceof DateRangeTimePeriod)
                {
                    jArr.put(((DateRangeTimePeriod)tp).toDetailJson());
                }
                else if(tp instanceof DayOfMonthTimeSlot)
                {
                    jArr.put(((DayOfMonthTimeSlot)tp).toDetailJson());
                }
                else if(tp instanceof CustomTimePeriod)
                {
                    jArr.put(((CustomTimePeriod)tp).toDetailJson());
                }
            }
        }
        return jArr;
    } 
    
    public CallItem getMatchingStatus()
    {
        return matchingStatus;
    }

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public int getOrder()
    {
        return order;
    }

    public List<TimePeriod> getItems()
    {
        return items;
    }
    
    public boolean isOwner()
    {
        return owner;
    }

    /**
     * Both the id and the name must equal these exact strings. A null id throws
     * NullPointerException.
     */
    public boolean isOverride()
    {
        return (getId().equals("OVERRIDE_ID")&&getName().equals("** Override **"));
    }

    public TimeSlot2(String id, String name)
    {
        this.id = id;
        this.name = name;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * items and matchingStatus are assigned by reference, so the list is shared with the source
     * and changes to it show in both slots.
     */
    public TimeSlot2(TimeSlot2 n)
    {
        this.id = n.getId();
        this.name = n.getName();
        this.description = n.getDescription();
        this.type = n.getType();
        this.owner = n.isOwner();
        this.items = n.getItems();
        this.matchingStatus = n.getMatchingStatus();
        this.order = n.getOrder();
    }

    /**
     * Gives a new unsaved-style slot: empty id, type "2", not owner and unordered.
     */
    public TimeSlot2(String name, String description, List<TimePeriod> items, CallItem matchingStatus)
    {
        id = "";
        this.name = name;
        this.description = description;
        type = "2";
        owner = false;
        this.items = items;
        this.matchingStatus = matchingStatus;
        order = Integer.MAX_VALUE;
    }

    public TimeSlot2(String id, String name, String description, List<TimePeriod> items, CallItem matchingStatus)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        type = "2";
        owner = false;
        this.items = items;
        this.matchingStatus = matchingStatus;
        order = Integer.MAX_VALUE;

    }

    /**
     * No matching status, so the JSON builders leave out matching_statusId.
     */
    public TimeSlot2(String id, String name, String description, String type, boolean owner, List<TimePeriod> items)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.owner = owner;
        this.items = items;
        matchingStatus = null;
        order = Integer.MAX_VALUE;
    }

    public void setMatchingStatus(CallItem matchingStatus)
    {
        this.matchingStatus = matchingStatus;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    /**
     * Only the id is set: name stays null, so compareTo and isOverride would throw on it, and
     * order is 0.
     */
    public TimeSlot2(String id)
    {
        this.id = id;
    }

}
