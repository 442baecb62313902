/*
 * Declares six callbacks, each taking the LifecycleOwner involved; extending LifecycleObserver
 * lets implementations go wherever an observer is expected.
 */
package unnamed;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public interface ActivityLifecycleListener extends LifecycleObserver{
    void onEnter(LifecycleOwner owner);
    void onExit(LifecycleOwner owner);
    void onOpen(LifecycleOwner owner);
    void onClose(LifecycleOwner owner);
    void onBegin(LifecycleOwner owner);
    void onEnd(LifecycleOwner owner);
}
