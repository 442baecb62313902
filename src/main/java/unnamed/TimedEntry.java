/*
 * Holds three rule objects together with their timestamp. The action and limit rules are exposed
 * through ServiceProvider, and isBefore compares timestamps. version and cacheDuration are
 * accepted but not stored.
 */
package unnamed;

public class TimedEntry implements ServiceProvider {
    public final StateRule stateRule;
    public final ActionRule actionRule;
    public final LimitRule limitRule;
    public final long timestamp;

    public TimedEntry(long timestamp,
                      StateRule stateRule,
                      ActionRule actionRule,
                      LimitRule limitRule,
                      int version, int cacheDuration) {
        this.timestamp = timestamp;
        this.stateRule = stateRule;
        this.actionRule = actionRule;
        this.limitRule = limitRule;
    }

    public boolean isBefore(long timestamp) {
        // Strictly earlier: an equal timestamp gives false.
        return this.timestamp < timestamp;
    }

    @Override
    public ActionRule getSessionStore() {
        return actionRule;
    }

    public StateRule getStateRule() {
        return stateRule;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public LimitRule getRepository() {
        return limitRule;
    }
}
