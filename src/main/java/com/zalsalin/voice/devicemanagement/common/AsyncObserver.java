/*
 * Wraps an observer so that each event reaches it later as a task on the given executor rather
 * than on the caller's thread, with the tag naming each queued task.
 */
package com.zalsalin.voice.devicemanagement.common;

import com.zalsalin.voice.devicemanagement.utils.Task;

import java.util.concurrent.Executor;

/**
 * Hands each event to another observer on an executor.
 */
public final class AsyncObserver<T> implements Observer<T> {

    public final String mTag;
    public final Observer<T> mObserver;
    public final Executor mExecutor;

    public AsyncObserver(String tag, Observer<T> observer, Executor executor) {
        mTag = tag;
        mObserver = observer;
        mExecutor = executor;
    }

    @Override
    public void onEvent(final T event) {
        // The lambda captures the event, so the wrapped observer gets the same reference after
        // this call has returned.
        mExecutor.execute(Task.create(mTag, () -> mObserver.onEvent(event)));
    }
}
