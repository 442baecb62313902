/*
 * Holds observers in a LinkedHashSet, so they stay in registration order and registering one twice
 * keeps a single entry; all three methods lock on this registry.
 */
package unnamed;

import com.zalsalin.voice.devicemanagement.common.Observer;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ObserverRegistry {
  public final Set<Observer> observers = new LinkedHashSet<>();

  public synchronized void unregister(Observer observer) {
    observers.remove(observer);
  }

  public synchronized void register(Observer observer) {
    observers.add(observer);
  }

  public synchronized boolean isRegistered(Observer observer) {
    return observers.contains(observer);
  }
}
