package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

public final class InFlightCallTracker {
  public final Deque<InFlightCall> inFlightCalls;

  public InFlightCallTracker() {
    new ArrayDeque<>();
    new ArrayDeque<>();
    inFlightCalls = new ArrayDeque<>();
  }

  public synchronized void addInFlight(InFlightCall call) {
    inFlightCalls.add(call);
  }

  /**
   * Removes {@code call} from the in-flight calls; fails if it was not among them.
   */
  public synchronized void removeInFlight(InFlightCall call) {
    if (!inFlightCalls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
  }
}
