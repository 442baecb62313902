package unnamed;

/**
 * Ends the call at this step.
 */
public class HangupStep extends CallStep {

    public HangupStep(int index) {
        super(index);
    }

    public HangupStep(HangupStep other) {
        super(other);
    }

    @Override
    public String getStepType() {
        return "hangup";
    }
}
