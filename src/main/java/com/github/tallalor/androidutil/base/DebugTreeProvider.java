/*
 * Supplies a new Timber.DebugTree on each invoke call, acting as a zero-argument Kotlin function
 * whose shared INSTANCE LibInit passes to a lazy initializer.
 */
package com.github.tallalor.androidutil.base;

import kotlin.jvm.functions.Function0;
import timber.log.Timber;
import kotlin.jvm.internal.Lambda;

// Creates the debug logging tree on demand.
public final class DebugTreeProvider extends Lambda<Timber.DebugTree> implements Function0<Timber.DebugTree> {
    public static final DebugTreeProvider INSTANCE = new DebugTreeProvider();

    @Override
    public final Timber.DebugTree invoke() {
        return new Timber.DebugTree();
    }

    public DebugTreeProvider() {
        super(0);
    }
}
