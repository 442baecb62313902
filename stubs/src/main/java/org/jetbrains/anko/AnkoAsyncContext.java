package org.jetbrains.anko;

import java.lang.ref.WeakReference;

/**
 * Stand-in for Anko's AnkoAsyncContext, written for this project from its caller
 * (ApplyProfileAction): the receiver of a background task, held weakly.
 */
public class AnkoAsyncContext<T> {

    public final WeakReference<T> weakRef;

    public AnkoAsyncContext(WeakReference<T> weakRef) {
        this.weakRef = weakRef;
    }
}
