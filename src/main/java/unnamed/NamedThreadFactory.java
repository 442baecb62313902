/*
 * ThreadFactory built on the platform default factory. Each runnable is wrapped in js0 before the
 * thread is created.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate = Executors.defaultThreadFactory();

    public final String name;


    public NamedThreadFactory(String name) {
        this(name, 0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread backingThread = delegate.newThread(new js0(runnable, 0));
        // Every thread from one factory gets the same name, so names do not tell its threads
        // apart.
        backingThread.setName(name);
        return backingThread;
    }

    public NamedThreadFactory(String name, int priority) {
        // The name is passed to dq0.a with a not-null message before it is stored.
        dq0.a((Object) name, "Name must not be null");
        this.name = name;
    }
}
