/*
 * Ready when the state is set and has a positive primary or secondary count, or has a child that
 * is itself set.
 */
package unnamed;

public final class ReadyStateCondition extends ConditionBase {
    public final ConferenceState state;

    public ReadyStateCondition(ConferenceState state) {
        this.state = state;
    }

    @Override
    public final boolean isReady() {
        return state.isSet() && (state.getPrimaryCount() > 0 || state.getSecondaryCount() > 0 || state.hasChild() && state.getChild().isSet());
    }
}
