package org.jetbrains.anko;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Anko's doAsync, written for this project from its caller (ProfilePickerFragment):
 * runs a task off the main thread; a failure goes to the exception handler, or is thrown on the
 * worker thread when there is none.
 */
public final class AsyncKt {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncKt() {
    }

    public static <T> void doAsync(T receiver, final Function1<Throwable, Unit> exceptionHandler,
                                   final Function1<AnkoAsyncContext<T>, Unit> task) {
        final AnkoAsyncContext<T> context = new AnkoAsyncContext<>(new WeakReference<>(receiver));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.invoke(context);
                } catch (Throwable t) {
                    if (exceptionHandler == null) {
                        throw t;
                    }
                    exceptionHandler.invoke(t);
                }
            }
        });
    }
}
