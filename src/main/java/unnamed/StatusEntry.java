package unnamed;

import java.util.ArrayList;

/**
 * One status of the legacy status list (getMyStatus): its flags are the server's "yes"/"no"
 * texts. A status made on the phone is the user's own, so it may be viewed, edited and removed.
 */
public class StatusEntry {
    public String name = "";
    public String active = "no";
    public String removable = "yes";
    public String viewable = "yes";
    public String editable = "yes";
    public ArrayList<StatusStep> steps = new ArrayList<StatusStep>();

    @Override
    public String toString() {
        return name;
    }
}
