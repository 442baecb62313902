/*
 * When run, reads the tracker and timestamp from the owning BackgroundTransition, initializes the
 * tracker's service, logs a verbose notice and records an "_ab" event with origin "auto", that
 * timestamp and an empty Bundle.
 */
package unnamed;

import android.os.Bundle;

public final class AppBackgroundRunnable implements Runnable {
    public final BackgroundTransition owner;

    public AppBackgroundRunnable(BackgroundTransition backgroundTransition) {
        this.owner = backgroundTransition;
    }

    @Override
    public final void run() {
        BackgroundTransition transition = this.owner;
        ActivityTracker tracker = transition.tracker;
        long timestamp = transition.timestamp;
        tracker.service.ensureInitialized();
        tracker.service.getLogger().verbose().log("Application going to the background");
        tracker.service.getEventLogger().logEvent("auto", "_ab", timestamp, new Bundle());
    }
}
