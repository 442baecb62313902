package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A number status: its name and description and how calls are routed while it is on, as two step
 * lists: steps (list 0) for a free line and busySteps (list 1) for a busy one. userType is 1 for a
 * status the user made, 0 for one the system gives. Statuses sort by name, ignoring case.
 */
public class CallItem implements Comparable {
    public String id;
    public String name;
    public String description;
    public int userType;
    public List<CallStep> steps;
    public List<CallStep> busySteps;

    public CallItem() {
        this("", "", "");
    }

    public CallItem(String id, String name) {
        this(id, name, "");
    }

    public CallItem(String id, String name, String description) {
        this(id, name, description, new ArrayList<CallStep>(), new ArrayList<CallStep>());
    }

    /**
     * A new status: the server gives its id when it is saved.
     */
    public CallItem(String name, String description, List<CallStep> steps, List<CallStep> busySteps) {
        this("", name, description, steps, busySteps);
    }

    public CallItem(String id, String name, String description, List<CallStep> steps, List<CallStep> busySteps) {
        this(id, name, description, 1, steps, busySteps);
    }

    public CallItem(String id, String name, String description, int userType, List<CallStep> steps, List<CallStep> busySteps) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.userType = userType;
        this.steps = steps;
        this.busySteps = busySteps;
    }

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStatusName() {
        return name;
    }

    public String getStatusDesc() {
        return description;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * The step list of a tab: 0 the free-line steps, any other the busy-line steps.
     */
    public List<CallStep> getItems(int list) {
        return list == 0 ? steps : busySteps;
    }

    public List<CallStep> getSteps(int list) {
        return getItems(list);
    }

    /**
     * The free-line steps as the server's step array.
     */
    public JSONArray getStep() {
        return stepArray(steps);
    }

    /**
     * The busy-line steps as the server's busystep array.
     */
    public JSONArray getBusyStep() {
        return stepArray(busySteps);
    }

    public static JSONArray stepArray(List<CallStep> list) {
        JSONArray array = new JSONArray();
        try {
            for (CallStep step : list) {
                array.put(step.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }

    /**
     * The status as the local store takes it, nested under "status".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject dataJson = new JSONObject();
        JSONObject statusJson = new JSONObject();
        statusJson.put("id", getId());
        statusJson.put("name", getName());
        statusJson.put("description", getDescription());
        statusJson.put("type", userType == 1 ? "user" : "system");
        dataJson.put("status", statusJson);
        return dataJson;
    }

    @Override
    public int compareTo(Object o) {
        CallItem other = (CallItem) o;
        return getName().toLowerCase().compareTo(other.getName().toLowerCase());
    }
}
