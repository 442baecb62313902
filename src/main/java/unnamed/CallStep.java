package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a number status's call routing, at its place (index) in the status's step list.
 * The kinds are DialStep, SecondaryRingDevice (voicemail) and HangupStep; a plain CallStep only
 * marks a place, as the "add" row of a step list does.
 */
public class CallStep {
    public int index;

    public CallStep(int index) {
        this.index = index;
    }

    public CallStep(CallStep other) {
        this(other.index);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The server's step_type: "dial", "voicemail" or "hangup". A plain CallStep has none.
     */
    public String getStepType() {
        return "";
    }

    /**
     * The server's comma separated parameter of this step.
     */
    public String getParameter() {
        return "";
    }

    /**
     * The step as the server takes it in a status's step and busystep arrays.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("step", String.valueOf(index));
        json.put("parameter", getParameter());
        json.put("step_type", getStepType());
        return json;
    }
}
