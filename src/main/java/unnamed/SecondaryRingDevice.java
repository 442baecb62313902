package unnamed;

/**
 * Sends the call to voicemail at this step. mode picks the greeting: 0 busy, 1 unavailable, any
 * other value the default one.
 */
public class SecondaryRingDevice extends CallStep {
    /**
     * The greeting names as the server writes them after the mailbox in a voicemail parameter.
     */
    public static final String[] STATE_NAMES = {"busy", "unavailable", "default"};

    public int mode;

    public SecondaryRingDevice(int index) {
        this(index, 0);
    }

    public SecondaryRingDevice(int index, int mode) {
        super(index);
        this.mode = mode;
    }

    public SecondaryRingDevice(SecondaryRingDevice other) {
        this(other.index, other.mode);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getStepType() {
        return "voicemail";
    }

    /**
     * The mailbox is the user's own extension, then the greeting name.
     */
    @Override
    public String getParameter() {
        return "{SELFEXT}," + STATE_NAMES[mode == 0 || mode == 1 ? mode : 2];
    }
}
