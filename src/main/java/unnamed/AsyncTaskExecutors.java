/*
 * Provides a shared thread pool sized from the processor count and a serial executor that runs its
 * tasks one at a time on that pool. SerialExecutor wraps each submitted task so that, when the
 * task ends, it hands the next queued task to the pool. A new task is dispatched at once only when
 * nothing is active. The static block must build the pool before the serial executor, since
 * dispatch goes through THREAD_POOL_EXECUTOR.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutors {
  public AsyncTaskExecutors() {
  }

  public static class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    @Override
    public synchronized void execute(Runnable runnable) {
      // Called for its logging of the current queue size; the returned flag is not checked.
      this.hasQueuedTasks();
      this.tasks.offer(new Runnable() {
        @Override
        public void run() {
          try {
            runnable.run();
          } finally {
            // Running this in finally keeps the chain going when a task throws; otherwise active
            // would stay set and later tasks would never start.
            scheduleNext();
          }

        }
      });
      // If a task is already active, its finally block will dispatch this one later.
      if (this.active == null) {
        this.scheduleNext();
      }

    }

    public synchronized void scheduleNext() {
      // An empty queue leaves active null, so the next execute call starts its task directly.
      Runnable runnable = this.tasks.poll();
      this.active = runnable;
      if (this.active != null) {
        THREAD_POOL_EXECUTOR.execute(this.active);
      }

    }

    public boolean hasQueuedTasks() {
      Logger.log("Tasks = "+this.tasks.size(), new Object[0]);
      return this.tasks.size() > 0;
    }
  }

  private static final class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber;

    AsyncTaskThreadFactory() {
      super();
      this.threadNumber = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
      // The counter is shared by every thread this factory makes, giving "AsyncTask #1",
      // "AsyncTask #2" and so on.
      return new Thread(r, "AsyncTask #" + this.threadNumber.getAndIncrement());
    }
  }
  public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  public static final int CORE_POOL_SIZE;
  public static final int MAX_POOL_SIZE;
  public static final BlockingQueue<Runnable> POOL_WORK_QUEUE;
  public static final ThreadFactory THREAD_FACTORY;
  public static final Executor THREAD_POOL_EXECUTOR;
  public static final SerialExecutor SERIAL_EXECUTOR;

  static {
    // With 4 processors this gives 5 core and 9 maximum threads; the pool adds threads above core
    // only once the 128-slot queue is full, and idle extra threads stop after one second.
    CORE_POOL_SIZE = CPU_COUNT + 1;
    MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);
    THREAD_FACTORY = new AsyncTaskThreadFactory();
    THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    SERIAL_EXECUTOR = new SerialExecutor();
  }
}
