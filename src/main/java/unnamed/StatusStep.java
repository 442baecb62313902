package unnamed;

import java.util.ArrayList;

/**
 * One step of a status: either ring some devices for a time (dial) or go to voicemail.
 * Values are the texts the 13134 channel carries ("yes"/"no", seconds).
 */
public class StatusStep {
    public String index = "";
    public Dial dial = new Dial();
    public Voicemail voicemail = new Voicemail();

    public StatusStep() {
    }

    public StatusStep(StatusStep other) {
        index = other.index;
        dial.ringTime = other.dial.ringTime;
        dial.deskAndSoft = other.dial.deskAndSoft;
        dial.mobile = other.dial.mobile;
        dial.callScreening = other.dial.callScreening;
        dial.otherNumbers = new ArrayList<String>(other.dial.otherNumbers);
        voicemail.enabled = other.voicemail.enabled;
        voicemail.greeting = other.voicemail.greeting;
    }

    /** The step's number, as shown in the step heading. */
    @Override
    public String toString() {
        return index;
    }

    public static class Dial {
        public String ringTime = "";
        public String deskAndSoft = "no";
        public String mobile = "no";
        public String callScreening = "no";
        public ArrayList<String> otherNumbers = new ArrayList<String>();
    }

    public static class Voicemail {
        public String enabled = "no";
        public String greeting = "";
    }
}
