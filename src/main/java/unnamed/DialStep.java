package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Rings the user at this step for ringTime seconds: the mobile, the desk and soft phones (the
 * user's own extension) and another number, as chosen, with call screening. skype and
 * maskWithMusic are kept only by the server's statuses.
 */
public class DialStep extends CallStep {
    public int ringTime;
    public boolean callScreening;
    public boolean mobile;
    public boolean deskPhone;
    public boolean skype;
    public String otherNumber;
    public boolean maskWithMusic;

    public DialStep(int index) {
        this(index, 0, false, false, false, false, "", false);
    }

    public DialStep(DialStep other) {
        this(other.index, other.ringTime, other.callScreening, other.mobile, other.deskPhone,
                other.skype, other.otherNumber, other.maskWithMusic);
    }

    /**
     * A step as the device's own store keeps it.
     */
    public DialStep(int index, int ringTime, boolean callScreening, boolean mobile, boolean deskPhone,
                    String otherNumber) {
        this(index, ringTime, callScreening, mobile, deskPhone, false, otherNumber, false);
    }

    public DialStep(int index, int ringTime, boolean callScreening, boolean mobile, boolean deskPhone,
                    boolean skype, String otherNumber, boolean maskWithMusic) {
        super(index);
        this.ringTime = ringTime;
        this.callScreening = callScreening;
        this.mobile = mobile;
        this.deskPhone = deskPhone;
        this.skype = skype;
        this.otherNumber = otherNumber;
        this.maskWithMusic = maskWithMusic;
    }

    public int getDelay() {
        return ringTime;
    }

    public void setDelay(int ringTime) {
        this.ringTime = ringTime;
    }

    public boolean getRingBrowser() {
        return callScreening;
    }

    public void setEnabled(boolean callScreening) {
        this.callScreening = callScreening;
    }

    public boolean isMainActive() {
        return mobile;
    }

    public void setMainActive(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isSecondaryActive() {
        return deskPhone;
    }

    public void setSecondaryActive(boolean deskPhone) {
        this.deskPhone = deskPhone;
    }

    public boolean isRingVisible() {
        return skype;
    }

    public void setRingVisible(boolean skype) {
        this.skype = skype;
    }

    public String getRingtone() {
        return otherNumber;
    }

    public void setRingtone(String otherNumber) {
        this.otherNumber = otherNumber;
    }

    public boolean isVibrate() {
        return maskWithMusic;
    }

    public void setVibrate(boolean maskWithMusic) {
        this.maskWithMusic = maskWithMusic;
    }

    @Override
    public String getStepType() {
        return "dial";
    }

    /**
     * Twelve values, read back by position (CallRuleLoader.parseSteps): 0 the ring time, 1 mask
     * with music, 2 call screening, 4 mobile, 6 the other number, 8 the own extension for the desk
     * and soft phones, 11 skype; the others stay empty.
     */
    @Override
    public String getParameter() {
        String[] values = new String[12];
        Arrays.fill(values, "");
        values[0] = String.valueOf(ringTime);
        values[1] = maskWithMusic ? "1" : "0";
        values[2] = callScreening ? "1" : "0";
        values[4] = mobile ? "1" : "0";
        values[6] = otherNumber == null ? "" : otherNumber;
        values[8] = deskPhone ? "{SELFEXT}" : "";
        values[11] = skype ? "1" : "0";
        return TextUtils.join(",", values);
    }
}
