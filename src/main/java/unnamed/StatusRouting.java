package unnamed;

import java.util.ArrayList;

/**
 * The steps a status runs for one kind of call: type "0" normal calls, type "1" calls while busy.
 */
public class StatusRouting {
    public String name = "";
    public String desc = "";
    public String type = "0";
    public ArrayList<StatusStep> steps = new ArrayList<StatusStep>();
}
