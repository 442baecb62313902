/*
 * Holds two groups of static helpers: one trims files in directories down to a count, the other
 * waits on, races and runs TaskResult tasks. The trim methods gather a File list, sort it with the
 * caller's comparator and delete from the front through deleteRecursively until the limit is met.
 * The task helpers bridge callbacks. awaitResult blocks on a latch released from
 * CONTINUATION_EXECUTOR, while whenAnyCompleted and callAsync forward a task's outcome into a new
 * ResponseSink and return that sink's task.
 */
package unnamed;

import android.os.Looper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TaskUtils {
    /**
     * A single executor, created when the class loads and shared by all awaitResult calls, runs
     * the latch countdown apart from the waiting thread.
     */
    public static final ExecutorService CONTINUATION_EXECUTOR = ExecutorFactory.create("awaitEvenIfOnMainThread task continuation executor");
    public static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File file, String str) {
            return true;
        }
    };

    public static int trimFilesFromDirs(File file, File file2, int i, Comparator<File> comparator) {
        List arrayList = new ArrayList();
        // The first directory is listed unfiltered and the second through ACCEPT_ALL. A null
        // listing (not a directory, or an I/O error) counts as empty. Both lists are trimmed
        // together, so the limit applies to their combined total.
        File[] listFiles = file.listFiles();
        File[] listFiles2 = file2.listFiles(ACCEPT_ALL);
        if (listFiles == null) {
            listFiles = new File[0];
        }
        if (listFiles2 == null) {
            listFiles2 = new File[0];
        }
        arrayList.addAll(Arrays.asList(listFiles));
        arrayList.addAll(Arrays.asList(listFiles2));
        return trimFileList(arrayList, i, comparator);
    }

    public static int trimFiles(File file, int i, Comparator<File> comparator) {
        return trimFilesFiltered(file, ACCEPT_ALL, i, comparator);
    }

    public static int trimFilesFiltered(File file, FilenameFilter filenameFilter, int i, Comparator<File> comparator) {
        File[] listFiles = file.listFiles(filenameFilter);
        // Unlike trimFilesFromDirs, this method returns 0 straight away when the directory cannot
        // be listed.
        if (listFiles == null) {
            return 0;
        }
        return trimFileList(Arrays.asList(listFiles), i, comparator);
    }

    public static int trimFileList(List<File> list, int i, Comparator<File> comparator) {
        int size = list.size();
        // The list is sorted in place, and the files earliest in comparator order are deleted
        // first. For example, 7 files with a limit of 5 deletes the first two and returns 5.
        Collections.sort(list, comparator);
        for (File file : list) {
            if (size > i) {
                deleteRecursively(file);
                // size drops whether or not the delete succeeded, so the return value counts the
                // files meant to remain.
                size--;
            } else {
                return size;
            }
        }
        return size;
    }

    public static <T> T awaitResult(TaskResult<T> taskResult) throws InterruptedException, TimeoutException {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        taskResult.addContinuationOn(CONTINUATION_EXECUTOR, task -> {
            countDownLatch.countDown();
            return null;
        });
        // On the main thread only wait a bounded time to avoid blocking the UI indefinitely.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            countDownLatch.await(4, TimeUnit.SECONDS);
        } else {
            countDownLatch.await();
        }
        // The outcome is checked in order: success returns the result, cancellation and failure
        // throw, and a task still incomplete, which only the bounded main-thread wait can leave,
        // throws TimeoutException.
        if (taskResult.isSuccessful()) {
            return taskResult.getResult();
        }
        if (taskResult.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        } else if (taskResult.isComplete()) {
            throw new IllegalStateException(taskResult.getException());
        } else {
            throw new TimeoutException();
        }
    }

    public static <T> TaskResult<T> whenAnyCompleted(TaskResult<T> taskA, TaskResult<T> taskB) {
        final ResponseSink<T> taskCompletionSource = new ResponseSink<>();
        OnSuccessContinuation<T, Void> continuation = new OnSuccessContinuation<T, Void>() {
            @Override
            public Void then(TaskResult<T> completedTask) throws Exception {
                // Both tasks share this continuation, and the sink is set with the try methods, so
                // whichever task finishes first decides the outcome, success or failure, and the
                // later one is ignored.
                if (completedTask.isSuccessful()) {
                    taskCompletionSource.trySetResult(completedTask.getResult());
                } else {
                    taskCompletionSource.trySetException(completedTask.getException());
                }
                return null;
            }
        };
        taskA.addContinuation(continuation);
        taskB.addContinuation(continuation);
        return taskCompletionSource.getTask();
    }

    public static <T> TaskResult<T> callAsync(Executor executor, final Callable<TaskResult<T>> callable) {
        final ResponseSink<T> completionSource = new ResponseSink<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from call(), including a NullPointerException when it returns
                // null, fails the returned task instead of escaping on the executor thread.
                try {
                    ((TaskResult) callable.call()).addContinuation(new OnSuccessContinuation<T, Void>() {
                        @Override
                        public Void then(TaskResult<T> completedTask) throws Exception {
                            if (completedTask.isSuccessful()) {
                                completionSource.setResult(completedTask.getResult());
                            } else {
                                completionSource.setException(completedTask.getException());
                            }
                            return null;
                        }
                    });
                } catch (Exception e) {
                    completionSource.setException(e);
                }
            }
        });
        return completionSource.getTask();
    }

    public static void deleteRecursively(File root) {
        // Children are deleted before their directory because File.delete does not remove a
        // non-empty directory; the results of the delete calls are not checked.
        if (root.isDirectory()) {
            for (File file : root.listFiles()) {
                deleteRecursively(file);
            }
        }
        root.delete();
    }
}
