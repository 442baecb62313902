package unnamed;

import java.util.ArrayList;

/**
 * A time slot of the schedule (SettingsActivityNew.timeSlots). type "0" is a global slot,
 * "2" one of the user's own.
 */
public class TimeSlot3 {
    public String id = "";
    public String name = "";
    public String displayName = "";
    public String type = "";
    public String ownerId = "";
    /** Its periods, as the legacy period editor (org.linphone.TimePeriodEditor) edits them. */
    public ArrayList<TimeSlot> timeSlots = new ArrayList<>();

    public TimeSlot3() {
    }

    public TimeSlot3(TimeSlot3 other) {
        id = other.id;
        name = other.name;
        displayName = other.displayName;
        type = other.type;
        ownerId = other.ownerId;
        timeSlots = new ArrayList<>(other.timeSlots);
    }

    public boolean isSameAs(TimeSlot3 other) {
        return other != null && id.equals(other.id) && name.equals(other.name)
                && displayName.equals(other.displayName) && type.equals(other.type);
    }

    @Override
    public String toString() {
        return displayName.length() > 0 ? displayName : name;
    }
}
