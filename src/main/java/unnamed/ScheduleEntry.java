package unnamed;

/**
 * One entry of the schedule (SettingsActivityNew.overrides): a status or override in force from
 * sortKey (its start) to endValue; a call forward carries the number in forwardTo.
 */
public class ScheduleEntry {
    public String name = "";
    public String type = "";
    public String sortKey = "";
    public String endValue = "";
    public String forwardTo = "";
}
