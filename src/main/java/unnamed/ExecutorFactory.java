/*
 * Interface for creating a scheduled executor and a plain executor service, each built from a
 * caller-supplied thread factory.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {

  ScheduledExecutorService newScheduledExecutor(
      int e, ThreadFactory threadFactory, int n);

  ExecutorService newExecutor(
      ThreadFactory threadFactory, int queueSize);
}
