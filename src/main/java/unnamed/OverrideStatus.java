package unnamed;

import java.util.ArrayList;

/**
 * A status of the schedule (SettingsActivityNew.myStatuses): id, name, description and its
 * routings. A new status starts with an empty normal routing.
 */
public class OverrideStatus {
    public String id = "";
    public String name = "";
    public String description = "";
    public ArrayList<StatusRouting> routings = new ArrayList<StatusRouting>();

    public OverrideStatus() {
        routings.add(new StatusRouting());
    }

    /** A copy to edit: routings and steps are copied too, so the listed status stays as it was. */
    public OverrideStatus(OverrideStatus other) {
        id = other.id;
        name = other.name;
        description = other.description;
        for (StatusRouting routing : other.routings) {
            StatusRouting copy = new StatusRouting();
            copy.name = routing.name;
            copy.desc = routing.desc;
            copy.type = routing.type;
            for (StatusStep step : routing.steps) {
                copy.steps.add(new StatusStep(step));
            }
            routings.add(copy);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
